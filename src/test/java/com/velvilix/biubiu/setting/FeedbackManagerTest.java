/*
 * Tests FeedbackManager against the BackendServer started at the configured base URL. It submits
 * feedback and then polls two things until the counts match: the server's log of received requests
 * and the feedback table. seen records how many requests the server held before the test, so the
 * helpers count only this test's posts. An accepted message should give one POST and no rows. An
 * empty message should give three more POSTs and one row left behind.
 */
package com.velvilix.biubiu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.database.SettingDatabaseHelper;
import com.velvilix.stubserver.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The settings screen's feedback, its non-UI part, and the base URL: a feedback message is saved as a row of
 * setting.db, then posted to the feedback server at the address built from api_base_url; an
 * accepted row is deleted, a rejected one is kept after three tries.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackManagerTest {

    private Application app;
    private BackendServer server;
    private int seen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(app.getString(R.string.api_base_url));
        // The server's log keeps growing across tests, so the count is taken before anything is
        // sent.
        seen = server.received().size();
    }

    @Test
    public void messageIsSavedPostedAndDeletedOrKeptWhenRejected() throws Exception {
        FeedbackManager.getInstance(app).submitFeedback("bug", "ann@example.com", "It stops when I record");

        BackendServer.Request post = waitForPosts(1).get(0);
        Map<String, String> form = post.form();
        assertEquals("It stops when I record", form.get("content"));
        assertEquals("ann@example.com", form.get("email"));
        assertEquals("bug", form.get("category"));
        // submit_date is sent as a number, and any real timestamp is positive.
        assertTrue(Long.parseLong(form.get("submit_date")) > 0);
        waitForRows(0);

        // the stand-in rejects a message without content: three tries, then the row stays
        FeedbackManager.getInstance(app).submitFeedback("idea", "ann@example.com", "");
        // Four posts: one for the accepted message, then three tries for the rejected one.
        waitForPosts(4);
        // The extra half second gives a fifth try time to arrive if one were going to be sent.
        Thread.sleep(500);
        assertEquals(4, feedbackPosts().size());
        waitForRows(1);
    }

    /**
     * Only POSTs to the feedback path from index seen onward count; other requests in the log are
     * skipped.
     */
    private List<BackendServer.Request> feedbackPosts() {
        List<BackendServer.Request> posts = new ArrayList<BackendServer.Request>();
        List<BackendServer.Request> all = server.received();
        for (BackendServer.Request r : all.subList(seen, all.size())) {
            if ("POST".equals(r.method) && "/biubiua/feedback".equals(r.path)) {
                posts.add(r);
            }
        }
        return posts;
    }

    private List<BackendServer.Request> waitForPosts(int count) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, so about 10 s in all. The assertion after the
        // loop reports the count if it is never reached.
        for (int i = 0; i < 100 && feedbackPosts().size() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, feedbackPosts().size());
        return feedbackPosts();
    }

    private void waitForRows(int count) throws InterruptedException {
        // Starting at -1 makes the loop run at least once for any count of zero or more. The
        // cursor is closed on each pass so queries do not pile up.
        int rows = -1;
        for (int i = 0; i < 100 && rows != count; i++) {
            Thread.sleep(100);
            Cursor cursor = SettingDatabaseHelper.getInstance().queryRecords("feedback", null, null, null);
            rows = cursor.getCount();
            cursor.close();
        }
        assertEquals(count, rows);
    }
}
