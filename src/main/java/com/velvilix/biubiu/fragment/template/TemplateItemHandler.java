/*
 * Carries out template list actions for TemplateFragment, using the fragment's one shared player
 * and its mPlayingVideo field as the playback state. togglePlayback either steers the player for
 * the item already loaded or switches to a new item, taking its audio from a downloaded file, from
 * its remote URL, or from nowhere; PlaybackCallbackForwarder and StartOnPreparedListener then tie
 * player events back to the fragment.
 */
package com.velvilix.biubiu.fragment.template;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velvilix.biubiu.R;
import com.velvilix.biubiu.download.DownloadManager;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.log.NetworkUtils;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.media.PlayerState;
import com.velvilix.biubiu.media.ProcessMediaPlayer;
import com.velvilix.biubiu.templatedetail.TemplateDetailActivity;
import com.velvilix.biubiu.ui.CustomToast;

import java.io.File;
import java.io.IOException;

final class TemplateItemHandler implements TemplateItemActions {

    final TemplateFragment fragment;

    TemplateItemHandler(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void openDetail(TemplateInfo info) {
        // The detail screen gets the template id under "extra_tid"; starting it for a result with
        // REQUEST_CODE lets the fragment handle its return.
        Intent goToDetail = new Intent(fragment.mContext, TemplateDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("extra_tid", info.id);
        goToDetail.putExtras(bundle);
        goToDetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivityForResult(goToDetail, TemplateFragment.REQUEST_CODE);
    }

    @Override
    public final void togglePlayback(TemplateInfo info) {
        if (fragment.mPlayer == null) {
            fragment.mPlayer = new ProcessMediaPlayer();
            fragment.mPlayer.setPlayerCallback(new PlaybackCallbackForwarder(this));
        }

        // Same item: the tap acts on the current state, starting from PREPARED or PAUSED, pausing
        // from PLAYING, and stopping, resetting and forgetting the item from STOPPED; any other
        // state changes nothing.
        if (fragment.mPlayingVideo == info) {
            int state = fragment.mPlayer.getState();
            if (state == PlayerState.PREPARED || state == PlayerState.PAUSED) {
                fragment.mPlayer.start();
            } else if (state == PlayerState.PLAYING) {
                fragment.mPlayer.pause();
            } else if (state == PlayerState.STOPPED) {
                fragment.mPlayer.stop();
                fragment.mPlayer.reset();
                fragment.mPlayingVideo = null;
            }
            return;
        }

        // A different item replaces the current one, so the old source is stopped and the player
        // reset before a new data source is set.
        if (fragment.mPlayingVideo != null) {
            fragment.mPlayer.stop();
            fragment.mPlayer.reset();
        }

        fragment.mPlayingVideo = info;
        boolean canPlay = true;

        // E.g. id 42 gives <template dir>/42/42.m4a; the local file is used only when
        // DownloadManager does not report the id as missing and the file exists.
        String path = StorageUtil.getTemplateDirPath() + "/" + info.id + "/" + info.id
                + ".m4a";
        if (!DownloadManager.isMissing(info.id)
                && new File(path).exists()) {
            try {
                fragment.mPlayer.setDataSource(path);
            } catch (IOException e) {
                e.printStackTrace();
                canPlay = false;
            }
        } else if (info.remoteUrl == null) {
            canPlay = false;
        } else if (NetworkUtils.isNetworkAvailable(fragment.mContext)) {
            try {
                fragment.mPlayer.setDataSource(
                        fragment.mContext, Uri.parse(TemplateFragment.getLocalizedString(fragment, info.remoteUrl)));
            } catch (IOException e) {
                e.printStackTrace();
                canPlay = false;
            }
        } else {

            // no network: forget the item and show a tip
            fragment.mPlayingVideo = null;
            canPlay = false;
            CustomToast
                    .show(fragment.mContext, R.drawable.toast_icon_warning, R.string.network_failed);
        }

        // Every failure path resets the player and forgets the item, so the next tap on it starts
        // a fresh load instead of toggling.
        if (canPlay) {
            fragment.mPlayer.prepareAsync();
            fragment.mPlayer.setOnPreparedListener(new StartOnPreparedListener(this));
        } else {
            fragment.mPlayer.reset();
            fragment.mPlayingVideo = null;
        }
    }

}
