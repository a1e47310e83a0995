package com.velvilix.biubiu.setting;

import android.content.Context;

import com.velvilix.biubiu.FeedbackConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes a feedback message from the settings screen: FeedbackSaveTask stores it as a row of the
 * feedback table, then UnsentFeedbackTask posts every stored row to the feedback server, deleting
 * the rows it accepts and running again (retryTask) up to three times in all on a failure. Both
 * run one after the other on the manager's own thread.
 */
public final class FeedbackManager {

    private static FeedbackManager instance;

    private final Context context;
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Runnable retryTask = new UnsentFeedbackTask(this);
    int attempts;

    private FeedbackManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FeedbackManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackManager(context);
        }
        return instance;
    }

    public final void submitFeedback(String category, String email, String content) {
        executor.execute(new FeedbackSaveTask(this, category, email, content));
    }

    /**
     * Starts a new round of uploads of the stored rows.
     */
    public final void submitUnsent() {
        attempts = 0;
        executor.execute(retryTask);
    }

    /**
     * The stored feedback changed (a row was added, or the unsent rows went out): tells the
     * observers of FeedbackConfig.feedbackUri.
     */
    static void onFeedbackChanged(FeedbackManager manager) {
        manager.context.getContentResolver().notifyChange(FeedbackConfig.feedbackUri, null);
    }
}
