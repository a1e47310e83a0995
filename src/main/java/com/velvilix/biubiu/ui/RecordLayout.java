/*
 * Drives the record button through template download and recording states. downloadTemplate starts
 * a DownloadManager task for a template, or reuses one, when the network is available. While the
 * view is attached it is registered on EventBus, and DownloadEvents for the current template
 * update the progress text and background. On completion the button switches to NORMAL and the
 * hosting VideoRecorderActivity loads the template. setStatus maps each RecorderStatus to a
 * background and keeps the raw download code in step.
 */
package com.velvilix.biubiu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.download.DownloadEvent;
import com.velvilix.biubiu.download.DownloadManager;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.videorecorder.VideoRecorderActivity;

public class RecordLayout extends RelativeLayout {

    public static final String TAG = "RecordLayout";

    private TextView mTvBg;

    private DownloadManager mDownLoadManager;

    /**
     * Static, so every RecordLayout shares it, and events are matched against the id set most
     * recently by any instance.
     */
    private static String mTemplateId;
    private TemplateInfo mModleItemBean;

    /**
     * mCurStatus holds the RecorderStatus from setStatus; mLoadingStatus holds the raw download
     * code (10 to 14), or 0 after detach.
     */
    private int mCurStatus;
    private int mLoadingStatus;

    public RecordLayout(Context context) {
        super(context);
    }

    public RecordLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initUI() {
        mTvBg = (TextView) findViewById(R.id.tv_bg);
    }

    /**
     * A null template is logged and leaves all state unchanged. Without network only ShowErrorTask
     * is posted to the main thread. With network a reset is posted, a task is added only if none
     * exists for this id, and that task's status is copied.
     */
    public void downloadTemplate(TemplateInfo modleItem) {
        if (modleItem == null) {
            Logger.error(TAG, "downloadTemplate modelBean is null");
            return;
        }

        mDownLoadManager = DownloadManager.getInstance();
        mModleItemBean = modleItem;
        mTemplateId = mModleItemBean.id;

        Logger.debug(TAG, "downloadTemplate, id = " + mModleItemBean.id + " path = " + mModleItemBean.downloadUrl);
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            TaskRunner.postToMain(new ResetStatusTask(RecordLayout.this));
            if (!mDownLoadManager.hasTask(mTemplateId)) {
                mDownLoadManager.addTask(mModleItemBean);
            }
            mLoadingStatus = DownloadManager.getInstance().getTask(mModleItemBean.id).status;
        } else {
            TaskRunner.postToMain(new ShowErrorTask(RecordLayout.this));
        }
    }

    public int getStatus() {
        return mCurStatus;
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration is tied to attach so that download events reach this view only while it is
        // on screen.
        EventBus.getInstance().register(RecordLayout.this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach forgets the download code; the next downloadTemplate call reads it again from the
        // task.
        mLoadingStatus = 0;
        EventBus.getInstance().unregister(RecordLayout.this);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus callback method.
     */
    public void onEventMainThread(DownloadEvent event) {
        Logger.debug(TAG, "onEventMainThread: " + event.templateId + " eventType = " + event.status
                + "  template = " + mTemplateId);

        // Ignores events that arrive before any template is set and events for other templates.
        if (mTemplateId == null || !mTemplateId.equals(event.templateId)) {
            return;
        }

        // Code 11 carries progress and 13 marks failure. Codes 10 and 14 are only recorded.
        switch (event.status) {
            case 10:
                mLoadingStatus = 10;
                break;
            case 11:
                mLoadingStatus = 11;
                setLoadingProgress(event.progress);
                break;
            // Completion switches the button to NORMAL and casts the context to
            // VideoRecorderActivity, so this layout must be hosted there.
            case 12:
                mLoadingStatus = 12;
                setStatus(RecorderStatus.NORMAL);
                ((VideoRecorderActivity) getContext()).loadTemplate();
                // Analytics
                Analytics.logEvent(getContext(), "template_download_complete", "template_download_complete");
                break;
            case 13:
                mLoadingStatus = 13;
                setStatus(RecorderStatus.DOWNLOAD_FAILED);
                // Analytics
                Analytics.logEvent(getContext(), "template_download_failed", "template_download_failed");
                break;
            case 14:
                mLoadingStatus = 14;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        initUI();
        super.onFinishInflate();
    }

    /**
     * Negative values show 0%. Values above 100 wrap by modulo, for example 150 becomes 50% and
     * 200 becomes 0%.
     */
    public void setLoadingProgress(int progress) {
        if (progress < 0) {
            progress = 0;
            Logger.error(TAG, "setLoadingProgress error: progress = 0");
        } else if (progress > 100) {
            Logger.error(TAG, "setLoadingProgress error: progress = " + progress);
            progress %= 100;
        }
        mTvBg.setText(progress + "%");
    }

    /**
     * NORMAL and DOWNLOADING also set mLoadingStatus to 12 and 11, matching the event codes for
     * complete and in progress. The other statuses leave it unchanged.
     */
    public void setStatus(int status) {
        mCurStatus = status;

        switch (mCurStatus) {
            case RecorderStatus.NORMAL:
                setBackgroundResource(R.drawable.bg_record_normal);
                mTvBg.setText("");
                mLoadingStatus = 12;
                break;

            case RecorderStatus.RECORDING:
                setBackgroundResource(R.drawable.bg_recoroding);
                break;

            case RecorderStatus.STOPPED:
                setBackgroundResource(R.drawable.bg_record_normal);
                break;

            case RecorderStatus.DOWNLOADING:
                setBackgroundResource(R.drawable.btn_record_toloading);
                mTvBg.setBackground(null);
                mLoadingStatus = 11;
                break;

            case RecorderStatus.DOWNLOAD_FAILED:
                setBackgroundResource(R.drawable.btn_record_retry);
                break;

            case RecorderStatus.NEED_DOWNLOAD:
                setBackgroundResource(R.drawable.btn_record_toloading);
                mTvBg.setBackground(null);
                break;

            default:
                break;
        }
    }

    /**
     * Records the template id without starting a download, so later events for that id are
     * accepted.
     */
    public void setTemplate(TemplateInfo modleItem) {
        if (modleItem == null) {
            Logger.error(TAG, "setTemplate modelBean is null");
            return;
        }

        mModleItemBean = modleItem;
        mTemplateId = mModleItemBean.id;
    }
}
