/*
 * Checks that EventBus hands an event posted on a worker thread to a subscriber on the main looper
 * thread, but only once that looper runs. Delivery stops once the subscriber unregisters. The
 * subscriber registers through getDefault while posts go through getInstance, so both must give
 * the same bus.
 */
package com.velvilix.biubiu.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvilix.biubiu.download.DownloadEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * One event bus: an event that a worker thread posts through getInstance (as the download
 * tasks do) reaches an onEventMainThread subscriber registered through getDefault (as TemplateFragment
 * is), on the main thread; after unregister it no longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    public static final class Subscriber {
        final List<DownloadEvent> events = new ArrayList<DownloadEvent>();
        final List<Thread> threads = new ArrayList<Thread>();

        public void onEventMainThread(DownloadEvent event) {
            events.add(event);
            threads.add(Thread.currentThread());
        }
    }

    /**
     * Joins the worker, so post has returned before the test checks anything.
     */
    private static void postFromWorker(final Object event) throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(event);
            }
        });
        worker.start();
        worker.join();
    }

    @Test
    public void eventFromAWorkerThreadIsDeliveredOnTheMainThread() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        DownloadEvent progress = new DownloadEvent("1001", 11, 40);

        postFromWorker(progress);
        // Delivery is queued on the main looper, so nothing has arrived until it runs.
        assertEquals(0, subscriber.events.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, subscriber.events.size());
        assertSame(progress, subscriber.events.get(0));
        // The handler ran on the main looper's thread, not on the worker.
        assertSame(Looper.getMainLooper().getThread(), subscriber.threads.get(0));

        EventBus.getDefault().unregister(subscriber);
        postFromWorker(new DownloadEvent("1001", 13, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // The second event is not delivered after unregister, so the count stays at one.
        assertEquals(1, subscriber.events.size());
    }
}
