/*
 * Dialog with a message, an icon and two buttons, inflated from dialog_two_button; the first
 * button is the txt_cancel view and the second is txt_confirm. Each button's DialogInterface
 * listener is stored in that button's tag. FirstButtonListener and SecondButtonListener write
 * selectedIndex and then call the stored listener with the matching button number.
 */
package com.velvilix.biubiu.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvilix.biubiu.R;

public final class TwoButtonDialog extends BaseDialog
{
    private Context appContext;
    private TextView titleView;
    private ImageView iconView;
    /**
     * Holds -1 until a button is clicked, then 0 or 1, matching firstResult and secondResult; it
     * is package-private so the button listeners can set it.
     */
    int selectedIndex;
    TextView firstButton;
    TextView secondButton;
    public final int firstResult;
    public final int secondResult;

    public TwoButtonDialog(Context context)
    {
        super(context);
        secondResult = 1;
        firstResult = 0;
        selectedIndex = -1;
        appContext = context.getApplicationContext();
        View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_two_button, null);
        titleView = (TextView)view.findViewById(R.id.txt_message);
        iconView = (ImageView)view.findViewById(R.id.img_icon);
        firstButton = (TextView)view.findViewById(R.id.txt_cancel);
        secondButton = (TextView)view.findViewById(R.id.txt_confirm);
        setContentView(view);
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Takes a string resource id, not text; the second-button and title setters do the same.
     */
    public final void setFirstButtonText(int i)
    {
        firstButton.setText(i);
    }

    /**
     * No click handler is attached to the button before this call.
     */
    public final void setFirstButtonListener(android.content.DialogInterface.OnClickListener onclicklistener)
    {
        firstButton.setTag(onclicklistener);
        firstButton.setOnClickListener(new FirstButtonListener(this));
    }

    public final void setSecondButtonText(int i)
    {
        secondButton.setText(i);
    }

    public final void setSecondButtonListener(android.content.DialogInterface.OnClickListener onclicklistener)
    {
        secondButton.setTag(onclicklistener);
        secondButton.setOnClickListener(new SecondButtonListener(this));
    }

    public final void setTitleText(int i)
    {
        titleView.setText(i);
    }

    public final void setIconResource(int i)
    {
        iconView.setImageResource(i);
    }
}
