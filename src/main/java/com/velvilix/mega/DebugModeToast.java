/*
 * Shows a long toast, through the stored app context, warning that debug mode must be off in
 * release builds.
 */
package com.velvilix.mega;

import android.widget.Toast;

final class DebugModeToast implements Runnable
{

    @Override
    public final void run()
    {
        Toast.makeText(LeoMegaSdk.appContext, "MEGA SDK当前运行在Debug模式，线上版本必须关闭Debug开关", Toast.LENGTH_LONG).show();
    }
}
