/*
 * Popup for a video with a report button and a second button. createContentView inflates the
 * layout and sends clicks from both buttons to onClick. A report needs a network connection and a
 * logged-in user. It posts a JSON body holding the platform and the vid given through setVid.
 * Without a network it shows an error toast, and without a login it shows the login dialog. Either
 * button dismisses the popup.
 */
package com.velvilix.biubiu.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.account.Config;
import com.velvilix.biubiu.account.LoginManager;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.log.NetworkUtils;

import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActionDialog extends BasePopup implements View.OnClickListener
{

    static final String TAG = VideoActionDialog.class.getSimpleName();
    /**
     * Video id sent in the report body; it stays null until setVid is called.
     */
    private String vid;

    public VideoActionDialog(Activity context)
    {
        super(context);
    }

    @Override
    protected final View createContentView()
    {
        // Inflates with the application context rather than the Activity and with no parent view,
        // so the root takes no layout params from a container.
        LayoutInflater inflater = LayoutInflater.from(BiuBiuApplication.getInstance());
        View view = inflater.inflate(R.layout.view_popup_video_action, null);

        view.findViewById(R.id.button_report).setOnClickListener(this);
        view.findViewById(R.id.button_play_follow).setOnClickListener(this);

        return view;
    }

    public final void setVid(String vid)
    {
        this.vid = vid;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_report:
                if (!NetworkUtils.isNetworkAvailable(context))
                {
                    CustomToast.show(context, R.drawable.common_toast_single, R.string.shooting__record_failed);
                }
                else if (LoginManager.getInstance((Config)context).isLoggedIn())
                {
                    String reportUrl = ApiUrls.REPORT_URL;
                    HashMap headers = new HashMap<>();
                    JSONObject jBody = new JSONObject();
                    try
                    {
                        jBody.put("platform", "android");
                        jBody.put("vid", vid);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // The outcome arrives later through ReportSuccessListener or
                        // ReportErrorListener. The popup is dismissed right after this call
                        // without waiting for it.
                        RequestManager.getInstance(context).postJsonBody(new ReportSuccessListener(this), new ReportErrorListener(this), headers, reportUrl, jBody);
                    }
                    catch (MalformedURLException e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    LoginManager.getInstance((Config)context).showLoginDialog();
                }
                dismiss();
                break;
            case R.id.button_play_follow:
                dismiss();
                break;

            default:
                break;
        }
    }


}
