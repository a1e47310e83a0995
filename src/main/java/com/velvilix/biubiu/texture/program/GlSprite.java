package com.velvilix.biubiu.texture.program;

import android.opengl.Matrix;

/**
 * A textured mesh placed in the template's projection. A rectangle sprite (rect true) is moved to
 * its position, scaled (the scale is half its size, since the mesh spans -1..1) and turned by
 * roll, yaw and pitch (degrees) around its anchor, which lies at position + offset. A face-model
 * sprite (rect false) is drawn as its mesh stands, since VertexInflater already places it.
 */
public final class GlSprite {
    private static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    private final GlMesh mesh;
    private final boolean rect;
    private final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    private float posX;
    private float posY;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float offsetX;
    private float offsetY;
    private float roll;
    private float yaw;
    private float pitch;
    private int textureId = -1;

    public GlSprite(GlMesh mesh, boolean rect) {
        this.mesh = mesh;
        this.rect = rect;
    }

    public final void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    public final void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    public final void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public final void setRoll(float degrees) {
        roll = degrees;
    }

    public final void setYaw(float degrees) {
        yaw = degrees;
    }

    public final void setPitch(float degrees) {
        pitch = degrees;
    }

    public final void setTextureId(int id) {
        textureId = id;
    }

    public final void draw(Texture2dProgram program, float[] projection) {
        if (rect) {
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.translateM(modelMatrix, 0, posX + offsetX, posY + offsetY, 0f);
            Matrix.rotateM(modelMatrix, 0, roll, 0f, 0f, 1f);
            Matrix.rotateM(modelMatrix, 0, yaw, 0f, 1f, 0f);
            Matrix.rotateM(modelMatrix, 0, pitch, 1f, 0f, 0f);
            Matrix.translateM(modelMatrix, 0, -offsetX, -offsetY, 0f);
            Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1f);
            Matrix.multiplyMM(mvpMatrix, 0, projection, 0, modelMatrix, 0);
        } else {
            System.arraycopy(projection, 0, mvpMatrix, 0, 16);
        }
        program.draw(mvpMatrix, mesh.getVertexBuffer(), mesh.getVertexCount(), mesh.coordsPerVertex,
                mesh.vertexStride, IDENTITY, mesh.getTexBuffer(), textureId, mesh.texStride);
    }
}
