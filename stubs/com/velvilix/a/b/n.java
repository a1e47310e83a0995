package com.velvilix.a.b;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Universal Image Loader's ImageAware under its obfuscated name: the target a
 * displayer puts a drawable into (a = setImageDrawable).
 */
public interface n {
    void a(Drawable drawable);
}
