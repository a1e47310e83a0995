/*
 * Wraps one OpenGL ES 2.0 shader program that draws a textured mesh in the current EGL context. A
 * constructor compiles a vertex/fragment pair, either chosen by TextureType or built from a
 * caller's fragment shader with an external texture target. It then looks up the attribute and
 * uniform locations that draw later feeds. Convolution uniforms are optional: when the shader has
 * no uKernel, all three filter locations stay -1 and draw skips them. createTexture makes textures
 * on the same target the program samples, and release deletes the program.
 */
package com.velvilix.biubiu.texture.program;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.RawResourceReader;
import com.velvilix.biubiu.texture.util.GlTracer;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Texture2dProgram {
    
    /**
     * Prepares the program in the current EGL context.
     */
    public Texture2dProgram(TextureType type) {
        mType = type;

        // External-texture types use GL_TEXTURE_EXTERNAL_OES, while TEXTURE_2D and FACE_TEST use
        // GL_TEXTURE_2D. That target is reused for every bind in draw and createTexture.
        switch (mType) {
        case TEXTURE_2D:
            mTextureTarget = GLES20.GL_TEXTURE_2D;
            mProgramHandle = GlTracer.createProgram(VERTEX_SHADER, FRAGMENT_2D_SHADER);
            break;
        case TEXTURE_EXT:
            mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            mProgramHandle = GlTracer.createProgram(VERTEX_SHADER, FRAGMENT_EXT_SHADER);
            break;
        case TEXTURE_EXT_BW:
            mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            mProgramHandle = GlTracer.createProgram(VERTEX_SHADER, FRAGMENT_EXT_BW_SHADER);
            break;
        case TEXTURE_EXT_FILT:
            mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            mProgramHandle = GlTracer.createProgram(VERTEX_SHADER, FRAGMENT_EXT_FILT_SHADER);
            break;
        case FACE_TEST:
            mTextureTarget = GLES20.GL_TEXTURE_2D;
            mProgramHandle = GlTracer.createProgram(FACE_VERTEX_SHADER, FACE_FRAGMENT_SHADER);
            break;
        case TEXTURE_EXT_BEAUTIFY1:
            mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            mProgramHandle =  GlTracer.createProgram(VERTEX_SHADER, FRAGMENT_BEAUTIFY_SHADER_1);
            break;
        default:
            // Reached only by a TextureType value with no case above; all six present values are
            // handled.
            throw new RuntimeException("Unhandled type " + type);
        }
        // A zero handle is treated as a failed compile or link.
        if (mProgramHandle == 0) {
            throw new RuntimeException("Unable to create program");
        }
        Logger.debug(TAG, "Created program " + mProgramHandle + " (" + type + ")");

        // get locations of attributes and uniforms
        mPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        // The position, coordinate and both matrix locations are required and checked; uKernel is
        // not.
        GlTracer.checkLocation(mPositionLoc, "aPosition");
        mTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GlTracer.checkLocation(mTextureCoordLoc, "aTextureCoord");
        mMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        GlTracer.checkLocation(mMVPMatrixLoc, "uMVPMatrix");
        mTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        GlTracer.checkLocation(mTexMatrixLoc, "uTexMatrix");
        mKernelLoc = GLES20.glGetUniformLocation(mProgramHandle, "uKernel");
        // A negative uKernel location means the shader has no filter, so the offset and
        // color-adjust locations are not queried and draw skips the filter uniforms.
        if (mKernelLoc < 0) {
            mKernelLoc = -1;
            mTexOffsetLoc = -1;
            mColorAdjustLoc = -1;
        } else {
            mTexOffsetLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexOffset");
            GlTracer.checkLocation(mTexOffsetLoc, "uTexOffset");
            mColorAdjustLoc = GLES20.glGetUniformLocation(mProgramHandle, "uColorAdjust");
            GlTracer.checkLocation(mColorAdjustLoc, "uColorAdjust");

            // initialize default values
            setKernel(new float[] { 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f });
            // The default kernel weights only the centre tap, with 1, so each texel passes through
            // unchanged. A 256×256 size sets neighbour offsets of 1/256 in texture coordinates
            // until setTexSize is called with the real size.
            setTexSize(256, 256);
        }
    }

    /**
     * Builds a program from a caller's fragment shader, always sampling an external texture with
     * the shared vertex shader; the location lookups match the typed constructor.
     */
    public Texture2dProgram(String fragShader) {
        mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        mProgramHandle =  GlTracer.createProgram(VERTEX_SHADER, fragShader);
        if (mProgramHandle == 0) {
            throw new RuntimeException("Unable to create program");
        }

        // get locations of attributes and uniforms
        mPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        GlTracer.checkLocation(mPositionLoc, "aPosition");
        mTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GlTracer.checkLocation(mTextureCoordLoc, "aTextureCoord");
        mMVPMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        GlTracer.checkLocation(mMVPMatrixLoc, "uMVPMatrix");
        mTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        GlTracer.checkLocation(mTexMatrixLoc, "uTexMatrix");
        mKernelLoc = GLES20.glGetUniformLocation(mProgramHandle, "uKernel");
        if (mKernelLoc < 0) {
            mKernelLoc = -1;
            mTexOffsetLoc = -1;
            mColorAdjustLoc = -1;
        } else {
            mTexOffsetLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexOffset");
            GlTracer.checkLocation(mTexOffsetLoc, "uTexOffset");
            mColorAdjustLoc = GLES20.glGetUniformLocation(mProgramHandle, "uColorAdjust");
            GlTracer.checkLocation(mColorAdjustLoc, "uColorAdjust");

            // initialize default values
            setKernel(new float[] { 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f });
            setTexSize(256, 256);
        }
    }

    /**
     * Copies the first nine values, so a shorter array throws ArrayIndexOutOfBoundsException, and
     * resets the color adjustment to 0.
     */
    private void setKernel(float[] values) {
        System.arraycopy(values, 0, mKernel, 0, KERNEL_SIZE);
        mColorAdjust = 0f;
    }

    /**
     * Deletes the program in the current GL context and marks the handle -1.
     */
    public void release() {
        Logger.debug(TAG, "deleting program " + mProgramHandle);
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }

    /**
     * Builds nine (x, y) offsets for a 3×3 neighbourhood, row by row from (-1,-1) to (+1,+1)
     * texels; for width 640, rw = 0.0015625. Float division means a zero size gives infinite
     * offsets rather than an exception.
     */
    public final void setTexSize(int width, int height) {
        float rw = 1.0f / width;
        float rh = 1.0f / height;
        mTexOffset = new float[] {
            -rw, -rh, 0, -rh, rw, -rh,
            -rw,   0, 0,   0, rw,   0,
            -rw,  rh, 0,  rh, rw,  rh
        };
    }

    /**
     * Draws only when textureId is positive, which excludes the -1 that createTexture returns on
     * failure. Texture coordinates are always two floats per vertex, while positions use
     * coordsPerVertex.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount,
            int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        GlTracer.checkGlError("draw start");

        if (textureId > 0) {

            GLES20.glUseProgram(mProgramHandle);
            // A GL error after glUseProgram is logged and the draw is abandoned before any texture
            // or attribute is bound.
            try {
                GlTracer.checkGlError("glUseProgram");
            } catch (java.lang.Exception e) {
                Logger.error(TAG, "draw checkGlError(\"glUseProgram\"): " + e.getMessage());
                return;
            }

            // Texture unit 0 matches a sampler uniform left at its GLSL default of 0, since no
            // sampler uniform is set here.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(mTextureTarget, textureId);
            
            // Copy the model / view / projection matrix over.
            GLES20.glUniformMatrix4fv(mMVPMatrixLoc, 1, false, mvpMatrix, 0);
            GlTracer.checkGlError("glUniformMatrix4fv");
            // Copy the texture transformation matrix over.
            GLES20.glUniformMatrix4fv(mTexMatrixLoc, 1, false, texMatrix, 0);
            GlTracer.checkGlError("glUniformMatrix4fv");

            // enable vertex array
            GLES20.glEnableVertexAttribArray(mPositionLoc);
            GlTracer.checkGlError("glEnableVertexAttribArray");
            GLES20.glVertexAttribPointer(mPositionLoc, coordsPerVertex,
                    GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
            GlTracer.checkGlError("glVertexAttribPointer");

            // enable texture coordinate array
            GLES20.glEnableVertexAttribArray(mTextureCoordLoc);
            GlTracer.checkGlError("glEnableVertexAttribArray");
            GLES20.glVertexAttribPointer(mTextureCoordLoc, 2,
                    GLES20.GL_FLOAT, false, texStride, texBuffer);
            GlTracer.checkGlError("glVertexAttribPointer");
            
            // Set the convolution filter uniforms.
            if (mKernelLoc >= 0) {
                GLES20.glUniform1fv(mKernelLoc, KERNEL_SIZE, mKernel, 0);
                GLES20.glUniform2fv(mTexOffsetLoc, KERNEL_SIZE, mTexOffset, 0);
                GLES20.glUniform1f(mColorAdjustLoc, mColorAdjust);
            }
    
            // Draw the rect.
            GLES20.glDrawArrays(mDrawMode, 0, vertexCount);
            GlTracer.checkGlError("glDrawArrays");
            
            // done -- disable vertex array, texture, and program
            GLES20.glDisableVertexAttribArray(mPositionLoc);
            GLES20.glDisableVertexAttribArray(mTextureCoordLoc);
            // Unbinding leaves no program or texture bound for later GL work on this context.
            GLES20.glBindTexture(mTextureTarget, 0);
            GLES20.glUseProgram(0);
        }
    }

    /**
     * Switches to separate triangles, so a quad then needs 6 vertices instead of 4.
     */
    public final void useTriangles() {
        mDrawMode = GL_TRIANGLES;
    }

    private static final int KERNEL_SIZE = 9;

    private static final int GL_TRIANGLES                 = 0x0004;

    private static final String TAG = "Texture2dProgram";
    // Simple vertex shader, used for all programs.
    private static final String VERTEX_SHADER = RawResourceReader
            .readRawResource(BiuBiuApplication.getContext(), R.raw.simple_vertex_shader);

    /**
     * Every shader source is read once, at class initialization, through the application context,
     * so that context must exist before this class is first used.
     */
    private static final String FACE_VERTEX_SHADER = RawResourceReader
            .readRawResource(BiuBiuApplication.getContext(), R.raw.face_vertex_shader);

    // Fragment shader for the face test program.
    private static final String FACE_FRAGMENT_SHADER = RawResourceReader
            .readRawResource(BiuBiuApplication.getContext(), R.raw.face_fragment_shader);
    // Simple fragment shader for use with "normal" 2D textures.
    private static final String FRAGMENT_2D_SHADER = RawResourceReader
            .readRawResource(BiuBiuApplication.getContext(), R.raw.simple_fragment_shader);
    // Simple fragment shader for use with external 2D textures.
    private static final String FRAGMENT_EXT_SHADER = RawResourceReader
            .readRawResource(BiuBiuApplication.getContext(), R.raw.ext_simple_fragment_shader);
    // Fragment shader with black & white color
    private static final String FRAGMENT_EXT_BW_SHADER = RawResourceReader
            .readRawResource(BiuBiuApplication.getContext(), R.raw.ext_bw_simple_fragment_shader);
    // Fragment shader with beautify function 1
    private static final String FRAGMENT_BEAUTIFY_SHADER_1 = RawResourceReader
            .readRawResource(BiuBiuApplication.getContext(), R.raw.ext_beautify_simple_fragment_shader_1);
    // Fragment shader with a convolution filter.
    private static final String FRAGMENT_EXT_FILT_SHADER = RawResourceReader
            .readRawResource(BiuBiuApplication.getContext(), R.raw.ext_filt_fragment_shader);

    /**
     * Set only by the typed constructor.
     */
    private TextureType mType;

    // Handles to the GL program and various components of it.
    protected int mProgramHandle;

    /**
     * Fixed at construction; draw and createTexture bind textures on it.
     */
    protected int mTextureTarget;
    protected int mPositionLoc;
    protected int mTextureCoordLoc;
    protected int mMVPMatrixLoc;
    protected int mTexMatrixLoc;
    /**
     * -1 when the shader has no uKernel; draw then skips all filter uniforms.
     */
    protected int mKernelLoc;
    protected int mTexOffsetLoc;
    protected int mColorAdjustLoc;
    protected float[] mKernel = new float[KERNEL_SIZE];
    /**
     * Null unless setTexSize has run; the constructors call it only when uKernel exists.
     */
    protected float[] mTexOffset;
    protected float mColorAdjust;
    /**
     * Strip mode by default; useTriangles changes it.
     */
    protected int mDrawMode = GLES20.GL_TRIANGLE_STRIP;

    /**
     * Creates one texture on mTextureTarget with nearest minification, linear magnification and
     * edge clamping, and leaves it bound. Returns -1 in place of a non-positive name, which draw
     * treats as nothing to draw.
     */
    public final int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GlTracer.checkGlError("glGenTextures");

        int texId = textures[0];
        if(texId <= 0){
            texId = -1;
        }else{
            GLES20.glBindTexture(mTextureTarget, texId);
            GlTracer.checkGlError("glBindTexture " + texId);

            GLES20.glTexParameterf(mTextureTarget, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
            GLES20.glTexParameterf(mTextureTarget, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
            GLES20.glTexParameteri(mTextureTarget, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(mTextureTarget, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
            GlTracer.checkGlError("glTexParameter");
        }

        return texId;
    }
}
