package com.velvilix.biubiu.texture.render;

import android.opengl.Matrix;

import com.velvilix.biubiu.filter.GlFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera's external texture over the whole viewport through the current filter. The
 * quad's vertex order is left-bottom, right-bottom, left-top, right-top, the order of the texture
 * coordinates CameraSurfaceRenderer.computeCropCoords returns. Needs the GL context that built the
 * filter.
 */
public final class GlRenderer {
    private static final int SIZEOF_FLOAT = 4;
    private static final float[] FULL_QUAD = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /** The whole texture, nothing cropped. */
    private static final float[] FULL_TEXTURE = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private final float[] identity = new float[16];
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texBuffer;
    private GlFilter filter;

    public GlRenderer(GlFilter filter) {
        this.filter = filter;
        Matrix.setIdentityM(identity, 0);
        vertexBuffer = createBuffer(FULL_QUAD);
        texBuffer = createBuffer(FULL_TEXTURE);
    }

    private static FloatBuffer createBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
        return buffer;
    }

    /**
     * Eight floats, one (s, t) pair per quad corner.
     */
    public final void setTextureCoords(float[] coords) {
        texBuffer.clear();
        texBuffer.put(coords, 0, FULL_TEXTURE.length);
        texBuffer.position(0);
    }

    public final void drawFrame(int textureId, float[] texMatrix) {
        filter.draw(identity, vertexBuffer, 4, 2, 2 * SIZEOF_FLOAT, texMatrix, texBuffer, textureId, 2 * SIZEOF_FLOAT);
    }

    /**
     * Releases the filter in use before taking the new one.
     */
    public final void setFilter(GlFilter newFilter) {
        if (filter != null) {
            filter.release();
        }
        filter = newFilter;
    }

    public final GlFilter getFilter() {
        return filter;
    }

    /**
     * A new texture for the camera frames, bound to the filter's target (external OES); -1 when GL
     * gives no texture name.
     */
    public final int createTextureObject() {
        return filter.createTexture();
    }

    public final void release() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }
}
