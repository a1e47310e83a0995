package com.jcodecraeer.xrecyclerview;

/**
 * Stand-in for XRecyclerView's load-more footer interface (obfuscated as "a_2" in the app's copy of
 * the library). {@link XRecyclerView} sets the state: 0 loading, 1 complete, 2 no more items.
 */
public interface a_2 {
	void setState(int state);
}
