package com.velvilix.biubiu.face.action;

public enum ActionType
{
  NONE(0), WINK(1), OPENMOUTH(4), CLOSEMOUTH(8), SWINGHEAD(32), EYEBROW(2), FACEAPPEAR(128);

  private int value;

  private ActionType(int paramInt) {
    this.value = paramInt;
  }

  /**
   * Only an exact value matches; any other number, such as 5, yields NONE.
   */
  public static ActionType fromValue(int paramInt)
  {
    ActionType[] localTypes = values();
    int length = localTypes.length;
    ActionType localActionType;
    for (int k = 0; k < length; k++)
    {
      localActionType = localTypes[k];
      if (paramInt == localActionType.value)
        return localActionType;
    }
    localActionType = NONE;
    return localActionType;
  }
}
