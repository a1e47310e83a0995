/*
 * Hosts the app's four bottom tabs. Each tab is backed by a lazily created fragment that is added
 * once, tagged with its tab number, and afterwards only hidden or shown, so its state survives tab
 * switches. Clicks and the first selection in onCreate go through selectTab, which swaps
 * visibility in one transaction, marks the matching tab button and logs page analytics. After
 * recreation the fragments are found again by those tags before the first selection. Login and
 * logout refresh the mine fragment, and the back key goes to the square fragment first while its
 * tab shows.
 */
package com.velvilix.biubiu.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.fragment.boutique.BoutiqueFragment;
import com.velvilix.biubiu.fragment.mine.MineFragment;
import com.velvilix.biubiu.fragment.square.SquareFragment;
import com.velvilix.biubiu.fragment.template.TemplateFragment;
import com.velvilix.biubiu.sdk.Analytics;
import com.velvilix.biubiu.sdk.BaseLoginFragmentActivity;

public class MainFragmentActivity extends BaseLoginFragmentActivity implements View.OnClickListener {

    private BoutiqueFragment boutiqueFragment;
    private TemplateFragment templateFragment;
    private SquareFragment squareFragment;
    private MineFragment mineFragment;

    private TextView tabHot;
    private TextView tabTemplate;
    private TextView tabJoy;
    private TextView tabMine;

    /**
     * Starts as NONE; selectTab refuses NONE as a target, so this value only ever means no tab has
     * been chosen yet.
     */
    private int currentTab = FragmentTab.NONE;


    /**
     * Creates each tab's fragment on first request and caches it in its field; a tab number
     * outside the four cases yields null.
     */
    private Fragment getFragment(int tab) {
        Fragment fragment = null;
        switch (tab) {
            case FragmentTab.HOT:
                if (boutiqueFragment == null) {
                    boutiqueFragment = BoutiqueFragment.newInstance();
                }
                fragment = boutiqueFragment;
                break;
            case FragmentTab.TEMPLATE:
                if (templateFragment == null) {
                    templateFragment = TemplateFragment.newInstance();
                }
                fragment = templateFragment;
                break;
            case FragmentTab.JOY:
                if (squareFragment == null) {
                    squareFragment = SquareFragment.newInstance();
                }
                fragment = squareFragment;
                break;
            case FragmentTab.MINE:
                if (mineFragment == null) {
                    mineFragment = MineFragment.newInstance();
                }
                fragment = mineFragment;
                break;
        }
        return fragment;
    }

    public final void selectTab(int tab) {
        // Reselecting the visible tab does nothing, so neither the transaction nor the page-show
        // analytics repeats.
        if (tab == currentTab || tab == FragmentTab.NONE) {
            return;
        }

        Fragment targetFragment = getFragment(tab);

        if (targetFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The outgoing fragment is hidden and never removed, so its views and state stay
            // alive.
            Fragment currentFragment = getFragment(currentTab);
            // A fragment added earlier, or restored in onCreate, is only shown. Otherwise it is
            // added to tab_content under String.valueOf(tab), the tag onCreate searches for after
            // recreation.
            if (targetFragment.isAdded()) {
                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }
                ft.show(targetFragment);
            } else {
                if (currentFragment != null) {
                    ft.hide(currentFragment);
                }
                ft.add(R.id.tab_content, targetFragment, String.valueOf(tab));
                ft.show(targetFragment);
            }
            // commit() schedules the transaction, so the fragment switch applies later on the main
            // thread, while the button states below change at once.
            ft.commit();
        }

        // All four buttons are cleared first, so at most one is marked; an unknown tab leaves none
        // marked.
        tabHot.setSelected(false);
        tabTemplate.setSelected(false);
        tabJoy.setSelected(false);
        tabMine.setSelected(false);

