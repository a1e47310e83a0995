package com.cv.faceapi;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Stand-in for the face SDK's multi-face 106-point tracker. The vendor tracker (native, licensed)
 * can't be had here, so this one reports a face by a plain rule instead of recognising one:
 *
 * In the luminance (Y) plane of an NV21 frame, every sample that differs from the frame's first
 * (top-left) sample by more than LUMA_TOLERANCE belongs to the face; the face rect is the bounding
 * box of those samples. A frame whose luminance is uniform (within the tolerance) holds no face and
 * gives an empty array. At most one face is reported, with the head angles at 0.
 *
 * The 106 points are placed at fixed fractions of that rect (FACE_LAYOUT), in the SDK's point order:
 * 0-32 contour from the left temple over the chin to the right temple, 33-42 brows, 43-51 nose,
 * 52-63 eye outlines (52/55 and 58/61 the corners), 64-71 lower brow line, 72/73 and 75/76 the
 * upper and lower lid, 74/77 the eye centres, 78-83 nose wings and nostrils, 84-95 outer lip
 * (84/90 the corners, 87 top, 93 bottom), 96-103 inner lip (98 top, 102 bottom), 104/105 pupils.
 * Eyes are open and the mouth closed.
 */
public final class CvFaceMultiTrack106 {
    private static final int LUMA_TOLERANCE = 24;
    private static final float[] FACE_LAYOUT = new float[106 * 2];

    static {
        // contour: half an ellipse from (0, 0.35) over the chin (0.5, 1) to (1, 0.35)
        for (int i = 0; i <= 32; i++) {
            double a = Math.PI * i / 32;
            put(i, (float) (0.5 - 0.5 * Math.cos(a)), (float) (0.35 + 0.65 * Math.sin(a)));
        }
        // brows, upper line (33-37 left, 38-42 right) and lower line (64-67, 68-71)
        for (int i = 0; i < 5; i++) {
            put(33 + i, 0.15f + 0.07f * i, 0.30f - (i == 2 ? 0.02f : 0f));
            put(38 + i, 0.57f + 0.07f * i, 0.30f - (i == 2 ? 0.02f : 0f));
        }
        for (int i = 0; i < 4; i++) {
            put(64 + i, 0.18f + 0.07f * i, 0.33f);
            put(68 + i, 0.61f + 0.07f * i, 0.33f);
        }
        // nose bridge 43-46, nose bottom 47-51
        for (int i = 0; i < 4; i++) {
            put(43 + i, 0.5f, 0.40f + 0.06f * i);
        }
        for (int i = 0; i < 5; i++) {
            put(47 + i, 0.42f + 0.04f * i, 0.64f);
        }
        // eye outlines: 52 outer corner, 53-54 upper, 55 inner corner, 56-57 lower (left eye);
        // 58 inner corner, 59-60 upper, 61 outer corner, 62-63 lower (right eye)
        eye(52, 0.30f, false);
        eye(58, 0.70f, true);
        // lids and eye centres
        put(72, 0.30f, 0.405f);
        put(73, 0.30f, 0.475f);
        put(74, 0.30f, 0.44f);
        put(75, 0.70f, 0.405f);
        put(76, 0.70f, 0.475f);
        put(77, 0.70f, 0.44f);
        // nose wings and nostrils
        put(78, 0.44f, 0.48f);
        put(79, 0.56f, 0.48f);
        put(80, 0.41f, 0.58f);
        put(81, 0.59f, 0.58f);
        put(82, 0.45f, 0.62f);
        put(83, 0.55f, 0.62f);
        // outer lip: 84 left corner, 85-86 upper left, 87 top, 88-89 upper right, 90 right corner,
        // 91-92 lower right, 93 bottom, 94-95 lower left
        float[] outer = {0.35f, 0.80f, 0.40f, 0.775f, 0.45f, 0.765f, 0.50f, 0.76f, 0.55f, 0.765f,
                0.60f, 0.775f, 0.65f, 0.80f, 0.60f, 0.835f, 0.55f, 0.85f, 0.50f, 0.855f, 0.45f, 0.85f,
                0.40f, 0.835f};
        for (int i = 0; i < 12; i++) {
            put(84 + i, outer[2 * i], outer[2 * i + 1]);
        }
        // inner lip: 96 left corner, 97-99 upper, 100 right corner, 101-103 lower
        float[] inner = {0.39f, 0.80f, 0.44f, 0.797f, 0.50f, 0.795f, 0.56f, 0.797f, 0.61f, 0.80f,
                0.56f, 0.803f, 0.50f, 0.805f, 0.44f, 0.803f};
        for (int i = 0; i < 8; i++) {
            put(96 + i, inner[2 * i], inner[2 * i + 1]);
        }
        // pupils
        put(104, 0.30f, 0.44f);
        put(105, 0.70f, 0.44f);
    }

    private static void put(int index, float u, float v) {
        FACE_LAYOUT[2 * index] = u;
        FACE_LAYOUT[2 * index + 1] = v;
    }

    private static void eye(int first, float centre, boolean innerFirst) {
        float w = 0.09f;
        float h = 0.035f;
        float near = innerFirst ? centre - w : centre + w;
        float far = innerFirst ? centre + w : centre - w;
        float step = (far - near) / 3;
        // corner, two upper points, corner, two lower points back
        put(first, near, 0.44f);
        put(first + 1, near + step, 0.44f - h);
        put(first + 2, near + 2 * step, 0.44f - h);
        put(first + 3, far, 0.44f);
        put(first + 4, near + 2 * step, 0.44f + h);
        put(first + 5, near + step, 0.44f + h);
    }

    /**
     * @param image  NV21 frame; only its first width * height bytes (the Y plane) are read
     * @return the faces found, possibly none
     */
    public final CvFace106[] track(byte[] image, int width, int height) {
        if (image == null || width <= 0 || height <= 0 || image.length < width * height) {
            return new CvFace106[0];
        }
        int background = image[0] & 0xff;
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                if (Math.abs((image[row + x] & 0xff) - background) > LUMA_TOLERANCE) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (right < 0) {
            return new CvFace106[0];
        }
        Rect rect = new Rect(left, top, right + 1, bottom + 1);
        PointF[] points = new PointF[106];
        for (int i = 0; i < 106; i++) {
            points[i] = new PointF(rect.left + FACE_LAYOUT[2 * i] * rect.width(),
                    rect.top + FACE_LAYOUT[2 * i + 1] * rect.height());
        }
        return new CvFace106[] {new CvFace106(rect, points)};
    }

    /**
     * This stand-in keeps nothing from frame to frame, so there is nothing to forget.
     */
    public final void reset() {
    }
}
