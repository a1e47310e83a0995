package com.velvilix.biubiu.texture.program;

/**
 * 图层的渲染器类型
 */
public enum TextureType {
    /** Simple fragment shader for default 2D texture */
    TEXTURE_2D,
    /** Simple fragment shader for use with "external" 2D textures */
    TEXTURE_EXT,
    /** Fragment shader with black & white color */
    TEXTURE_EXT_BW,
    /** Fragment shader with a convolution filter */
    TEXTURE_EXT_FILT,

    /** Fragment shader with beauty compute 1 **/
    TEXTURE_EXT_BEAUTIFY1,
    /** for face glpaster */
    FACE_TEST,
}
