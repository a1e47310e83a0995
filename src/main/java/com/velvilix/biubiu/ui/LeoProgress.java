package com.velvilix.biubiu.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The two-part progress bar under the name the upload progress views use.
 */
public class LeoProgress extends LeoMediaProgressBar {

    public LeoProgress(Context context) {
        super(context);
    }

    public LeoProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
