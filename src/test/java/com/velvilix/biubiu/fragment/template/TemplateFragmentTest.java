package com.velvilix.biubiu.fragment.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velvilix.biubiu.R;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.eventtrigger.events.ConnectivityEvent;
import com.velvilix.biubiu.eventtrigger.events.FragmentEvent;
import com.velvilix.biubiu.eventtrigger.events.FragmentStage;
import com.velvilix.biubiu.home.MainFragmentActivity;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.media.PlayerState;
import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.ui.TemplateMusicLayout;
import com.velvilix.stubserver.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The TEMPLATE tab of the home screen: it lists the templates of the backend
 * stand-in; it shows the cached list when the backend fails and loads the list again on the next
 * connectivity change; a row previews its template's music (the downloaded file, else the remote
 * one), which stops when the tab hides.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {
    private final List<Integer> listEvents = new CopyOnWriteArrayList<Integer>();
    private Application app;
    private MainFragmentActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BackendServer.start(app.getString(R.string.api_base_url));
        noRetryPending();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        noRetryPending();
        // as the process ends: no answer to this test's loads reaches the next test's list
        Field queue = RequestManager.class.getDeclaredField("queue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(RequestManager.getInstance(app))).cancelAll(request -> true);
    }

    /** As in a new process: no retry of an earlier failed load waits for its events. */
    private static void noRetryPending() {
        new TemplateListTrigger(null).unregister(ConnectivityEvent.INSTANCE)
                .unregister(new FragmentEvent(TemplateFragment.class, FragmentStage.ONSHOW));
    }

    public void onEventMainThread(TemplateListEvent event) {
        listEvents.add(event.status);
    }

    /** The home screen as the app starts it, switched to the TEMPLATE tab. */
    private TemplateFragment showTab() {
        home = Robolectric.buildActivity(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class))
                .setup().get();
        home.findViewById(R.id.tab_template).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TemplateFragment) {
                return (TemplateFragment) fragment;
            }
        }
        throw new AssertionError("no TEMPLATE tab");
    }

    /** Runs the main looper (and lets the network threads answer) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The rows of the list, all of it laid out. */
    private static List<View> rows(TemplateFragment fragment) {
        RecyclerView list = fragment.mRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTag() instanceof TemplateInfo) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The ids of the templates the list shows. */
    private static List<String> ids(TemplateFragment fragment) {
        List<String> ids = new ArrayList<String>();
        for (View row : rows(fragment)) {
            ids.add(((TemplateInfo) row.getTag()).id);
        }
        return ids;
    }

    private static View row(TemplateFragment fragment, String id) {
        for (View row : rows(fragment)) {
            if (id.equals(((TemplateInfo) row.getTag()).id)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void tabListsTheStandInsTemplates() throws Exception {
        TemplateFragment fragment = showTab();

        waitFor(() -> ids(fragment).equals(List.of("1001")));
        View row = row(fragment, "1001");
        assertEquals("Sky Hearts", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Open your mouth and hearts fly up under a blue sky.",
                ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("12", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        // kept as the cached list of the next start
        waitFor(() -> StorageUtil.readFileText(StorageUtil.getJsonCachePath()).contains("Sky Hearts"));
    }

    @Test
    public void cachedListIsShownWhenTheBackendFailsAndTheListIsLoadedOnTheNextConnectivityChange()
            throws Exception {
        String cached = "{\"reason\":\"\",\"data\":{\"tpls\":[{\"id\":\"0900\",\"title\":\"Cached\",\"desc\":\"\","
                + "\"img_url\":\"\",\"tpl_url\":\"\",\"v_play_url\":\"\",\"v_url\":\"\",\"tpl_size\":1}]}}";
        try (FileOutputStream out = new FileOutputStream(StorageUtil.getJsonCachePath())) {
            out.write(cached.getBytes("UTF-8"));
        }
        String listUrl = ApiUrls.TEMPLATE_LIST_URL;
        // the backend answers the list with an error
        ApiUrls.TEMPLATE_LIST_URL = app.getString(R.string.api_base_url) + "templates/unserved";
        TemplateFragment fragment;
        try {
            fragment = showTab();
            // the HOT tab's load and the TEMPLATE tab's load fail
            waitFor(() -> listEvents.stream().filter(status -> status == 3).count() >= 2);
            assertEquals(List.of("0900"), ids(fragment));
        } finally {
            ApiUrls.TEMPLATE_LIST_URL = listUrl;
        }

        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        waitFor(() -> ids(fragment).equals(List.of("1001")));
    }

    @Test
    public void musicPreviewPlaysTheDownloadedM4aAndStopsWhenTheTabHides() throws Exception {
        // template 1001 downloaded: its folder as the download unzips it
        Path seed = BackendServer.seedFile("templates/1001").toPath();
        Path folder = new File(StorageUtil.getTemplateDirPath(), "1001").toPath();
        try (Stream<Path> files = Files.walk(seed)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, folder.resolve(seed.relativize(f).toString()));
            }
        }
        String m4a = folder.resolve("1001.m4a").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m4a), new ShadowMediaPlayer.MediaInfo(2000, 0));

        TemplateFragment fragment = showTab();
        // both loads (the HOT tab's and this tab's) are in, so the rows stay as they are
        waitFor(() -> listEvents.stream().filter(status -> status == 1).count() >= 2);
        View row = row(fragment, "1001");
        TemplateMusicLayout music = (TemplateMusicLayout) row.findViewById(R.id.music_layout);

        row.findViewById(R.id.play_holder).performClick();
        waitFor(() -> music.getStatus() == PlayerState.PLAYING);
        assertEquals(DataSource.toDataSource(m4a), shadowOf(fragment.mPlayer).getDataSource());
        assertEquals(View.VISIBLE, row.findViewById(R.id.nebula_common_record_music_download_play_ll).getVisibility());

        row.findViewById(R.id.play_holder).performClick();
        assertEquals(PlayerState.PAUSED, music.getStatus());

        home.findViewById(R.id.tab_hot).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertNull(fragment.mPlayer);
        assertEquals(PlayerState.STOPPED, music.getStatus());
    }

    @Test
    public void musicPreviewStreamsTheRemoteFileOfATemplateNotDownloaded() throws Exception {
        String remote = app.getString(R.string.api_base_url) + "template/file/1001/1001.m4a";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(remote)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));

        TemplateFragment fragment = showTab();
        // both loads (the HOT tab's and this tab's) are in, so the rows stay as they are
        waitFor(() -> listEvents.stream().filter(status -> status == 1).count() >= 2);
        View row = row(fragment, "1001");
        row.findViewById(R.id.play_holder).performClick();
        waitFor(() -> ((TemplateMusicLayout) row.findViewById(R.id.music_layout)).getStatus() == PlayerState.PLAYING);
        assertEquals(DataSource.toDataSource(app, Uri.parse(remote)), shadowOf(fragment.mPlayer).getDataSource());
    }
}
