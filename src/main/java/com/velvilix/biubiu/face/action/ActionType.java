/*
 * Names each face action with an int code and maps a code back to its constant.
 */
package com.velvilix.biubiu.face.action;

public enum ActionType
{
  NONE(0), WINK(1), OPENMOUTH(4), CLOSEMOUTH(8), SWINGHEAD(32), EYEBROW(2), FACEAPPEAR(128);

  private int value;

  private ActionType(int value) {
    this.value = value;
  }

  /**
   * Scans values() in order, so a code that matches no constant, such as 3, yields NONE rather
   * than null.
   */
  public static ActionType fromValue(int value)
  {
    ActionType[] types = values();
    int length = types.length;
    ActionType type;
    for (int k = 0; k < length; k++)
    {
      type = types[k];
      if (value == type.value)
        return type;
    }
    type = NONE;
    return type;
  }
}
