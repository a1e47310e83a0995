package com.velvilix.biubiu.dialog;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * A spinner with "please wait", shown while a request runs (deleting a video).
 */
public final class LoadingDialog extends BaseDialog
{

    public LoadingDialog(Context context)
    {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(com.velvilix.biubiu.R.layout.dialog_loading, null));
    }
}