        switch (tab) {
            case FragmentTab.HOT:
                tabHot.setSelected(true);
                Analytics.trackEvent(this, "hot_list", "hot_page_show");
                break;
            case FragmentTab.TEMPLATE:
                tabTemplate.setSelected(true);
                Analytics.trackEvent(this, "template_list", "template_list_show");
                break;
            case FragmentTab.JOY:
                tabJoy.setSelected(true);
                break;
            case FragmentTab.MINE:
                tabMine.setSelected(true);
                Analytics.trackEvent(this, "me_page_click",
                        "me_page_click");
                break;
        }

        // Recorded even when no fragment was found, so an unknown tab can later be treated as the
        // current one.
        currentTab = tab;
    }

    public final void setPendingAction(String action) {
        // Writes the inherited pendingAction field; any tab click clears it again in onClick.
        pendingAction = action;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        boolean handle = true;
        if (currentTab == FragmentTab.JOY) {
            // squareFragment cannot be null here, because reaching JOY went through
            // getFragment(JOY). The activity's default back handling runs only when the fragment
            // returns false.
            handle = !squareFragment.handleBackPressed();
        }
        if (handle) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onLoginSuccess() {
        // Login and logout both refresh the mine fragment, but only once it has been created.
        if (mineFragment != null) {
            mineFragment.showCenter();
        }
    }

    @Override
    public final void onLoginCancel() {

    }

    @Override
    public final void onLoginError() {

    }

    @Override
    public final void onLogout() {
        if (mineFragment != null) {
            mineFragment.showCenter();
        }
    }


    @Override
    public final void onShareStart() {
    }

    @Override
    public final void onShareEnd() {
    }

    @Override
    public void onClick(View v) {
        // Every click clears the pending action and logs its click event, even on the visible tab,
        // where selectTab returns early.
        pendingAction = null;
        switch (v.getId()) {
            case R.id.tab_hot:
                selectTab(FragmentTab.HOT);
                Analytics.trackEvent(this, "hot_list", "hot_page_click");
                break;
            case R.id.tab_template:
                selectTab(FragmentTab.TEMPLATE);
                Analytics.trackEvent(this, "template_page_click", "template_page_click");
                break;
            case R.id.tab_joy:
                selectTab(FragmentTab.JOY);
                Analytics.trackEvent(this, "joy_page_click",
                        "joy_page_click");
                break;
            case R.id.tab_mine:
                selectTab(FragmentTab.MINE);
                Analytics.trackEvent(this, "my_works_click",
                        "my_works_click");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHot = (TextView) findViewById(R.id.tab_hot);
        tabTemplate = (TextView) findViewById(R.id.tab_template);
        tabJoy = (TextView) findViewById(R.id.tab_joy);
        tabMine = (TextView) findViewById(R.id.tab_mine);

        tabHot.setOnClickListener(this);
        tabTemplate.setOnClickListener(this);
        tabJoy.setOnClickListener(this);
        tabMine.setOnClickListener(this);

        if (savedInstanceState != null) {
            // Reuse the fragments the manager restored and hide them until a tab is selected.
            FragmentManager fm = getSupportFragmentManager();
            // Tags match the String.valueOf(tab) that selectTab uses when adding; a tab never
            // opened before recreation yields null and is created later on demand.
            boutiqueFragment = (BoutiqueFragment) fm.findFragmentByTag(String.valueOf(FragmentTab.HOT));
            templateFragment = (TemplateFragment) fm.findFragmentByTag(String.valueOf(FragmentTab.TEMPLATE));
            squareFragment = (SquareFragment) fm.findFragmentByTag(String.valueOf(FragmentTab.JOY));
            mineFragment = (MineFragment) fm.findFragmentByTag(String.valueOf(FragmentTab.MINE));
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : new Fragment[]{boutiqueFragment, templateFragment, squareFragment, mineFragment}) {
                if (f != null) {
                    ft.hide(f);
                }
            }
            // This commit precedes the one in selectTab, so all restored fragments are hidden
            // before HOT is shown.
            ft.commit();
        }

        // Fields are fresh after recreation, so currentTab restarts at NONE and the HOT selection
        // below always runs; a restored HOT fragment is only shown, not added again.
        currentTab = FragmentTab.NONE;
        selectTab(FragmentTab.HOT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
