/*
 * Exposes one native method that takes an Android bitmap and returns an int.
 */
package com.velvilix.biubiu.texturecache;

public class Bitmap {
    public static native int pinBitmap(android.graphics.Bitmap bitmap);
}
