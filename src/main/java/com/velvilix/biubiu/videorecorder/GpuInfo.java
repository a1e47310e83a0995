package com.velvilix.biubiu.videorecorder;

/**
 * What the preview's GL context reported as its renderer, and the GPU level taken from it: 1 for
 * the older GPUs that only run the lighter filters (FilterFactory then picks SoftGlowFilter for
 * filter 1), 0 for the rest.
 */
public final class GpuInfo {
    public static String renderer;
    public static int gpuLevel;

    /** Renderer names of the older GPU families (GL_RENDERER starts with one of these). */
    private static final String[] WEAK_GPUS = {"Mali-400", "Mali-450", "Adreno (TM) 2", "PowerVR SGX"};

    private GpuInfo() {
    }

    /**
     * Sets gpuLevel from the GL_RENDERER string and returns that string trimmed (null stays null).
     */
    public static String parse(String glRenderer) {
        gpuLevel = 0;
        if (glRenderer == null) {
            return null;
        }
        String name = glRenderer.trim();
        for (String weak : WEAK_GPUS) {
            if (name.startsWith(weak)) {
                gpuLevel = 1;
            }
        }
        return name;
    }
}
