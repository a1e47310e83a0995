/*
 * Shows a dialog from the dialog_alert layout with four button areas and a background area. All
 * five share one click listener, so the listener must tell them apart by view. Touching outside
 * cancels the dialog. Each time the dialog attaches to a window, the first child of each button
 * area gets a left margin chosen by whether the locale tag contains "zh".
 */
package com.velvilix.biubiu.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.dialog.BaseDialog;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.Logger;

public final class AlarmDialog extends BaseDialog {
	private FrameLayout okLayout;
	private FrameLayout cancelLayout;
	private FrameLayout thirdLayout;
	private FrameLayout fourthLayout;
	private View backgroundView;
	private Context context;

	public AlarmDialog(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_alert, null);
		this.okLayout = ((FrameLayout) view.findViewById(R.id.ok_layout));
		this.cancelLayout = ((FrameLayout) view.findViewById(R.id.cancel_layout));
		this.thirdLayout = ((FrameLayout) view.findViewById(R.id.third_layout));
		this.fourthLayout = ((FrameLayout) view.findViewById(R.id.fourth_layout));
		this.backgroundView = view.findViewById(R.id.alarm_layout);
		setCanceledOnTouchOutside(true);
		setContentView(view);
	}

	/**
	 * Any failure, such as an area with no child or with params that are not FrameLayout params,
	 * is only logged and leaves that margin as it was.
	 */
	private void adjustLeftMargin(FrameLayout layout) {
		try {
			View view = layout.getChildAt(0);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			String laugage = AppUtils.getLocaleTag(getContext());
			// A tag such as "zh-CN" picks the _ch dimension; any other tag, such as "en-US", picks
			// the default one.
			int marginLeftResource = laugage.contains("zh") ?
					R.dimen.mega_alert_ok_text_left_ch : R.dimen.mega_alert_ok_text_left;
			params.leftMargin = (int) getContext().getResources().getDimension(
					marginLeftResource);
			view.setLayoutParams(params);
		} catch (Exception e) {
			Logger.error("XLAlarmDialog", e.getMessage());
		}
	}

	/**
	 * The same listener serves all five views, so the clicked view's id has to decide the action.
	 */
	public final void setButtonListener(View.OnClickListener clickListener) {
		this.okLayout.setOnClickListener(clickListener);
		this.cancelLayout.setOnClickListener(clickListener);
		this.thirdLayout.setOnClickListener(clickListener);
		this.fourthLayout.setOnClickListener(clickListener);
		this.backgroundView.setOnClickListener(clickListener);
	}

	/**
	 * OK and cancel are always shown; only the third area follows the flag, and the fourth keeps
	 * whatever visibility it already has.
	 */
	public final void setSecondaryVisible(boolean visible) {
		this.cancelLayout.setVisibility(View.VISIBLE);
		this.okLayout.setVisibility(View.VISIBLE);
		this.thirdLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Margins are set here rather than in the constructor, and are set again on every attach.
	 */
	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		adjustLeftMargin(this.cancelLayout);
		adjustLeftMargin(this.okLayout);
		adjustLeftMargin(this.thirdLayout);
		adjustLeftMargin(this.fourthLayout);
	}
}
