/*
 * Builds two matching float arrays for drawing a textured face mesh: texture coordinates from a
 * fixed table of 106 points in the 0..1 range, and vertex positions from the points of a detected
 * face. Both arrays describe the same 123 triangles in the same order, three points per triangle
 * and two floats per point, so slot i of one array pairs with slot i of the other. The static
 * getCachedVertices builds the texture array once and shares it. inflate refills a per-instance
 * array on each call through putVertex, which reads the frame size from the model field that
 * inflate sets first. Each fill advances its own pre-incremented cursor, starting from -1.
 */
package com.velvilix.biubiu.texture.program;

import android.graphics.PointF;

import com.velvilix.biubiu.face.FaceFrame;
import com.velvilix.biubiu.log.Logger;

import java.util.ArrayList;

/**
 * 填充顶点坐标。
 */
public final class VertexInflater {
    /**
     * Texture-coordinate array of 738 floats, null until the first getCachedVertices call. After
     * that every caller and every instance receive this same array object, so writing into the
     * returned array changes it for all of them.
     */
    private static float[] cachedVertices = null;

    /**
     * Raw list holding PointF texture coordinates; every component added below lies between 0.162
     * and 0.936. A point's position in the list is its index. Both triangle lists use one index
     * for the table entry and for the detected point in FaceFrame.allPoints, so table entry n is
     * always paired with detected point n.
     */
    private static ArrayList texCoords;

    /**
     * Frame currently being inflated. inflate assigns it before any putVertex call, and it keeps
     * pointing at the last frame between calls; putVertex reads its previewHeight and previewWidth
     * for scaling.
     */
    private FaceFrame model;

    /**
     * Position array filled by inflate. It is allocated with 738 floats on the first call that
     * gets past the null and empty check, then reused, so every later call overwrites the same
     * array.
     */
    private float[] vertices;

    /**
     * Cursor for putVertex holding the last slot written; -1 means the next x lands in slot 0 and
     * its y in slot 1. inflate sets it to -1 both before and after a fill.
     */
    private int writeIndex = -1;

    /**
     * Cursor for putRawPoint while the texture array is built. Nothing resets it, but the build
     * runs only while cachedVertices is null; after a full build it holds 737, the last of the 738
     * slots.
     */
    private static int staticWriteIndex = -1;

    static {
        // Insertion order gives each point its index, so adding, removing or reordering any add
        // line below shifts every later index and changes which coordinates the triangle lists
        // read. The capacity of 106 equals the number of points added in this block.
        texCoords = new ArrayList(106);
        //脸部轮廓
        texCoords.add(new PointF(0.162f, 0.368f));
        // Indices 0 to 32, the first on the line above. x rises on every step from 0.162 to 0.854,
        // while y grows to 0.936 at index 16 (0.496, 0.936) and falls back to 0.37 at index 32.
        texCoords.add(new PointF(0.164f, 0.412f));
        texCoords.add(new PointF(0.166f, 0.454f));
        texCoords.add(new PointF(0.174f, 0.5f));
        texCoords.add(new PointF(0.180f, 0.546f));
        texCoords.add(new PointF(0.190f, 0.588f));
        texCoords.add(new PointF(0.200f, 0.632f));
        texCoords.add(new PointF(0.214f, 0.676f));
        texCoords.add(new PointF(0.230f, 0.716f));
        texCoords.add(new PointF(0.252f, 0.756f));
        texCoords.add(new PointF(0.278f, 0.792f));
        texCoords.add(new PointF(0.306f, 0.828f));
        texCoords.add(new PointF(0.340f, 0.860f));
        texCoords.add(new PointF(0.372f, 0.888f));
        texCoords.add(new PointF(0.408f, 0.912f));
        texCoords.add(new PointF(0.450f, 0.928f));
        texCoords.add(new PointF(0.496f, 0.936f));
        texCoords.add(new PointF(0.540f, 0.930f));
        texCoords.add(new PointF(0.582f, 0.916f));
        texCoords.add(new PointF(0.620f, 0.890f));
        texCoords.add(new PointF(0.656f, 0.860f));
        texCoords.add(new PointF(0.692f, 0.828f));
        texCoords.add(new PointF(0.722f, 0.796f));
        texCoords.add(new PointF(0.750f, 0.760f));
        texCoords.add(new PointF(0.774f, 0.720f));
        texCoords.add(new PointF(0.792f, 0.678f));
        texCoords.add(new PointF(0.804f, 0.636f));
        texCoords.add(new PointF(0.818f, 0.592f));
        texCoords.add(new PointF(0.828f, 0.546f));
        texCoords.add(new PointF(0.838f, 0.502f));
        texCoords.add(new PointF(0.844f, 0.458f));
        texCoords.add(new PointF(0.850f, 0.412f));
        texCoords.add(new PointF(0.854f, 0.37f));

        //眉毛
        texCoords.add(new PointF(0.22f, 0.364f));
        // Indices 33 to 37 start on the line above; after the blank line the second run of five is
        // 38 to 42. All ten y values lie between 0.328 and 0.366.
        texCoords.add(new PointF(0.264f, 0.328f));
        texCoords.add(new PointF(0.322f, 0.328f));
        texCoords.add(new PointF(0.378f, 0.34f));
        texCoords.add(new PointF(0.428f, 0.362f));

        texCoords.add(new PointF(0.570f, 0.360f));
        texCoords.add(new PointF(0.624f, 0.342f));
        texCoords.add(new PointF(0.682f, 0.330f));
        texCoords.add(new PointF(0.740f, 0.330f));
        texCoords.add(new PointF(0.790f, 0.366f));

        //鼻子
        texCoords.add(new PointF(0.500f, 0.438f));
        // Indices 43 to 48 start on the line above, and 49 to 51 follow the blank line. Entries 43
        // to 46 share x = 0.5 while y steps 0.438, 0.502, 0.566, 0.628.
        texCoords.add(new PointF(0.500f, 0.502f));
        texCoords.add(new PointF(0.500f, 0.566f));
        texCoords.add(new PointF(0.500f, 0.628f));
        texCoords.add(new PointF(0.440f, 0.658f));
        texCoords.add(new PointF(0.470f, 0.668f));

        texCoords.add(new PointF(0.500f, 0.678f));
        texCoords.add(new PointF(0.530f, 0.668f));
        texCoords.add(new PointF(0.560f, 0.660f));

        //眼睛
        texCoords.add(new PointF(0.278f, 0.444f));
        // Indices 52 to 57 start on the line above and 58 to 63 follow the blank line. The
        // unlabelled runs after that are, in order, 64–67, 68–71, 72–74, 75–77, 78–79, 80–83,
        // 84–90, 91–95, 96–100 and 101–103.
        texCoords.add(new PointF(0.322f, 0.418f));
        texCoords.add(new PointF(0.376f, 0.424f));
        texCoords.add(new PointF(0.412f, 0.466f));
        texCoords.add(new PointF(0.368f, 0.474f));
        texCoords.add(new PointF(0.314f, 0.468f));

        texCoords.add(new PointF(0.592f, 0.466f));
        texCoords.add(new PointF(0.628f, 0.424f));
        texCoords.add(new PointF(0.682f, 0.418f));
        texCoords.add(new PointF(0.730f, 0.444f));
        texCoords.add(new PointF(0.690f, 0.470f));
        texCoords.add(new PointF(0.634f, 0.474f));

        texCoords.add(new PointF(0.266f, 0.362f));
        texCoords.add(new PointF(0.320f, 0.364f));
        texCoords.add(new PointF(0.374f, 0.372f));
        texCoords.add(new PointF(0.424f, 0.386f));

        texCoords.add(new PointF(0.578f, 0.386f));
        texCoords.add(new PointF(0.626f, 0.374f));
        texCoords.add(new PointF(0.684f, 0.363f));
        texCoords.add(new PointF(0.740f, 0.362f));

        // Index 72 here, at (0.349, 0.416), is a vertex of triangles 6, 7 and 12 to 15, so its
        // value is copied into six different triangles of the texture array.
        texCoords.add(new PointF(0.349f, 0.416f));
        texCoords.add(new PointF(0.339f, 0.475f));
        texCoords.add(new PointF(0.352f, 0.443f));

        texCoords.add(new PointF(0.655f, 0.416f));
        texCoords.add(new PointF(0.664f, 0.475f));
        texCoords.add(new PointF(0.653f, 0.444f));

        texCoords.add(new PointF(0.455f, 0.449f));
        texCoords.add(new PointF(0.547f, 0.448f));

        texCoords.add(new PointF(0.436f, 0.588f));
        texCoords.add(new PointF(0.564f, 0.589f));
        texCoords.add(new PointF(0.411f, 0.635f));
        texCoords.add(new PointF(0.588f, 0.636f));

        // Indices 84 to 90, with x increasing on every line from 0.380 to 0.616.
        texCoords.add(new PointF(0.380f, 0.736f));
        texCoords.add(new PointF(0.428f, 0.735f));
        texCoords.add(new PointF(0.468f, 0.729f));
        texCoords.add(new PointF(0.496f, 0.739f));
        texCoords.add(new PointF(0.525f, 0.732f));
        texCoords.add(new PointF(0.567f, 0.739f));
        texCoords.add(new PointF(0.616f, 0.740f));

        texCoords.add(new PointF(0.568f, 0.785f));
        texCoords.add(new PointF(0.528f, 0.804f));
        texCoords.add(new PointF(0.495f, 0.807f));
        texCoords.add(new PointF(0.461f, 0.801f));
        texCoords.add(new PointF(0.423f, 0.781f));

        texCoords.add(new PointF(0.400f, 0.745f));
        texCoords.add(new PointF(0.467f, 0.755f));
        texCoords.add(new PointF(0.496f, 0.759f));
        texCoords.add(new PointF(0.525f, 0.757f));
        texCoords.add(new PointF(0.595f, 0.748f));

        // Indices 101 to 103. Index 103 is the highest one either triangle list reads, which is
        // why inflate needs a point list of at least 104 entries.
        texCoords.add(new PointF(0.525f, 0.767f));
        texCoords.add(new PointF(0.495f, 0.768f));
        texCoords.add(new PointF(0.464f, 0.764f));

        //瞳孔
        texCoords.add(new PointF(0.344f, 0.448f));
        // Index 105; with index 104 on the line above, the list ends with 106 entries.
        texCoords.add(new PointF(0.659f, 0.449f));

        // Runs once when the class is initialized and, with the entries above, reports 106.
        Logger.debug("VertexInflater", "texCoord size = " + texCoords.size());
    }

