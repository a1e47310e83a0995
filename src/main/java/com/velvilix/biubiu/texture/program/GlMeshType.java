package com.velvilix.biubiu.texture.program;

/**
 * The shapes a sprite can be drawn on.
 */
public enum GlMeshType {
    /** A quad from -1 to 1 on both axes, drawn as a triangle strip; the sprite moves and scales it. */
    FULL_RECTANGLE,
    /** 123 triangles fitted to the face each frame (VertexInflater). */
    FACE_MODEL,
}
