/*
 * Checks the stages BaseFragment fires as a fragment is added, hidden and shown again. A subclass
 * is attached to a bare FragmentActivity, and an EventTrigger registered for that subclass's
 * ONSHOW and ONHIDE keys records each stage it hears in order. The main looper is idled after
 * every commit, so the transaction and its lifecycle callbacks have run before anything is
 * asserted. At the end both keys are unregistered.
 */
package com.velvilix.biubiu.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.velvilix.biubiu.eventtrigger.events.EventKey;
import com.velvilix.biubiu.eventtrigger.events.FragmentEvent;
import com.velvilix.biubiu.eventtrigger.events.FragmentStage;
import com.velvilix.biubiu.eventtrigger.triggers.EventTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseFragment: a tab fragment fires FragmentDispatcher's ONSHOW for its own class when it
 * first resumes and each time it is shown again after a hide (the tabs are hidden and shown), which
 * is what TemplateListTrigger waits for (TemplateFragment, ONSHOW); ONHIDE when it is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Empty on purpose: its class is the key the events are registered under. The fragment manager
     * can only recreate a fragment that is public and static with a no-argument constructor.
     */
    public static class TabFragment extends BaseFragment {
    }

    private final List<FragmentStage> heard = new ArrayList<FragmentStage>();

    @Test
    public void showAndHideFireTheFragmentEvents() {
        // register returns the trigger itself, which lets both keys be chained and the trigger
        // kept for unregistering.
        EventTrigger listener = new EventTrigger() {
            @Override
            public void onEvent(EventKey event) {
                heard.add(((FragmentEvent) event).stage);
            }
        }.register(new FragmentEvent(TabFragment.class, FragmentStage.ONSHOW))
                .register(new FragmentEvent(TabFragment.class, FragmentStage.ONHIDE));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabFragment fragment = new TabFragment();

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit only schedules the transaction, and idling the main looper runs it along with the
        // resume that fires ONSHOW.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(FragmentStage.ONSHOW, heard.get(0));

        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // Three stages in all: the first show, then the hide, then the show again.
        assertEquals(3, heard.size());
        assertEquals(FragmentStage.ONHIDE, heard.get(1));
        assertEquals(FragmentStage.ONSHOW, heard.get(2));
        // Removes both registrations, so this test's list stops receiving events fired later in
        // the same process.
        listener.unregister(new FragmentEvent(TabFragment.class, FragmentStage.ONSHOW))
                .unregister(new FragmentEvent(TabFragment.class, FragmentStage.ONHIDE));
    }
}
