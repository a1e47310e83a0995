package com.velvilix.biubiu.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvilix.biubiu.FeedbackConfig;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.sdk.BaseActivity;

/**
 * 设置页面: the feedback form. A message goes to FeedbackManager, which stores it and sends it to
 * the feedback server.
 */
public class HomeSettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The only kind of feedback this screen sends.
	 */
	private static final String CATEGORY = "settings";

	private EditText contentView;
	private EditText emailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.settings_title);
		setContentView(R.layout.activity_home_settings);
		contentView = (EditText) findViewById(R.id.feedback_content);
		contentView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(FeedbackConfig.maxFeedbackSize)});
		emailView = (EditText) findViewById(R.id.feedback_email);
		findViewById(R.id.feedback_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_send:
			String content = contentView.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			FeedbackManager.getInstance(this).submitFeedback(CATEGORY, emailView.getText().toString().trim(), content);
			Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
	}
}
