package com.velvilix.biubiu.texture.program;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex and texture coordinates of one sprite shape, two floats per vertex, in buffers GL can
 * read. A FACE_MODEL mesh is empty until setVertices and setTextureCoords fill it.
 */
public final class GlMesh {
    private static final int SIZEOF_FLOAT = 4;
    private static final int FACE_MODEL_FLOATS = 6 * 123;

    private static final float[] RECTANGLE_COORDS = {
            -1.0f, -1.0f,   // 0 left top (y grows downwards in the template projection)
            1.0f, -1.0f,    // 1 right top
            -1.0f, 1.0f,    // 2 left bottom
            1.0f, 1.0f,     // 3 right bottom
    };
    private static final float[] RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    public final int coordsPerVertex = 2;
    public final int vertexStride = coordsPerVertex * SIZEOF_FLOAT;
    public final int texStride = 2 * SIZEOF_FLOAT;

    private FloatBuffer vertexBuffer;
    private FloatBuffer texBuffer;
    private int vertexCount;

    public GlMesh(GlMeshType type) {
        if (type == GlMeshType.FULL_RECTANGLE) {
            setVertices(RECTANGLE_COORDS);
            setTextureCoords(RECTANGLE_TEX_COORDS);
        } else {
            vertexBuffer = createBuffer(FACE_MODEL_FLOATS);
            texBuffer = createBuffer(FACE_MODEL_FLOATS);
            vertexCount = 0;
        }
    }

    private static FloatBuffer createBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * SIZEOF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * A null array (no face this frame) leaves the mesh as it was.
     */
    public final void setVertices(float[] vertices) {
        if (vertices == null) {
            return;
        }
        if (vertexBuffer == null || vertexBuffer.capacity() < vertices.length) {
            vertexBuffer = createBuffer(vertices.length);
        }
        vertexBuffer.clear();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        vertexCount = vertices.length / coordsPerVertex;
    }

    public final void setTextureCoords(float[] coords) {
        if (coords == null) {
            return;
        }
        if (texBuffer == null || texBuffer.capacity() < coords.length) {
            texBuffer = createBuffer(coords.length);
        }
        texBuffer.clear();
        texBuffer.put(coords);
        texBuffer.position(0);
    }

    public final FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public final FloatBuffer getTexBuffer() {
        return texBuffer;
    }

    public final int getVertexCount() {
        return vertexCount;
    }
}