    /**
     * Appends one detected point as two floats in the slots after writeIndex, dividing x by
     * previewHeight and y by previewWidth of the stored model. It depends on inflate having set
     * model first. The 738-float buffer holds 369 points, the 123 triangles times three; one more
     * call without a reset indexes past its end.
     */
    private void putVertex(float[] vertices, PointF point) {
        // A null point writes nothing and leaves writeIndex unchanged. Every later point of that
        // frame then lands two slots earlier, and the final two slots keep their previous
        // contents, which are zeros on the first fill.
        if (point == null) {
            return;
        }
        // Maps x from 0..previewHeight to 0..1: with previewHeight 720, x = 360 gives 0.5. point.x
        // is a float, so the division runs in floating point even if the size fields are integers,
        // and a size of 0 yields Infinity or NaN instead of an exception.
        vertices[++writeIndex] = point.x / model.previewHeight * 1.0f;
        // y is divided by previewWidth and then stretched by 1.77778, so it spans 0..1.77778
        // rather than 0..1. With previewWidth 1280, y = 640 gives 0.5 × 1.77778 = 0.88889, and y =
        // 1280 gives 1.77778.
        vertices[++writeIndex] = point.y / model.previewWidth * 1.77778f;
    }

    /**
     * 获取贴图的顶点信息
     */
    public static float[] getCachedVertices() {
        // Each block below adds the three table points of one triangle, so triangle k fills slots
        // 6k to 6k+5. The sequence of index triples must stay identical to the one in inflate;
        // otherwise slot i of the texture array no longer matches slot i of the position array.
        if (cachedVertices != null) {
            return cachedVertices;
        } else {
            // 123 triangles × 3 points × 2 floats = 738. The blocks run from 0 to 122, and inflate
            // allocates the same size, so adding or removing a triangle means changing this count,
            // the size in inflate and both lists together.
            int pointCounts = 6 * 123;
            // The new array starts zero-filled, so any slot the blocks below leave unwritten reads
            // 0.
            cachedVertices = new float[pointCounts];

            //清单0
            putRawPoint(cachedVertices, (PointF) texCoords.get(0));
            // Triangle 0 fills slots 0 to 5 from table entries 0, 3 and 52: 0.162, 0.368, 0.174,
            // 0.5, 0.278, 0.444.
            putRawPoint(cachedVertices, (PointF) texCoords.get(3));
            putRawPoint(cachedVertices, (PointF) texCoords.get(52));
            //清单1
            putRawPoint(cachedVertices, (PointF) texCoords.get(0));
            // Triangle 1 fills slots 6 to 11 and reuses entries 0 and 52 from triangle 0. Shared
            // points are copied into each triangle rather than referenced by index, so entry 52 is
            // written again at slots 8 and 9.
            putRawPoint(cachedVertices, (PointF) texCoords.get(52));
            putRawPoint(cachedVertices, (PointF) texCoords.get(33));
            //清单2
            putRawPoint(cachedVertices, (PointF) texCoords.get(52));
            putRawPoint(cachedVertices, (PointF) texCoords.get(64));
            putRawPoint(cachedVertices, (PointF) texCoords.get(33));
            //清单3
            putRawPoint(cachedVertices, (PointF) texCoords.get(52));
            // Triangle 3 and the three after it share entry 53 (0.322, 0.418): 52–53–64, 53–65–64,
            // 53–66–65 and 53–72–66. Each one reuses the edge from 53 to the last point of the
            // triangle before it.
            putRawPoint(cachedVertices, (PointF) texCoords.get(53));
            putRawPoint(cachedVertices, (PointF) texCoords.get(64));
            //清单4
            putRawPoint(cachedVertices, (PointF) texCoords.get(53));
            putRawPoint(cachedVertices, (PointF) texCoords.get(65));
            putRawPoint(cachedVertices, (PointF) texCoords.get(64));
            //清单5
            putRawPoint(cachedVertices, (PointF) texCoords.get(53));
            putRawPoint(cachedVertices, (PointF) texCoords.get(66));
            putRawPoint(cachedVertices, (PointF) texCoords.get(65));
            //清单6
            putRawPoint(cachedVertices, (PointF) texCoords.get(53));
            putRawPoint(cachedVertices, (PointF) texCoords.get(72));
            putRawPoint(cachedVertices, (PointF) texCoords.get(66));
            //清单7
            putRawPoint(cachedVertices, (PointF) texCoords.get(72));
            putRawPoint(cachedVertices, (PointF) texCoords.get(54));
            putRawPoint(cachedVertices, (PointF) texCoords.get(66));
            //清单8
            putRawPoint(cachedVertices, (PointF) texCoords.get(54));
            putRawPoint(cachedVertices, (PointF) texCoords.get(67));
            putRawPoint(cachedVertices, (PointF) texCoords.get(66));
            //清单9
            putRawPoint(cachedVertices, (PointF) texCoords.get(54));
            putRawPoint(cachedVertices, (PointF) texCoords.get(55));
            putRawPoint(cachedVertices, (PointF) texCoords.get(67));
            //清单10
            putRawPoint(cachedVertices, (PointF) texCoords.get(67));
            // Triangle 10 (slots 60 to 65) is the first of thirteen that include entry 43 (0.5,
            // 0.438); the others are triangles 24 to 27 and 67 to 74.
            putRawPoint(cachedVertices, (PointF) texCoords.get(55));
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            //清单11
            putRawPoint(cachedVertices, (PointF) texCoords.get(56));
            putRawPoint(cachedVertices, (PointF) texCoords.get(55));
            putRawPoint(cachedVertices, (PointF) texCoords.get(54));
            //清单12
            putRawPoint(cachedVertices, (PointF) texCoords.get(56));
            putRawPoint(cachedVertices, (PointF) texCoords.get(54));
            putRawPoint(cachedVertices, (PointF) texCoords.get(72));
            //清单13
            putRawPoint(cachedVertices, (PointF) texCoords.get(73));
            // Triangles 6, 7 and 12 to 15 together close a ring around entry 72: its neighbours
            // run 53, 66, 54, 56, 73, 57 and back to 53.
            putRawPoint(cachedVertices, (PointF) texCoords.get(56));
            putRawPoint(cachedVertices, (PointF) texCoords.get(72));
            //清单14
            putRawPoint(cachedVertices, (PointF) texCoords.get(57));
            putRawPoint(cachedVertices, (PointF) texCoords.get(73));
            putRawPoint(cachedVertices, (PointF) texCoords.get(72));
            //清单15
            putRawPoint(cachedVertices, (PointF) texCoords.get(57));
            putRawPoint(cachedVertices, (PointF) texCoords.get(72));
            putRawPoint(cachedVertices, (PointF) texCoords.get(53));
            //清单16
            putRawPoint(cachedVertices, (PointF) texCoords.get(52));
            putRawPoint(cachedVertices, (PointF) texCoords.get(57));
            putRawPoint(cachedVertices, (PointF) texCoords.get(53));
            //清单17
            putRawPoint(cachedVertices, (PointF) texCoords.get(33));
            putRawPoint(cachedVertices, (PointF) texCoords.get(64));
            putRawPoint(cachedVertices, (PointF) texCoords.get(34));
            //清单18
            putRawPoint(cachedVertices, (PointF) texCoords.get(64));
            putRawPoint(cachedVertices, (PointF) texCoords.get(35));
            putRawPoint(cachedVertices, (PointF) texCoords.get(34));
            //清单19
            putRawPoint(cachedVertices, (PointF) texCoords.get(65));
            putRawPoint(cachedVertices, (PointF) texCoords.get(35));
            putRawPoint(cachedVertices, (PointF) texCoords.get(34));
            //清单20
            putRawPoint(cachedVertices, (PointF) texCoords.get(65));
            putRawPoint(cachedVertices, (PointF) texCoords.get(36));
            putRawPoint(cachedVertices, (PointF) texCoords.get(35));
            //清单21
            putRawPoint(cachedVertices, (PointF) texCoords.get(65));
            putRawPoint(cachedVertices, (PointF) texCoords.get(66));
            putRawPoint(cachedVertices, (PointF) texCoords.get(36));
            //清单22
            putRawPoint(cachedVertices, (PointF) texCoords.get(66));
            putRawPoint(cachedVertices, (PointF) texCoords.get(67));
            putRawPoint(cachedVertices, (PointF) texCoords.get(36));
            //清单23
            putRawPoint(cachedVertices, (PointF) texCoords.get(67));
            putRawPoint(cachedVertices, (PointF) texCoords.get(37));
            putRawPoint(cachedVertices, (PointF) texCoords.get(36));
            //清单24
            putRawPoint(cachedVertices, (PointF) texCoords.get(67));
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            putRawPoint(cachedVertices, (PointF) texCoords.get(37));
            //清单25
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            putRawPoint(cachedVertices, (PointF) texCoords.get(38));
            putRawPoint(cachedVertices, (PointF) texCoords.get(37));
            //清单26
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            putRawPoint(cachedVertices, (PointF) texCoords.get(68));
            putRawPoint(cachedVertices, (PointF) texCoords.get(38));
            //清单27
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            putRawPoint(cachedVertices, (PointF) texCoords.get(58));
            putRawPoint(cachedVertices, (PointF) texCoords.get(68));
            //清单28
            putRawPoint(cachedVertices, (PointF) texCoords.get(58));
            putRawPoint(cachedVertices, (PointF) texCoords.get(59));
            putRawPoint(cachedVertices, (PointF) texCoords.get(68));
            //清单29
            putRawPoint(cachedVertices, (PointF) texCoords.get(59));
            putRawPoint(cachedVertices, (PointF) texCoords.get(69));
            putRawPoint(cachedVertices, (PointF) texCoords.get(68));
            //清单30
            putRawPoint(cachedVertices, (PointF) texCoords.get(59));
            putRawPoint(cachedVertices, (PointF) texCoords.get(75));
            putRawPoint(cachedVertices, (PointF) texCoords.get(69));
            //清单31
            putRawPoint(cachedVertices, (PointF) texCoords.get(75));
            putRawPoint(cachedVertices, (PointF) texCoords.get(60));
            putRawPoint(cachedVertices, (PointF) texCoords.get(69));
            //清单32
            putRawPoint(cachedVertices, (PointF) texCoords.get(60));
            putRawPoint(cachedVertices, (PointF) texCoords.get(70));
            putRawPoint(cachedVertices, (PointF) texCoords.get(69));
            //清单33
            putRawPoint(cachedVertices, (PointF) texCoords.get(60));
            putRawPoint(cachedVertices, (PointF) texCoords.get(71));
            putRawPoint(cachedVertices, (PointF) texCoords.get(70));
            //清单34
            putRawPoint(cachedVertices, (PointF) texCoords.get(60));
            putRawPoint(cachedVertices, (PointF) texCoords.get(61));
            putRawPoint(cachedVertices, (PointF) texCoords.get(71));
            //清单35
            putRawPoint(cachedVertices, (PointF) texCoords.get(61));
            putRawPoint(cachedVertices, (PointF) texCoords.get(42));
            putRawPoint(cachedVertices, (PointF) texCoords.get(71));
            //清单36
            putRawPoint(cachedVertices, (PointF) texCoords.get(61));
            putRawPoint(cachedVertices, (PointF) texCoords.get(32));
            putRawPoint(cachedVertices, (PointF) texCoords.get(42));
            //清单37
            putRawPoint(cachedVertices, (PointF) texCoords.get(61));
            putRawPoint(cachedVertices, (PointF) texCoords.get(29));
            putRawPoint(cachedVertices, (PointF) texCoords.get(32));
            //清单38
            putRawPoint(cachedVertices, (PointF) texCoords.get(68));
            putRawPoint(cachedVertices, (PointF) texCoords.get(39));
            putRawPoint(cachedVertices, (PointF) texCoords.get(38));
            //清单39
            putRawPoint(cachedVertices, (PointF) texCoords.get(68));
            putRawPoint(cachedVertices, (PointF) texCoords.get(69));
            putRawPoint(cachedVertices, (PointF) texCoords.get(39));
            //清单40
            putRawPoint(cachedVertices, (PointF) texCoords.get(69));
            putRawPoint(cachedVertices, (PointF) texCoords.get(70));
            putRawPoint(cachedVertices, (PointF) texCoords.get(39));
            //清单41
            putRawPoint(cachedVertices, (PointF) texCoords.get(70));
            putRawPoint(cachedVertices, (PointF) texCoords.get(40));
            putRawPoint(cachedVertices, (PointF) texCoords.get(39));
            //清单42
            putRawPoint(cachedVertices, (PointF) texCoords.get(70));
            putRawPoint(cachedVertices, (PointF) texCoords.get(41));
            putRawPoint(cachedVertices, (PointF) texCoords.get(40));
            //清单43
            putRawPoint(cachedVertices, (PointF) texCoords.get(70));
            putRawPoint(cachedVertices, (PointF) texCoords.get(71));
            putRawPoint(cachedVertices, (PointF) texCoords.get(41));
            //清单44
            putRawPoint(cachedVertices, (PointF) texCoords.get(71));
            putRawPoint(cachedVertices, (PointF) texCoords.get(42));
            putRawPoint(cachedVertices, (PointF) texCoords.get(41));
            //清单45
            putRawPoint(cachedVertices, (PointF) texCoords.get(62));
            putRawPoint(cachedVertices, (PointF) texCoords.get(61));
            putRawPoint(cachedVertices, (PointF) texCoords.get(60));
            //清单46
            putRawPoint(cachedVertices, (PointF) texCoords.get(62));
            putRawPoint(cachedVertices, (PointF) texCoords.get(60));
            putRawPoint(cachedVertices, (PointF) texCoords.get(75));
            //清单47
            putRawPoint(cachedVertices, (PointF) texCoords.get(76));
            putRawPoint(cachedVertices, (PointF) texCoords.get(62));
            putRawPoint(cachedVertices, (PointF) texCoords.get(75));
            //清单48
            putRawPoint(cachedVertices, (PointF) texCoords.get(63));
            putRawPoint(cachedVertices, (PointF) texCoords.get(76));
            putRawPoint(cachedVertices, (PointF) texCoords.get(75));
            //清单49
            putRawPoint(cachedVertices, (PointF) texCoords.get(63));
            putRawPoint(cachedVertices, (PointF) texCoords.get(75));
            putRawPoint(cachedVertices, (PointF) texCoords.get(59));
            //清单50
            putRawPoint(cachedVertices, (PointF) texCoords.get(58));
            putRawPoint(cachedVertices, (PointF) texCoords.get(63));
            putRawPoint(cachedVertices, (PointF) texCoords.get(59));
            //清单51
            putRawPoint(cachedVertices, (PointF) texCoords.get(5));
            // Triangle 51 opens a fan at contour entry 5 (0.190, 0.588) that runs through 3, 52,
            // 57, 73 and 82 up to triangle 54. Triangles 57 and 58 then step on to contour entries
            // 7 and 9 while keeping entry 82.
            putRawPoint(cachedVertices, (PointF) texCoords.get(52));
            putRawPoint(cachedVertices, (PointF) texCoords.get(3));
            //清单52
            putRawPoint(cachedVertices, (PointF) texCoords.get(5));
            putRawPoint(cachedVertices, (PointF) texCoords.get(57));
            putRawPoint(cachedVertices, (PointF) texCoords.get(52));
            //清单53
            putRawPoint(cachedVertices, (PointF) texCoords.get(5));
            putRawPoint(cachedVertices, (PointF) texCoords.get(73));
            putRawPoint(cachedVertices, (PointF) texCoords.get(57));
            //清单54
            putRawPoint(cachedVertices, (PointF) texCoords.get(5));
            putRawPoint(cachedVertices, (PointF) texCoords.get(82));
            putRawPoint(cachedVertices, (PointF) texCoords.get(73));
            //清单55
            putRawPoint(cachedVertices, (PointF) texCoords.get(82));
            putRawPoint(cachedVertices, (PointF) texCoords.get(56));
            putRawPoint(cachedVertices, (PointF) texCoords.get(73));
            //清单56
            putRawPoint(cachedVertices, (PointF) texCoords.get(82));
            putRawPoint(cachedVertices, (PointF) texCoords.get(55));
            putRawPoint(cachedVertices, (PointF) texCoords.get(56));
            //清单57
            putRawPoint(cachedVertices, (PointF) texCoords.get(7));
            putRawPoint(cachedVertices, (PointF) texCoords.get(82));
            putRawPoint(cachedVertices, (PointF) texCoords.get(5));
            //清单58
            putRawPoint(cachedVertices, (PointF) texCoords.get(9));
            putRawPoint(cachedVertices, (PointF) texCoords.get(82));
            putRawPoint(cachedVertices, (PointF) texCoords.get(7));
            //清单59
            putRawPoint(cachedVertices, (PointF) texCoords.get(83));
            putRawPoint(cachedVertices, (PointF) texCoords.get(63));
            putRawPoint(cachedVertices, (PointF) texCoords.get(58));
            //清单60
            putRawPoint(cachedVertices, (PointF) texCoords.get(83));
            putRawPoint(cachedVertices, (PointF) texCoords.get(76));
            putRawPoint(cachedVertices, (PointF) texCoords.get(63));
            //清单61
            putRawPoint(cachedVertices, (PointF) texCoords.get(83));
            putRawPoint(cachedVertices, (PointF) texCoords.get(27));
            putRawPoint(cachedVertices, (PointF) texCoords.get(76));
            //清单62
            putRawPoint(cachedVertices, (PointF) texCoords.get(27));
            putRawPoint(cachedVertices, (PointF) texCoords.get(62));
            putRawPoint(cachedVertices, (PointF) texCoords.get(76));
            //清单63
            putRawPoint(cachedVertices, (PointF) texCoords.get(27));
            putRawPoint(cachedVertices, (PointF) texCoords.get(61));
            putRawPoint(cachedVertices, (PointF) texCoords.get(62));
            //清单64
            putRawPoint(cachedVertices, (PointF) texCoords.get(27));
            putRawPoint(cachedVertices, (PointF) texCoords.get(29));
            putRawPoint(cachedVertices, (PointF) texCoords.get(61));
            //清单65
            putRawPoint(cachedVertices, (PointF) texCoords.get(83));
            putRawPoint(cachedVertices, (PointF) texCoords.get(25));
            putRawPoint(cachedVertices, (PointF) texCoords.get(27));
            //清单66
            putRawPoint(cachedVertices, (PointF) texCoords.get(83));
            putRawPoint(cachedVertices, (PointF) texCoords.get(23));
            putRawPoint(cachedVertices, (PointF) texCoords.get(25));
            //清单67
            putRawPoint(cachedVertices, (PointF) texCoords.get(82));
            // Triangles 67 to 74 fan around entry 43, with outer points in the order 55, 82, 47,
            // 48, 49, 50, 51, 83, 58. Entries 47 to 51 are used in list order, so that run has to
            // keep its order for consecutive triangles to keep sharing an edge.
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            putRawPoint(cachedVertices, (PointF) texCoords.get(55));
            //清单68
            putRawPoint(cachedVertices, (PointF) texCoords.get(82));
            putRawPoint(cachedVertices, (PointF) texCoords.get(47));
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            //清单69
            putRawPoint(cachedVertices, (PointF) texCoords.get(47));
            putRawPoint(cachedVertices, (PointF) texCoords.get(48));
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            //清单70
            putRawPoint(cachedVertices, (PointF) texCoords.get(48));
            putRawPoint(cachedVertices, (PointF) texCoords.get(49));
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            //清单71
            putRawPoint(cachedVertices, (PointF) texCoords.get(49));
            putRawPoint(cachedVertices, (PointF) texCoords.get(50));
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            //清单72
            putRawPoint(cachedVertices, (PointF) texCoords.get(50));
            putRawPoint(cachedVertices, (PointF) texCoords.get(51));
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            //清单73
            putRawPoint(cachedVertices, (PointF) texCoords.get(51));
            putRawPoint(cachedVertices, (PointF) texCoords.get(83));
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            //清单74
            putRawPoint(cachedVertices, (PointF) texCoords.get(83));
            putRawPoint(cachedVertices, (PointF) texCoords.get(58));
            putRawPoint(cachedVertices, (PointF) texCoords.get(43));
            //清单75
            putRawPoint(cachedVertices, (PointF) texCoords.get(9));
            putRawPoint(cachedVertices, (PointF) texCoords.get(84));
            putRawPoint(cachedVertices, (PointF) texCoords.get(82));
            //清单76
            putRawPoint(cachedVertices, (PointF) texCoords.get(84));
            putRawPoint(cachedVertices, (PointF) texCoords.get(47));
            putRawPoint(cachedVertices, (PointF) texCoords.get(82));
            //清单77
            putRawPoint(cachedVertices, (PointF) texCoords.get(84));
            putRawPoint(cachedVertices, (PointF) texCoords.get(85));
            putRawPoint(cachedVertices, (PointF) texCoords.get(47));
            //清单78
            putRawPoint(cachedVertices, (PointF) texCoords.get(85));
            putRawPoint(cachedVertices, (PointF) texCoords.get(86));
            putRawPoint(cachedVertices, (PointF) texCoords.get(47));
            //清单79
            putRawPoint(cachedVertices, (PointF) texCoords.get(86));
            putRawPoint(cachedVertices, (PointF) texCoords.get(48));
            putRawPoint(cachedVertices, (PointF) texCoords.get(47));
            //清单80
            putRawPoint(cachedVertices, (PointF) texCoords.get(86));
            putRawPoint(cachedVertices, (PointF) texCoords.get(49));
            putRawPoint(cachedVertices, (PointF) texCoords.get(48));
            //清单81
            putRawPoint(cachedVertices, (PointF) texCoords.get(86));
            putRawPoint(cachedVertices, (PointF) texCoords.get(87));
            putRawPoint(cachedVertices, (PointF) texCoords.get(49));
            //清单82
            putRawPoint(cachedVertices, (PointF) texCoords.get(87));
            putRawPoint(cachedVertices, (PointF) texCoords.get(88));
            putRawPoint(cachedVertices, (PointF) texCoords.get(49));
            //清单83
            putRawPoint(cachedVertices, (PointF) texCoords.get(88));
            putRawPoint(cachedVertices, (PointF) texCoords.get(50));
            putRawPoint(cachedVertices, (PointF) texCoords.get(49));
            //清单84
            putRawPoint(cachedVertices, (PointF) texCoords.get(88));
            putRawPoint(cachedVertices, (PointF) texCoords.get(51));
            putRawPoint(cachedVertices, (PointF) texCoords.get(50));
            //清单85
            putRawPoint(cachedVertices, (PointF) texCoords.get(88));
            putRawPoint(cachedVertices, (PointF) texCoords.get(89));
            putRawPoint(cachedVertices, (PointF) texCoords.get(51));
            //清单86
            putRawPoint(cachedVertices, (PointF) texCoords.get(89));
            putRawPoint(cachedVertices, (PointF) texCoords.get(90));
            putRawPoint(cachedVertices, (PointF) texCoords.get(51));
            //清单87
            putRawPoint(cachedVertices, (PointF) texCoords.get(90));
            putRawPoint(cachedVertices, (PointF) texCoords.get(83));
            putRawPoint(cachedVertices, (PointF) texCoords.get(51));
            //清单88
            putRawPoint(cachedVertices, (PointF) texCoords.get(90));
            putRawPoint(cachedVertices, (PointF) texCoords.get(23));
            putRawPoint(cachedVertices, (PointF) texCoords.get(83));
            //清单89
            putRawPoint(cachedVertices, (PointF) texCoords.get(99));
            // Triangles 89 to 92 share entry 99 (0.525, 0.757) and triangles 93 to 96 share entry
            // 97 (0.467, 0.755), with 98 linking the two groups. Between them they touch each of
            // entries 84 to 90.
            putRawPoint(cachedVertices, (PointF) texCoords.get(90));
            putRawPoint(cachedVertices, (PointF) texCoords.get(89));
            //清单90
            putRawPoint(cachedVertices, (PointF) texCoords.get(99));
            putRawPoint(cachedVertices, (PointF) texCoords.get(89));
            putRawPoint(cachedVertices, (PointF) texCoords.get(88));
            //清单91
            putRawPoint(cachedVertices, (PointF) texCoords.get(99));
            putRawPoint(cachedVertices, (PointF) texCoords.get(88));
            putRawPoint(cachedVertices, (PointF) texCoords.get(87));
            //清单92
            putRawPoint(cachedVertices, (PointF) texCoords.get(98));
            putRawPoint(cachedVertices, (PointF) texCoords.get(99));
            putRawPoint(cachedVertices, (PointF) texCoords.get(87));
            //清单93
            putRawPoint(cachedVertices, (PointF) texCoords.get(97));
            putRawPoint(cachedVertices, (PointF) texCoords.get(98));
            putRawPoint(cachedVertices, (PointF) texCoords.get(87));
            //清单94
            putRawPoint(cachedVertices, (PointF) texCoords.get(97));
            putRawPoint(cachedVertices, (PointF) texCoords.get(87));
            putRawPoint(cachedVertices, (PointF) texCoords.get(86));
            //清单95
            putRawPoint(cachedVertices, (PointF) texCoords.get(97));
            putRawPoint(cachedVertices, (PointF) texCoords.get(86));
            putRawPoint(cachedVertices, (PointF) texCoords.get(85));
            //清单96
            putRawPoint(cachedVertices, (PointF) texCoords.get(84));
            putRawPoint(cachedVertices, (PointF) texCoords.get(97));
            putRawPoint(cachedVertices, (PointF) texCoords.get(85));
            //清单97
            putRawPoint(cachedVertices, (PointF) texCoords.get(9));
            // Triangles 97 to 110 zigzag between contour entries 9, 11, 13, 15, 16, 17, 19, 21, 23
            // and the inner chain 84, 95, 94, 93, 92, 91, 90. This first one is (0.252, 0.756),
            // (0.306, 0.828), (0.380, 0.736) and fills slots 582 to 587.
            putRawPoint(cachedVertices, (PointF) texCoords.get(11));
            putRawPoint(cachedVertices, (PointF) texCoords.get(84));
            //清单98
            putRawPoint(cachedVertices, (PointF) texCoords.get(11));
            putRawPoint(cachedVertices, (PointF) texCoords.get(95));
            putRawPoint(cachedVertices, (PointF) texCoords.get(84));
            //清单99
            putRawPoint(cachedVertices, (PointF) texCoords.get(11));
            putRawPoint(cachedVertices, (PointF) texCoords.get(13));
            putRawPoint(cachedVertices, (PointF) texCoords.get(95));
            //清单100
            putRawPoint(cachedVertices, (PointF) texCoords.get(13));
            putRawPoint(cachedVertices, (PointF) texCoords.get(15));
            putRawPoint(cachedVertices, (PointF) texCoords.get(95));
            //清单101
            putRawPoint(cachedVertices, (PointF) texCoords.get(15));
            putRawPoint(cachedVertices, (PointF) texCoords.get(94));
            putRawPoint(cachedVertices, (PointF) texCoords.get(95));
            //清单102
            putRawPoint(cachedVertices, (PointF) texCoords.get(15));
            putRawPoint(cachedVertices, (PointF) texCoords.get(93));
            putRawPoint(cachedVertices, (PointF) texCoords.get(94));
            //清单103
            putRawPoint(cachedVertices, (PointF) texCoords.get(15));
            putRawPoint(cachedVertices, (PointF) texCoords.get(16));
            putRawPoint(cachedVertices, (PointF) texCoords.get(93));
            //清单104
            putRawPoint(cachedVertices, (PointF) texCoords.get(16));
            putRawPoint(cachedVertices, (PointF) texCoords.get(17));
            putRawPoint(cachedVertices, (PointF) texCoords.get(93));
            //清单105
            putRawPoint(cachedVertices, (PointF) texCoords.get(17));
            putRawPoint(cachedVertices, (PointF) texCoords.get(92));
            putRawPoint(cachedVertices, (PointF) texCoords.get(93));
            //清单106
            putRawPoint(cachedVertices, (PointF) texCoords.get(17));
            putRawPoint(cachedVertices, (PointF) texCoords.get(91));
            putRawPoint(cachedVertices, (PointF) texCoords.get(92));
            //清单107
            putRawPoint(cachedVertices, (PointF) texCoords.get(17));
            putRawPoint(cachedVertices, (PointF) texCoords.get(19));
            putRawPoint(cachedVertices, (PointF) texCoords.get(91));
            //清单108
            putRawPoint(cachedVertices, (PointF) texCoords.get(19));
            putRawPoint(cachedVertices, (PointF) texCoords.get(21));
            putRawPoint(cachedVertices, (PointF) texCoords.get(91));
            //清单109
            putRawPoint(cachedVertices, (PointF) texCoords.get(21));
            putRawPoint(cachedVertices, (PointF) texCoords.get(90));
            putRawPoint(cachedVertices, (PointF) texCoords.get(91));
            //清单110
            putRawPoint(cachedVertices, (PointF) texCoords.get(21));
            putRawPoint(cachedVertices, (PointF) texCoords.get(23));
            putRawPoint(cachedVertices, (PointF) texCoords.get(90));
            //清单111
            putRawPoint(cachedVertices, (PointF) texCoords.get(91));
            // Triangles 111 to 113 share entry 101 (0.525, 0.767), triangle 114 joins 93, 101 and
            // 102, and triangles 115 to 118 share entry 103 (0.464, 0.764). Triangle 111 begins at
            // slot 666.
            putRawPoint(cachedVertices, (PointF) texCoords.get(90));
            putRawPoint(cachedVertices, (PointF) texCoords.get(101));
            //清单112
            putRawPoint(cachedVertices, (PointF) texCoords.get(92));
            putRawPoint(cachedVertices, (PointF) texCoords.get(91));
            putRawPoint(cachedVertices, (PointF) texCoords.get(101));
            //清单113
            putRawPoint(cachedVertices, (PointF) texCoords.get(93));
            putRawPoint(cachedVertices, (PointF) texCoords.get(92));
            putRawPoint(cachedVertices, (PointF) texCoords.get(101));
            //清单114
            putRawPoint(cachedVertices, (PointF) texCoords.get(93));
            putRawPoint(cachedVertices, (PointF) texCoords.get(101));
            putRawPoint(cachedVertices, (PointF) texCoords.get(102));
            //清单115
            putRawPoint(cachedVertices, (PointF) texCoords.get(93));
            putRawPoint(cachedVertices, (PointF) texCoords.get(102));
            putRawPoint(cachedVertices, (PointF) texCoords.get(103));
            //清单116
            putRawPoint(cachedVertices, (PointF) texCoords.get(94));
            putRawPoint(cachedVertices, (PointF) texCoords.get(93));
            putRawPoint(cachedVertices, (PointF) texCoords.get(103));
            //清单117
            putRawPoint(cachedVertices, (PointF) texCoords.get(95));
            putRawPoint(cachedVertices, (PointF) texCoords.get(94));
            putRawPoint(cachedVertices, (PointF) texCoords.get(103));
            //清单118
            putRawPoint(cachedVertices, (PointF) texCoords.get(84));
            putRawPoint(cachedVertices, (PointF) texCoords.get(95));
            putRawPoint(cachedVertices, (PointF) texCoords.get(103));
            //清单119
            putRawPoint(cachedVertices, (PointF) texCoords.get(35));
            // Triangles 119 to 122 all include entry 36 (0.378, 0.34), with neighbours 35, 40, 39,
            // 38 and 37 from the two runs of five that begin at index 33. Triangle 119 itself
            // stretches from x = 0.322 to x = 0.682.
            putRawPoint(cachedVertices, (PointF) texCoords.get(36));
            putRawPoint(cachedVertices, (PointF) texCoords.get(40));
            //清单120
            putRawPoint(cachedVertices, (PointF) texCoords.get(36));
            putRawPoint(cachedVertices, (PointF) texCoords.get(39));
            putRawPoint(cachedVertices, (PointF) texCoords.get(40));
            //清单121
            putRawPoint(cachedVertices, (PointF) texCoords.get(36));
            putRawPoint(cachedVertices, (PointF) texCoords.get(38));
            putRawPoint(cachedVertices, (PointF) texCoords.get(39));
            //清单122
            putRawPoint(cachedVertices, (PointF) texCoords.get(36));
            // Triangle 122 fills slots 732 to 737, the last six of 738, so the array is exactly
            // full and staticWriteIndex ends at 737.
            putRawPoint(cachedVertices, (PointF) texCoords.get(37));
            putRawPoint(cachedVertices, (PointF) texCoords.get(38));
        }
        // Only reached after a fresh build; once the array exists, calls return from the check at
        // the top.
        return cachedVertices;
    }

