package com.velvilix.biubiu.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velvilix.biubiu.eventtrigger.events.FragmentStage;
import com.velvilix.biubiu.eventtrigger.triggers.FragmentDispatcher;

/**
 * Base of the app's fragments. Fires FragmentDispatcher's events keyed by the runtime class, so a
 * listener registers with the subclass (for example TemplateFragment, ONSHOW). A fragment counts as
 * shown when it resumes while not hidden and when a hidden one is shown again, and as hidden in the
 * opposite cases.
 */
public class BaseFragment extends Fragment {

    private void fire(FragmentStage stage) {
        FragmentDispatcher.getInstance().fire(getClass(), stage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fire(FragmentStage.ONCREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fire(FragmentStage.ONVIEWCREATED);
    }

    @Override
    public void onResume() {
        super.onResume();
        fire(FragmentStage.ONRESUME);
        if (!isHidden()) {
            fire(FragmentStage.ONSHOW);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fire(hidden ? FragmentStage.ONHIDE : FragmentStage.ONSHOW);
    }

    @Override
    public void onPause() {
        if (!isHidden()) {
            fire(FragmentStage.ONHIDE);
        }
        fire(FragmentStage.ONPAUSE);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        fire(FragmentStage.ONDESTORYVIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        fire(FragmentStage.ONDESTORY);
        super.onDestroy();
    }
}
