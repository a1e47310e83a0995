package com.velvilix.biubiu.home;

/**
 * The home screen's tabs, as MainFragmentActivity.selectTab takes them.
 */
public final class FragmentTab {
    public static final int NONE = -1;
    public static final int HOT = 0;
    public static final int TEMPLATE = 1;
    public static final int JOY = 2;
    public static final int MINE = 3;
}
