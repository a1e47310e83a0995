package com.jcodecraeer.xrecyclerview;

/**
 * Stand-in for XRecyclerView's LoadingListener (obfuscated as "g" in the app's copy of the
 * library): a() is called when a pull-to-refresh is released, b() when the list is scrolled to its
 * end and more items may be loaded.
 */
public interface g {
	void a();

	void b();
}
