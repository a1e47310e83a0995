/*
 * Single-button dialog that shows an icon, a message and a confirm view, all inflated from
 * dialog_single_button. The confirm listener lives in the confirm view's tag and is called through
 * MessageButtonListener, so setOnConfirmListener can replace it at any time.
 */
package com.velvilix.biubiu.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.R;

public final class MessageDialog extends BaseDialog
{
    private Context appContext;
    private android.content.DialogInterface.OnClickListener buttonListener;
    private TextView confirmView;
    private ImageView iconView;
    private TextView messageView;

    public MessageDialog(Context context)
    {
        super(context);
        buttonListener = null;
        appContext = context.getApplicationContext();
        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_single_button, null);
        messageView = (TextView)view.findViewById(R.id.txt_message);
        iconView = (ImageView)view.findViewById(R.id.img_icon);
        confirmView = (TextView)view.findViewById(R.id.txt_button);
        confirmView.setVisibility(View.VISIBLE);
        // buttonListener was just set to null, so this branch always runs, and the dialog
        // dismisses itself on confirm until a caller installs another listener.
        if(buttonListener == null)
            setOnConfirmListener(new DialogDismissListener(this));
        setContentView(view);
    }

    public final void setIconResource(int i)
    {
        iconView.setImageResource(i);
    }

    public final void setOnConfirmListener(android.content.DialogInterface.OnClickListener onclicklistener)
    {
        buttonListener = onclicklistener;
        confirmView.setTag(buttonListener);
        confirmView.setOnClickListener(new MessageButtonListener(this));
    }

    /**
     * A null message is ignored and the text already shown stays; setConfirmText treats null the
     * same way.
     */
    public final void setMessage(String s)
    {
        if(s != null)
            messageView.setText(s);
    }

    public final void setConfirmText(String s)
    {
        if(s != null)
            confirmView.setText(s);
    }
}
