/*
 * Builds and shows a popup listing 11 camera filters in a horizontal RecyclerView. The popup,
 * adapter and filter list are created on the first show and reused on later calls, while the
 * dismiss listener and animation are reapplied each time. The filter saved in AccountManager
 * decides which entry starts enabled. Taps go through FilterSelectListener, which writes
 * selectedIndex and selectedFilter back into this controller. setOnDismissListener may be called
 * before or after show.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.R;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvilix.biubiu.AccountManager;
import com.velvilix.biubiu.BiuBiuApplication;
import com.velvilix.biubiu.filter.FilterParams;
import com.velvilix.biubiu.ui.ColorPopupWindow;

import java.util.ArrayList;
import java.util.List;

public final class FilterPopupController {
   private View contentView;
   Context context;
   private PopupWindow.OnDismissListener dismissListener;
   private EffectAdapter filterAdapter;
   private OnFilterSelectedListener filterListener = new FilterSelectListener(this);
   /**
    * Filter entries in list order; entry i holds intensity i.
    */
   List filterParams;
   ColorPopupWindow mPopupWindow;
   /**
    * Filter level last loaded from AccountManager or chosen by a tap.
    */
   int selectedFilter = 0;
   /**
    * Adapter position of the last tap; show does not reset it.
    */
   int selectedIndex = 0;

   /**
    * Does nothing while the popup is showing. Every other call replaces context with the given
    * activity, and FilterSelectListener later casts that context to VideoRecorderActivity.
    */
   public final void show(Activity activity, View anchor) {
      if(this.mPopupWindow == null || !this.mPopupWindow.isShowing()) {
         this.context = activity;
         LinearLayout layout;
         LinearLayoutManager layoutManager;
         RecyclerView recyclerView;
         FilterParams params;
         // Runs on the first call only, so later calls keep the old list and do not reread the
         // saved filter.
         if(this.mPopupWindow == null) {
            layout = (LinearLayout)LayoutInflater.from(BiuBiuApplication.getAppContext()).inflate(R.layout.recorder_filter_popup, null);
            layoutManager = new LinearLayoutManager(this.context);
            // Orientation 0 is LinearLayoutManager.HORIZONTAL.
            layoutManager.setOrientation(0);
            recyclerView = (RecyclerView)layout.findViewById(R.id.filter_list);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemViewCacheSize(5);
            ((ImageView)layout.findViewById(R.id.filter_close)).setOnClickListener(new DismissPopupClickListener(this));
            this.filterAdapter = new EffectAdapter(this.context);
            recyclerView.setAdapter(this.filterAdapter);
            this.filterParams = new ArrayList();
            params = new FilterParams();
            this.selectedFilter = AccountManager.getInstance(this.context).getCameraFilter();
            this.filterAdapter.setSelectedIndex(this.selectedFilter);

            // Entry i carries intensity i, so position and filter level match. For example, a
            // saved filter of 3 gives entries 0 to 10 with only entry 3 enabled; a saved value
            // outside 0 to 10 leaves every entry disabled.
            for(int i = 0; i < 11; ++i) {
               if(this.selectedFilter == i) {
                  params = new FilterParams();
                  params.setIntensity(i + 0);
                  params.setEnabled(true);
                  this.filterParams.add(params);
               } else {
                  params = new FilterParams();
                  params.setIntensity(i + 0);
                  params.setEnabled(false);
                  this.filterParams.add(params);
               }
            }

            this.filterAdapter.setItems(this.filterParams);
            this.filterAdapter.setListener(this.filterListener);
            this.contentView = layout;
            this.mPopupWindow = new ColorPopupWindow(this.contentView);
            this.mPopupWindow.setFocusable(true);
            this.mPopupWindow.setOutsideTouchable(true);
         }

         // Reapplied here so that a listener set before the popup existed takes effect.
         this.mPopupWindow.setOnDismissListener(this.dismissListener);
         this.mPopupWindow.update();
         this.mPopupWindow.setAnimationStyle(R.style.RecorderFilterPopupAnimation);
         // Gravity 80 is Gravity.BOTTOM, so the popup sits at the bottom of the anchor's window
         // with zero offset.
         this.mPopupWindow.showAtLocation(anchor, 80, 0, 0);
      }
   }

   /**
    * Stores the listener for a popup created later and also applies it to one that already exists.
    */
   public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
      this.dismissListener = listener;
      if(this.mPopupWindow != null) {
         this.mPopupWindow.setOnDismissListener(this.dismissListener);
      }

   }
}
