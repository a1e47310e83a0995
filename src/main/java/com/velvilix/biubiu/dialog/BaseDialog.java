/*
 * Base for the app's dialogs that applies the shared R.style.Dialog theme to each instance.
 */
package com.velvilix.biubiu.dialog;

import android.app.Dialog;
import android.content.Context;

import com.velvilix.biubiu.R;

public class BaseDialog extends Dialog
{

    public BaseDialog(Context context)
    {
        super(context, R.style.Dialog);
    }
}
