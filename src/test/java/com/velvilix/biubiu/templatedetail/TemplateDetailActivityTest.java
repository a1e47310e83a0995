/*
 * Exercises TemplateDetailActivity with the BackendServer started on the app's API base URL before
 * each test. The activity is opened from a template row of the home screen's template tab, from a
 * view link resolved through the package manager, and again after its detail URL is pointed at a
 * path the server does not answer. waitFor turns asynchronous loading into bounded polling, and
 * child lays a RecyclerView out at a fixed size so its rows exist as child views. The cache test
 * relies on a file the first load writes and on clearing TemplateManager's singleton to act as a
 * new process.
 */
package com.velvilix.biubiu.templatedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.fragment.template.TemplateManager;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.videorecorder.VideoRecorderActivity;
import com.velvilix.stubserver.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The template detail: a tap on a template of the TEMPLATE tab opens it with the
 * videos made with it (the stand-in's template detail), a video opens the player; opened from a
 * leobiubiu://templatedetail?tid= link, its record button opens the recorder for the template; when
 * the detail fails to load, the videos cached by an earlier load are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateDetailActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is started on the same base URL the app reads from its resources, so the
        // app's requests reach it.
        BackendServer.start(app.getString(R.string.api_base_url));
    }

    /**
     * Polls up to 200 times, each idling the main looper 50 ms of looper time and sleeping 10 ms
     * of real time for background threads, then asserts; the cap is 200 × 50 ms = 10 s of looper
     * time.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first row of the list (all of it laid out) that passes the test, or null. */
    private static View child(RecyclerView list, Predicate<View> test) {
        // Measuring and laying out at 480 × 4000 px before each scan makes the list bind its rows
        // as child views, which is all the loop below can see.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (test.test(list.getChildAt(i))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tapOnATemplateOpensItsDetailWithItsVideosAndAVideoOpensThePlayer() throws Exception {
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().get();
        home.findViewById(R.id.tab_template).performClick();
        // Running pending transactions attaches the template tab's fragment at once, so its list
        // can be found right after the click.
        home.getSupportFragmentManager().executePendingTransactions();
        RecyclerView templates = (RecyclerView) home.findViewById(R.id.videos);
        // Only rows tagged with a TemplateInfo count as templates; other rows in the list are
        // passed over.
        waitFor(() -> child(templates, v -> v.getTag() instanceof TemplateInfo) != null);
        child(templates, v -> v.getTag() instanceof TemplateInfo).performClick();
        // The detail is started for a result, so the shadow's for-result record is read; the
        // template id travels under extra_tid.
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TemplateDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("extra_tid"));

        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, opened).setup().get();
        RecyclerView videos = (RecyclerView) detail.findViewById(2131427519);
        // the fresh list is in when the loading view goes (an earlier load's list may show before it)
        waitFor(() -> detail.findViewById(2131427522).getVisibility() == View.GONE);
        // Template 1001 has three videos in the server data.
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals("Sky Hearts", ((TextView) detail.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals("Open your mouth and hearts fly up under a blue sky.",
                ((TextView) detail.findViewById(2131427656)).getText().toString());
        // newest first: Leo's, then Mia's
        View cell = child(videos, v -> v.findViewById(R.id.footer_user_name) != null);
        // child passes over rows without a footer_user_name view, so the first match is the first
        // video cell.
        assertEquals("Leo", ((TextView) cell.findViewById(R.id.footer_user_name)).getText().toString());

        // The cover opens the player with the video under other_shows_key and the template id
        // under bean, the same keys a HOT card uses.
        cell.findViewById(R.id.video_cover).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v1001b", ((VideoEntity) player.getSerializableExtra("other_shows_key")).vid);
        assertEquals("1001", player.getStringExtra("bean"));
    }

    @Test
    public void linkOpensTheDetailAndTheRecordButtonOpensTheRecorderForTheTemplate() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("leobiubiu://templatedetail?tid=1001"));
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, link).setup().get();
        // The title appears only once the detail for the link's tid has loaded.
        waitFor(() -> "Sky Hearts".equals(((TextView) detail.findViewById(R.id.title_bar_title)).getText().toString()));

        // The clicked view must start VideoRecorderActivity with the template id 1001.
        detail.findViewById(2131427514).performClick();
        Intent recorder = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        assertEquals("1001", recorder.getStringExtra("template_id"));
    }

    @Test
    public void videosCachedByAnEarlierLoadAreShownWhenTheDetailLoadFails() throws Exception {
        Intent opened = new Intent(app, TemplateDetailActivity.class).putExtra("extra_tid", "1001");
        TemplateDetailActivity first = Robolectric.buildActivity(TemplateDetailActivity.class, opened).setup().get();
        RecyclerView firstVideos = (RecyclerView) first.findViewById(2131427519);
        waitFor(() -> firstVideos.getAdapter().getItemCount() == 3);
        // The first load must finish and write the template's file, named after its title, under
        // the mode JSON path; the failing load later depends on it.
        waitFor(() -> new File(StorageUtil.getModeJsonPath(), "Sky Hearts.text").exists());

        // a new process: the home screen loads the template list, the backend fails the detail
        Field manager = TemplateManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        EventBus.getDefault().unregister(manager.get(null));
        manager.set(null, null);
        MainFragmentActivity home = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class)).setup().get();
        // Waiting until the new manager knows template 1001 makes the following failure come only
        // from the detail request.
        waitFor(() -> TemplateManager.getInstance(home).getVideo("1001") != null);
        // The detail URL is a mutable static: pointing it at an unserved path makes the detail
        // load fail, and finally restores it for later tests.
        String detailUrl = ApiUrls.TEMPLATE_DETAIL_URL;
        ApiUrls.TEMPLATE_DETAIL_URL = app.getString(R.string.api_base_url) + "templates/unserved";
        try {
            TemplateDetailActivity detail = Robolectric.buildActivity(TemplateDetailActivity.class, opened).setup().get();
            RecyclerView videos = (RecyclerView) detail.findViewById(2131427519);
            waitFor(() -> detail.findViewById(2131427522).getVisibility() == View.GONE);
            // The list still shows the 3 videos cached by the first load.
            assertEquals(3, videos.getAdapter().getItemCount());
        } finally {
            ApiUrls.TEMPLATE_DETAIL_URL = detailUrl;
        }
    }
}
