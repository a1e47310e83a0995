/*
 * Process-wide singleton holding template data. mVideoMap maps template id to TemplateInfo from
 * the latest list, and mTemplateMap maps template id to the videos from detail requests.
 * loadTemplates applies the cached list JSON, then requests the list over the network; applyData
 * rebuilds mVideoMap and posts TemplateListEvent. loadVideos requests one template's videos, which
 * the detail listeners store in mTemplateMap. EventBus language changes reload the list, and
 * player-state events update a matching video's progress and status.
 */
package com.velvilix.biubiu.fragment.template;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.event.model.PlayerStateEvent;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.config.LanguageChangedEvent;
import com.velvilix.biubiu.download.TemplateInfo;
import com.velvilix.biubiu.log.AppUtils;
import com.velvilix.biubiu.log.JsonParser;
import com.velvilix.biubiu.log.StorageUtil;
import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.templatedetail.VideoEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateManager {
    private static TemplateManager sInstance = null;

    private ConcurrentHashMap mVideoMap = new ConcurrentHashMap();
    /**
     * Package-visible so that the detail success and error listeners can write to it directly.
     */
    ConcurrentHashMap mTemplateMap = new ConcurrentHashMap();

    Context mContext;

    private TemplateManager(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Synchronized so concurrent first calls create a single instance; it keeps the application
     * context rather than the caller's.
     */
    public static synchronized TemplateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TemplateManager(context.getApplicationContext());
        }
        return sInstance;
    }

    final void applyData(JSONObject json, boolean fromCache) {
        final List items = JsonParser.parseTemplates(json);
        // Clearing before refilling drops templates missing from the new list, so getVideo returns
        // null for them afterwards.
        mVideoMap.clear();
        for (final TemplateInfo item : (List<TemplateInfo>) items) {
            mVideoMap.put(item.id, item); // id -> item
        }

        final EventBus bus = EventBus.getDefault();
        // Status 4 marks data from the cache and 1 marks data from the network; the fragment
        // handles both the same way.
        TemplateListEvent event = new TemplateListEvent(fromCache ? 4 : 1);
        event.mItems = items;
        bus.post(event);
    }

    public final TemplateInfo getVideo(String templateId) {
        return templateId == null ? null : (TemplateInfo) mVideoMap.get(templateId);
    }

    public final void loadTemplates() {
        // The cache is applied before the request, so the list shows at once and is replaced when
        // the response arrives. An empty or unparsable cache only skips this step.
        String content = StorageUtil.loadJsonCache();
        try {
            if (!TextUtils.isEmpty(content)) {
                applyData(new JSONObject(content), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TemplateListSuccessListener mSuccessListener = new TemplateListSuccessListener(this);
        TemplateListErrorListener mErrorListener = new TemplateListErrorListener(this);

        String url = ApiUrls.TEMPLATE_LIST_URL;
        String urlParams = "?language=" + AppUtils.getLocaleTag(mContext) + "&tpl_ver=5" + "&app_ver=" + AppUtils.getVersionCode(mContext) + "&tpl_time=" + 0 + "&platform=android";
        String newUrl = url + urlParams;
        RequestManager.getInstance(mContext).getJson(mSuccessListener, mErrorListener, newUrl);
    }

    public final void loadVideos(String tid) {
        // If the package lookup fails, appVer stays empty and the request is still sent with an
        // empty app_ver.
        String appVer = "";
        try {
            appVer = "" + this.mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TemplateDetailSuccessListener successListener = new TemplateDetailSuccessListener(this, tid);
        TemplateDetailErrorListener errorListener = new TemplateDetailErrorListener(this, tid);
        String url = ApiUrls.TEMPLATE_DETAIL_URL;
        StringBuffer urlParams = new StringBuffer();
        // The language here comes from the default Locale, while the list request uses
        // AppUtils.getLocaleTag.
        urlParams.append("?tid=" + tid)
                .append("&language=" + Locale.getDefault().getLanguage())
                .append("&platform=android")
                .append("&app_ver=" + appVer)
                .append("&tpl_ver=5");
        String newUrl = url + urlParams.toString();
        RequestManager.getInstance(this.mContext).getJson(successListener, errorListener, newUrl);
    }

    public final List getVideos(String tid) {
        return tid == null ? null : (List) mTemplateMap.get(tid);
    }

    public final void onEventMainThread(LanguageChangedEvent event) {
        loadTemplates();
    }

    public final void onEventMainThread(PlayerStateEvent event) {
        // Events missing either id are ignored.
        if (event.templateId == null || event.videoId == null) return;
        List videos = getVideos(event.templateId);
        if (videos != null && !videos.isEmpty()) {
            Iterator it = videos.iterator();
            while (it.hasNext()) {
                // Entries are cast to VideoEntity. Each matching entry gets the event's progress
                // and status, and each match posts its own TemplateStatusEvent with status 1.
                VideoEntity video = (VideoEntity) it.next();
                if (video != null && event.videoId.equals(video.vid)) {
                    video.progress = event.progress;
                    video.status = event.status;
                    EventBus.getDefault().post(new TemplateStatusEvent(1));
                }
            }
        }
    }
}
