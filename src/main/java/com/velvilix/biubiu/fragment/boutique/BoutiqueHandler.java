/*
 * Handler that ends a list's refresh or load-more state when a message arrives: code 1 calls
 * refreshComplete and code 2 calls loadMoreComplete.
 */
package com.velvilix.biubiu.fragment.boutique;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class BoutiqueHandler extends Handler {

    /**
     * Held weakly so queued messages do not keep the fragment alive.
     */
    WeakReference fragmentRef;
    public BoutiqueHandler(BoutiqueFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    // 消息处理
    @Override
    public final void handleMessage(Message msg) {
        BoutiqueFragment fragment = (BoutiqueFragment) fragmentRef.get();
        // Messages arriving after the fragment or its list is gone, or with any other code, are
        // ignored.
        if (fragment != null && fragment.recyclerView != null) {
            switch (msg.what) {
                case 1:
                    fragment.recyclerView.refreshComplete();
                    break;
                case 2:
                    fragment.recyclerView.loadMoreComplete();
                    break;
            }
        }
    }
}
