package com.velvilix.biubiu.setting;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvilix.biubiu.FeedbackConfig;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.LoginEvent;
import com.velvilix.biubiu.sdk.BaseActivity;

/**
 * 设置页面: the feedback form. A message goes to FeedbackManager, which stores it and sends it to
 * the feedback server. A signed-in user also gets the logout button.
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
		View logout = findViewById(R.id.settings_logout);
		logout.setVisibility(LoginManager.getInstance((Config) null).isLoggedIn() ? View.VISIBLE : View.GONE);
		logout.setOnClickListener(this);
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
		case R.id.settings_logout:
			// Ends the session at the account server and here; the MINE tab then shows its login page.
			LoginManager.getInstance((Config) null).logout();
			EventBus.getInstance().post(new LoginEvent(1025));
			finish();
			break;
		default:
			break;
		}
	}
}
