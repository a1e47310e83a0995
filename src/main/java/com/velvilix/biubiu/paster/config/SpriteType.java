/*
 * Maps the integer codes 0, 1 and 2 from sprite configs to sprite kinds; fromCode returns null for
 * any other code.
 */
package com.velvilix.biubiu.paster.config;

public enum SpriteType{
    SCENE(0),
    TRACK(1),
    ACTIONTRIGGER(2);

    private int code;

    SpriteType(int code) {
        this.code = code;
    }

    public static SpriteType fromCode(int code) {
        for (SpriteType spriteType : values()) {
            if (code == spriteType.code) {
                return spriteType;
            }
        }
        return null;
    }

}
