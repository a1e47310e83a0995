/*
 * Dialog whose whole content is the dialog_custom_layout resource, inflated with no parent from
 * the context it is built with.
 */
package com.velvilix.biubiu.dialog;

import android.content.Context;
import android.view.LayoutInflater;

public final class CustomLayoutDialog extends BaseDialog
{

    private Context context;

    public CustomLayoutDialog(Context context1)
    {
        super(context1);
        context = context1;
        setContentView(LayoutInflater.from(context).inflate(com.velvilix.biubiu.R.layout.dialog_custom_layout, null));
    }
}
