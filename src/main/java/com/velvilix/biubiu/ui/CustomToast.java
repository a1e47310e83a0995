/*
 * Shows a short toast built from a custom icon-and-message layout at the bottom centre; one static
 * toast is kept so each new message cancels the previous one instead of queuing behind it.
 */
package com.velvilix.biubiu.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilix.biubiu.R;

public final class CustomToast {
    private static Toast toast = null;

    public static void show(Context context, int icon, int messageString) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        ((ImageView) toastView.findViewById(R.id.toast_icon)).setImageResource(icon);
        ((TextView) toastView.findViewById(R.id.toast_message)).setText(messageString);
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context);
        toast.setView(toastView);
        // Only the gravity changes; the new toast's default vertical offset is kept.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toast.getYOffset());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