    /**
     * Copies a table point into the array unscaled, since the table already holds 0..1 values, and
     * advances staticWriteIndex by two. It touches no instance state, so getCachedVertices can
     * call it without an instance.
     */
    private static void putRawPoint(float[] vertices, PointF point) {
        // A null point would be skipped without moving the cursor. Every entry added in the static
        // block is a new PointF, so each triangle block adds exactly six floats.
        if (point == null) {
            return;
        }
        // x goes to the next slot and y to the one after it, so the p-th point of the build sits
        // at slots 2p and 2p+1.
        vertices[++staticWriteIndex] = point.x;
        vertices[++staticWriteIndex] = point.y;
    }

    /**
     * 从人脸检测的结果填充顶点信息
     */
    public final float[] inflate(FaceFrame model) {
        // Returns null for a missing frame or one with no points, leaving model, vertices and
        // writeIndex as they were. Otherwise it writes the same 123 triangles as
        // getCachedVertices, in the same order, taking each point from model.allPoints and scaling
        // it through putVertex. A non-empty list shorter than 104 makes a get call throw
        // IndexOutOfBoundsException after the triangles before it have already been written.
        if (model == null || model.allPoints.isEmpty()) {
            return null;
        }

        // Must come before the putVertex calls, which divide by the upright frame size
        // (previewHeight wide, previewWidth high).
        this.model = model;
        // Only indices 0 to 103 are read. Each element is cast to PointF, so an element of another
        // type throws ClassCastException, while a null element is skipped by putVertex.
        ArrayList mesh = model.allPoints;

        // The array is allocated once per instance and reused, so each call returns the same
        // object. A caller has to finish reading one frame before the next inflate overwrites it.
        if (vertices == null) {
            vertices = new float[6 * 123];
        }
        // Resetting here keeps the fill starting at slot 0 even when the previous call stopped
        // part way, for example after a short point list threw before the reset at the end.
        writeIndex = -1;
        //因为x、y不对称，不管x是宽还是高，就用y乘以1.7777
        //清单0
        putVertex(vertices, (PointF) mesh.get(0));
        // Triangle 0 reads detected points 0, 3 and 52, the same indices as the table entries at
        // slots 0 to 5 of the texture array. For a frame with previewHeight 720 and previewWidth
        // 1280, detected point 0 at (100, 400) becomes 100 / 720 = 0.1389 and 400 / 1280 × 1.77778
        // = 0.5556.
        putVertex(vertices, (PointF) mesh.get(3));
        putVertex(vertices, (PointF) mesh.get(52));
        //清单1
        putVertex(vertices, (PointF) mesh.get(0));
        putVertex(vertices, (PointF) mesh.get(52));
        putVertex(vertices, (PointF) mesh.get(33));
        //清单2
        putVertex(vertices, (PointF) mesh.get(52));
        putVertex(vertices, (PointF) mesh.get(64));
        putVertex(vertices, (PointF) mesh.get(33));
        //清单3
        putVertex(vertices, (PointF) mesh.get(52));
        putVertex(vertices, (PointF) mesh.get(53));
        putVertex(vertices, (PointF) mesh.get(64));
        //清单4
        putVertex(vertices, (PointF) mesh.get(53));
        putVertex(vertices, (PointF) mesh.get(65));
        putVertex(vertices, (PointF) mesh.get(64));
        //清单5
        putVertex(vertices, (PointF) mesh.get(53));
        putVertex(vertices, (PointF) mesh.get(66));
        putVertex(vertices, (PointF) mesh.get(65));
        //清单6
        putVertex(vertices, (PointF) mesh.get(53));
        putVertex(vertices, (PointF) mesh.get(72));
        putVertex(vertices, (PointF) mesh.get(66));
        //清单7
        putVertex(vertices, (PointF) mesh.get(72));
        putVertex(vertices, (PointF) mesh.get(54));
        putVertex(vertices, (PointF) mesh.get(66));
        //清单8
        putVertex(vertices, (PointF) mesh.get(54));
        putVertex(vertices, (PointF) mesh.get(67));
        putVertex(vertices, (PointF) mesh.get(66));
        //清单9
        putVertex(vertices, (PointF) mesh.get(54));
        putVertex(vertices, (PointF) mesh.get(55));
        putVertex(vertices, (PointF) mesh.get(67));
        //清单10
        putVertex(vertices, (PointF) mesh.get(67));
        putVertex(vertices, (PointF) mesh.get(55));
        putVertex(vertices, (PointF) mesh.get(43));
        //清单11
        putVertex(vertices, (PointF) mesh.get(56));
        // Triangle 11 writes points 56, 55 and 54 to slots 66 to 71 in the order listed. The order
        // has to equal the texture list's order because the pairing is per slot, not per point.
        putVertex(vertices, (PointF) mesh.get(55));
        putVertex(vertices, (PointF) mesh.get(54));
        //清单12
        putVertex(vertices, (PointF) mesh.get(56));
        putVertex(vertices, (PointF) mesh.get(54));
        putVertex(vertices, (PointF) mesh.get(72));
        //清单13
        putVertex(vertices, (PointF) mesh.get(73));
        putVertex(vertices, (PointF) mesh.get(56));
        putVertex(vertices, (PointF) mesh.get(72));
        //清单14
        putVertex(vertices, (PointF) mesh.get(57));
        putVertex(vertices, (PointF) mesh.get(73));
        putVertex(vertices, (PointF) mesh.get(72));
        //清单15
        putVertex(vertices, (PointF) mesh.get(57));
        putVertex(vertices, (PointF) mesh.get(72));
        putVertex(vertices, (PointF) mesh.get(53));
        //清单16
        putVertex(vertices, (PointF) mesh.get(52));
        putVertex(vertices, (PointF) mesh.get(57));
        putVertex(vertices, (PointF) mesh.get(53));
        //清单17
        putVertex(vertices, (PointF) mesh.get(33));
        putVertex(vertices, (PointF) mesh.get(64));
        putVertex(vertices, (PointF) mesh.get(34));
        //清单18
        putVertex(vertices, (PointF) mesh.get(64));
        putVertex(vertices, (PointF) mesh.get(35));
        putVertex(vertices, (PointF) mesh.get(34));
        //清单19
        putVertex(vertices, (PointF) mesh.get(65));
        putVertex(vertices, (PointF) mesh.get(35));
        putVertex(vertices, (PointF) mesh.get(34));
        //清单20
        putVertex(vertices, (PointF) mesh.get(65));
        putVertex(vertices, (PointF) mesh.get(36));
        putVertex(vertices, (PointF) mesh.get(35));
        //清单21
        putVertex(vertices, (PointF) mesh.get(65));
        putVertex(vertices, (PointF) mesh.get(66));
        putVertex(vertices, (PointF) mesh.get(36));
        //清单22
        putVertex(vertices, (PointF) mesh.get(66));
        putVertex(vertices, (PointF) mesh.get(67));
        putVertex(vertices, (PointF) mesh.get(36));
        //清单23
        putVertex(vertices, (PointF) mesh.get(67));
        putVertex(vertices, (PointF) mesh.get(37));
        putVertex(vertices, (PointF) mesh.get(36));
        //清单24
        putVertex(vertices, (PointF) mesh.get(67));
        // Triangle 24 writes slots 144 to 149. Changing a triple in only one of the two lists
        // mis-textures just that triangle. Adding or removing a block in only one list shifts
        // every later triangle by six slots.
        putVertex(vertices, (PointF) mesh.get(43));
        putVertex(vertices, (PointF) mesh.get(37));
        //清单25
        putVertex(vertices, (PointF) mesh.get(43));
        putVertex(vertices, (PointF) mesh.get(38));
        putVertex(vertices, (PointF) mesh.get(37));
        //清单26
        putVertex(vertices, (PointF) mesh.get(43));
        putVertex(vertices, (PointF) mesh.get(68));
        putVertex(vertices, (PointF) mesh.get(38));
        //清单27
        putVertex(vertices, (PointF) mesh.get(43));
        putVertex(vertices, (PointF) mesh.get(58));
        putVertex(vertices, (PointF) mesh.get(68));
        //清单28
        putVertex(vertices, (PointF) mesh.get(58));
        putVertex(vertices, (PointF) mesh.get(59));
        putVertex(vertices, (PointF) mesh.get(68));
        //清单29
        putVertex(vertices, (PointF) mesh.get(59));
        putVertex(vertices, (PointF) mesh.get(69));
        putVertex(vertices, (PointF) mesh.get(68));
        //清单30
        putVertex(vertices, (PointF) mesh.get(59));
        putVertex(vertices, (PointF) mesh.get(75));
        putVertex(vertices, (PointF) mesh.get(69));
        //清单31
        putVertex(vertices, (PointF) mesh.get(75));
        putVertex(vertices, (PointF) mesh.get(60));
        putVertex(vertices, (PointF) mesh.get(69));
        //清单32
        putVertex(vertices, (PointF) mesh.get(60));
        putVertex(vertices, (PointF) mesh.get(70));
        putVertex(vertices, (PointF) mesh.get(69));
        //清单33
        putVertex(vertices, (PointF) mesh.get(60));
        putVertex(vertices, (PointF) mesh.get(71));
        putVertex(vertices, (PointF) mesh.get(70));
        //清单34
        putVertex(vertices, (PointF) mesh.get(60));
        putVertex(vertices, (PointF) mesh.get(61));
        putVertex(vertices, (PointF) mesh.get(71));
        //清单35
        putVertex(vertices, (PointF) mesh.get(61));
        putVertex(vertices, (PointF) mesh.get(42));
        putVertex(vertices, (PointF) mesh.get(71));
        //清单36
        putVertex(vertices, (PointF) mesh.get(61));
        putVertex(vertices, (PointF) mesh.get(32));
        putVertex(vertices, (PointF) mesh.get(42));
        //清单37
        putVertex(vertices, (PointF) mesh.get(61));
        putVertex(vertices, (PointF) mesh.get(29));
        putVertex(vertices, (PointF) mesh.get(32));
        //清单38
        putVertex(vertices, (PointF) mesh.get(68));
        putVertex(vertices, (PointF) mesh.get(39));
        putVertex(vertices, (PointF) mesh.get(38));
        //清单39
        putVertex(vertices, (PointF) mesh.get(68));
        putVertex(vertices, (PointF) mesh.get(69));
        putVertex(vertices, (PointF) mesh.get(39));
        //清单40
        putVertex(vertices, (PointF) mesh.get(69));
        putVertex(vertices, (PointF) mesh.get(70));
        putVertex(vertices, (PointF) mesh.get(39));
        //清单41
        putVertex(vertices, (PointF) mesh.get(70));
        putVertex(vertices, (PointF) mesh.get(40));
        putVertex(vertices, (PointF) mesh.get(39));
        //清单42
        putVertex(vertices, (PointF) mesh.get(70));
        putVertex(vertices, (PointF) mesh.get(41));
        putVertex(vertices, (PointF) mesh.get(40));
        //清单43
        putVertex(vertices, (PointF) mesh.get(70));
        putVertex(vertices, (PointF) mesh.get(71));
        putVertex(vertices, (PointF) mesh.get(41));
        //清单44
        putVertex(vertices, (PointF) mesh.get(71));
        putVertex(vertices, (PointF) mesh.get(42));
        putVertex(vertices, (PointF) mesh.get(41));
        //清单45
        putVertex(vertices, (PointF) mesh.get(62));
        // Triangle 45 (slots 270 to 275) starts a ring around point 62. Triangles 45 to 47, 62 and
        // 63 enclose it, with outer points running 61, 60, 75, 76, 27 and back to 61.
        putVertex(vertices, (PointF) mesh.get(61));
        putVertex(vertices, (PointF) mesh.get(60));
        //清单46
        putVertex(vertices, (PointF) mesh.get(62));
        putVertex(vertices, (PointF) mesh.get(60));
        putVertex(vertices, (PointF) mesh.get(75));
        //清单47
        putVertex(vertices, (PointF) mesh.get(76));
        putVertex(vertices, (PointF) mesh.get(62));
        putVertex(vertices, (PointF) mesh.get(75));
        //清单48
        putVertex(vertices, (PointF) mesh.get(63));
        putVertex(vertices, (PointF) mesh.get(76));
        putVertex(vertices, (PointF) mesh.get(75));
        //清单49
        putVertex(vertices, (PointF) mesh.get(63));
        putVertex(vertices, (PointF) mesh.get(75));
        putVertex(vertices, (PointF) mesh.get(59));
        //清单50
        putVertex(vertices, (PointF) mesh.get(58));
        putVertex(vertices, (PointF) mesh.get(63));
        putVertex(vertices, (PointF) mesh.get(59));
        //清单51
        putVertex(vertices, (PointF) mesh.get(5));
        putVertex(vertices, (PointF) mesh.get(52));
        putVertex(vertices, (PointF) mesh.get(3));
        //清单52
        putVertex(vertices, (PointF) mesh.get(5));
        putVertex(vertices, (PointF) mesh.get(57));
        putVertex(vertices, (PointF) mesh.get(52));
        //清单53
        putVertex(vertices, (PointF) mesh.get(5));
        putVertex(vertices, (PointF) mesh.get(73));
        putVertex(vertices, (PointF) mesh.get(57));
        //清单54
        putVertex(vertices, (PointF) mesh.get(5));
        putVertex(vertices, (PointF) mesh.get(82));
        putVertex(vertices, (PointF) mesh.get(73));
        //清单55
        putVertex(vertices, (PointF) mesh.get(82));
        putVertex(vertices, (PointF) mesh.get(56));
        putVertex(vertices, (PointF) mesh.get(73));
        //清单56
        putVertex(vertices, (PointF) mesh.get(82));
        putVertex(vertices, (PointF) mesh.get(55));
        putVertex(vertices, (PointF) mesh.get(56));
        //清单57
        putVertex(vertices, (PointF) mesh.get(7));
        putVertex(vertices, (PointF) mesh.get(82));
        putVertex(vertices, (PointF) mesh.get(5));
        //清单58
        putVertex(vertices, (PointF) mesh.get(9));
        putVertex(vertices, (PointF) mesh.get(82));
        putVertex(vertices, (PointF) mesh.get(7));
        //清单59
        putVertex(vertices, (PointF) mesh.get(83));
        putVertex(vertices, (PointF) mesh.get(63));
        putVertex(vertices, (PointF) mesh.get(58));
        //清单60
        putVertex(vertices, (PointF) mesh.get(83));
        putVertex(vertices, (PointF) mesh.get(76));
        putVertex(vertices, (PointF) mesh.get(63));
        //清单61
        putVertex(vertices, (PointF) mesh.get(83));
        putVertex(vertices, (PointF) mesh.get(27));
        putVertex(vertices, (PointF) mesh.get(76));
        //清单62
        putVertex(vertices, (PointF) mesh.get(27));
        putVertex(vertices, (PointF) mesh.get(62));
        putVertex(vertices, (PointF) mesh.get(76));
        //清单63
        putVertex(vertices, (PointF) mesh.get(27));
        putVertex(vertices, (PointF) mesh.get(61));
        putVertex(vertices, (PointF) mesh.get(62));
        //清单64
        putVertex(vertices, (PointF) mesh.get(27));
        putVertex(vertices, (PointF) mesh.get(29));
        putVertex(vertices, (PointF) mesh.get(61));
        //清单65
        putVertex(vertices, (PointF) mesh.get(83));
        putVertex(vertices, (PointF) mesh.get(25));
        putVertex(vertices, (PointF) mesh.get(27));
        //清单66
        putVertex(vertices, (PointF) mesh.get(83));
        putVertex(vertices, (PointF) mesh.get(23));
        putVertex(vertices, (PointF) mesh.get(25));
        //清单67
        putVertex(vertices, (PointF) mesh.get(82));
        // Triangle 67 writes slots 402 to 407. Point 43 is read again in each of triangles 67 to
        // 74 because positions are stored per triangle corner. A null point 43 would shift
        // everything from slot 64, its first use in triangle 10, onwards.
        putVertex(vertices, (PointF) mesh.get(43));
        putVertex(vertices, (PointF) mesh.get(55));
        //清单68
        putVertex(vertices, (PointF) mesh.get(82));
        putVertex(vertices, (PointF) mesh.get(47));
        putVertex(vertices, (PointF) mesh.get(43));
        //清单69
        putVertex(vertices, (PointF) mesh.get(47));
        putVertex(vertices, (PointF) mesh.get(48));
        putVertex(vertices, (PointF) mesh.get(43));
        //清单70
        putVertex(vertices, (PointF) mesh.get(48));
        putVertex(vertices, (PointF) mesh.get(49));
        putVertex(vertices, (PointF) mesh.get(43));
        //清单71
        putVertex(vertices, (PointF) mesh.get(49));
        putVertex(vertices, (PointF) mesh.get(50));
        putVertex(vertices, (PointF) mesh.get(43));
        //清单72
        putVertex(vertices, (PointF) mesh.get(50));
        putVertex(vertices, (PointF) mesh.get(51));
        putVertex(vertices, (PointF) mesh.get(43));
        //清单73
        putVertex(vertices, (PointF) mesh.get(51));
        putVertex(vertices, (PointF) mesh.get(83));
        putVertex(vertices, (PointF) mesh.get(43));
        //清单74
        putVertex(vertices, (PointF) mesh.get(83));
        putVertex(vertices, (PointF) mesh.get(58));
        putVertex(vertices, (PointF) mesh.get(43));
        //清单75
        putVertex(vertices, (PointF) mesh.get(9));
        putVertex(vertices, (PointF) mesh.get(84));
        putVertex(vertices, (PointF) mesh.get(82));
        //清单76
        putVertex(vertices, (PointF) mesh.get(84));
        putVertex(vertices, (PointF) mesh.get(47));
        putVertex(vertices, (PointF) mesh.get(82));
        //清单77
        putVertex(vertices, (PointF) mesh.get(84));
        putVertex(vertices, (PointF) mesh.get(85));
        putVertex(vertices, (PointF) mesh.get(47));
        //清单78
        putVertex(vertices, (PointF) mesh.get(85));
        putVertex(vertices, (PointF) mesh.get(86));
        putVertex(vertices, (PointF) mesh.get(47));
        //清单79
        putVertex(vertices, (PointF) mesh.get(86));
        putVertex(vertices, (PointF) mesh.get(48));
        putVertex(vertices, (PointF) mesh.get(47));
        //清单80
        putVertex(vertices, (PointF) mesh.get(86));
        putVertex(vertices, (PointF) mesh.get(49));
        putVertex(vertices, (PointF) mesh.get(48));
        //清单81
        putVertex(vertices, (PointF) mesh.get(86));
        putVertex(vertices, (PointF) mesh.get(87));
        putVertex(vertices, (PointF) mesh.get(49));
        //清单82
        putVertex(vertices, (PointF) mesh.get(87));
        putVertex(vertices, (PointF) mesh.get(88));
        putVertex(vertices, (PointF) mesh.get(49));
        //清单83
        putVertex(vertices, (PointF) mesh.get(88));
        putVertex(vertices, (PointF) mesh.get(50));
        putVertex(vertices, (PointF) mesh.get(49));
        //清单84
        putVertex(vertices, (PointF) mesh.get(88));
        putVertex(vertices, (PointF) mesh.get(51));
        putVertex(vertices, (PointF) mesh.get(50));
        //清单85
        putVertex(vertices, (PointF) mesh.get(88));
        putVertex(vertices, (PointF) mesh.get(89));
        putVertex(vertices, (PointF) mesh.get(51));
        //清单86
        putVertex(vertices, (PointF) mesh.get(89));
        putVertex(vertices, (PointF) mesh.get(90));
        putVertex(vertices, (PointF) mesh.get(51));
        //清单87
        putVertex(vertices, (PointF) mesh.get(90));
        putVertex(vertices, (PointF) mesh.get(83));
        putVertex(vertices, (PointF) mesh.get(51));
        //清单88
        putVertex(vertices, (PointF) mesh.get(90));
        putVertex(vertices, (PointF) mesh.get(23));
        putVertex(vertices, (PointF) mesh.get(83));
        //清单89
        putVertex(vertices, (PointF) mesh.get(99));
        // Triangle 89 begins at slot 534 (89 × 6) in both arrays. Points 99, 98 and 97 read from
        // here to triangle 96 come from the detector's 96–100 run, indexed the same as the table.
        putVertex(vertices, (PointF) mesh.get(90));
        putVertex(vertices, (PointF) mesh.get(89));
        //清单90
        putVertex(vertices, (PointF) mesh.get(99));
        putVertex(vertices, (PointF) mesh.get(89));
        putVertex(vertices, (PointF) mesh.get(88));
        //清单91
        putVertex(vertices, (PointF) mesh.get(99));
        putVertex(vertices, (PointF) mesh.get(88));
        putVertex(vertices, (PointF) mesh.get(87));
        //清单92
        putVertex(vertices, (PointF) mesh.get(98));
        putVertex(vertices, (PointF) mesh.get(99));
        putVertex(vertices, (PointF) mesh.get(87));
        //清单93
        putVertex(vertices, (PointF) mesh.get(97));
        putVertex(vertices, (PointF) mesh.get(98));
        putVertex(vertices, (PointF) mesh.get(87));
        //清单94
        putVertex(vertices, (PointF) mesh.get(97));
        putVertex(vertices, (PointF) mesh.get(87));
        putVertex(vertices, (PointF) mesh.get(86));
        //清单95
        putVertex(vertices, (PointF) mesh.get(97));
        putVertex(vertices, (PointF) mesh.get(86));
        putVertex(vertices, (PointF) mesh.get(85));
        //清单96
        putVertex(vertices, (PointF) mesh.get(84));
        putVertex(vertices, (PointF) mesh.get(97));
        putVertex(vertices, (PointF) mesh.get(85));
        //清单97
        putVertex(vertices, (PointF) mesh.get(9));
        // Triangle 97 fills slots 582 to 587. With previewHeight 720 and previewWidth 1280, a
        // point 9 at (180, 1000) becomes 0.25 and 1000 / 1280 × 1.77778 = 1.3889, above 1 because
        // only y carries the 1.77778 factor.
        putVertex(vertices, (PointF) mesh.get(11));
        putVertex(vertices, (PointF) mesh.get(84));
        //清单98
        putVertex(vertices, (PointF) mesh.get(11));
        putVertex(vertices, (PointF) mesh.get(95));
        putVertex(vertices, (PointF) mesh.get(84));
        //清单99
        putVertex(vertices, (PointF) mesh.get(11));
        putVertex(vertices, (PointF) mesh.get(13));
        putVertex(vertices, (PointF) mesh.get(95));
        //清单100
        putVertex(vertices, (PointF) mesh.get(13));
        putVertex(vertices, (PointF) mesh.get(15));
        putVertex(vertices, (PointF) mesh.get(95));
        //清单101
        putVertex(vertices, (PointF) mesh.get(15));
        putVertex(vertices, (PointF) mesh.get(94));
        putVertex(vertices, (PointF) mesh.get(95));
        //清单102
        putVertex(vertices, (PointF) mesh.get(15));
        putVertex(vertices, (PointF) mesh.get(93));
        putVertex(vertices, (PointF) mesh.get(94));
        //清单103
        putVertex(vertices, (PointF) mesh.get(15));
        putVertex(vertices, (PointF) mesh.get(16));
        putVertex(vertices, (PointF) mesh.get(93));
        //清单104
        putVertex(vertices, (PointF) mesh.get(16));
        putVertex(vertices, (PointF) mesh.get(17));
        putVertex(vertices, (PointF) mesh.get(93));
        //清单105
        putVertex(vertices, (PointF) mesh.get(17));
        putVertex(vertices, (PointF) mesh.get(92));
        putVertex(vertices, (PointF) mesh.get(93));
        //清单106
        putVertex(vertices, (PointF) mesh.get(17));
        putVertex(vertices, (PointF) mesh.get(91));
        putVertex(vertices, (PointF) mesh.get(92));
        //清单107
        putVertex(vertices, (PointF) mesh.get(17));
        putVertex(vertices, (PointF) mesh.get(19));
        putVertex(vertices, (PointF) mesh.get(91));
        //清单108
        putVertex(vertices, (PointF) mesh.get(19));
        putVertex(vertices, (PointF) mesh.get(21));
        putVertex(vertices, (PointF) mesh.get(91));
        //清单109
        putVertex(vertices, (PointF) mesh.get(21));
        putVertex(vertices, (PointF) mesh.get(90));
        putVertex(vertices, (PointF) mesh.get(91));
        //清单110
        putVertex(vertices, (PointF) mesh.get(21));
        putVertex(vertices, (PointF) mesh.get(23));
        putVertex(vertices, (PointF) mesh.get(90));
        //清单111
        putVertex(vertices, (PointF) mesh.get(91));
        // Triangle 111 begins at slot 666. Because the block order matches the texture list, slot
        // 666 pairs detected point 91 with table entry 91 at (0.568, 0.785).
        putVertex(vertices, (PointF) mesh.get(90));
        putVertex(vertices, (PointF) mesh.get(101));
        //清单112
        putVertex(vertices, (PointF) mesh.get(92));
        putVertex(vertices, (PointF) mesh.get(91));
        putVertex(vertices, (PointF) mesh.get(101));
        //清单113
        putVertex(vertices, (PointF) mesh.get(93));
        putVertex(vertices, (PointF) mesh.get(92));
        putVertex(vertices, (PointF) mesh.get(101));
        //清单114
        putVertex(vertices, (PointF) mesh.get(93));
        putVertex(vertices, (PointF) mesh.get(101));
        putVertex(vertices, (PointF) mesh.get(102));
        //清单115
        putVertex(vertices, (PointF) mesh.get(93));
        putVertex(vertices, (PointF) mesh.get(102));
        putVertex(vertices, (PointF) mesh.get(103));
        //清单116
        putVertex(vertices, (PointF) mesh.get(94));
        putVertex(vertices, (PointF) mesh.get(93));
        putVertex(vertices, (PointF) mesh.get(103));
        //清单117
        putVertex(vertices, (PointF) mesh.get(95));
        putVertex(vertices, (PointF) mesh.get(94));
        putVertex(vertices, (PointF) mesh.get(103));
        //清单118
        putVertex(vertices, (PointF) mesh.get(84));
        putVertex(vertices, (PointF) mesh.get(95));
        putVertex(vertices, (PointF) mesh.get(103));
        //清单119
        putVertex(vertices, (PointF) mesh.get(35));
        // Triangle 119 starts at slot 714, and the last four triangles reuse point 36 as in the
        // texture list. Points on the same row share a result: y = 320 on a frame with
        // previewWidth 1280 maps to 0.25 × 1.77778 = 0.4444 for each of them.
        putVertex(vertices, (PointF) mesh.get(36));
        putVertex(vertices, (PointF) mesh.get(40));
        //清单120
        putVertex(vertices, (PointF) mesh.get(36));
        putVertex(vertices, (PointF) mesh.get(39));
        putVertex(vertices, (PointF) mesh.get(40));
        //清单121
        putVertex(vertices, (PointF) mesh.get(36));
        putVertex(vertices, (PointF) mesh.get(38));
        putVertex(vertices, (PointF) mesh.get(39));
        //清单122
        putVertex(vertices, (PointF) mesh.get(36));
        // Triangle 122 writes slots 732 to 737, so with no null points the buffer ends exactly
        // full.
        putVertex(vertices, (PointF) mesh.get(37));
        putVertex(vertices, (PointF) mesh.get(38));

        // Logs the final cursor: 737 when all 369 points were non-null, and two less for each null
        // point that putVertex skipped.
        Logger.debug("VertexInflater", "mVexIndex = " + writeIndex);
        // Returned to -1 so that between calls the cursor matches its state at construction rather
        // than the 737 of this frame.
        writeIndex = -1;
        // Returns the instance's buffer itself, not a copy, so the next inflate on this instance
        // rewrites it in place.
        return vertices;
    }
}
