/*
 * Caches template details in memory by id: loadTemplates requests the given ids from the server,
 * TemplatesLoadListener stores the parsed entries in templates, and getTemplate reads them back.
 * Outcomes are announced as TemplateRequestEvent posts on the EventBus.
 */
package com.velvilix.biubiu.fragment.template;

import android.content.Context;
import android.text.TextUtils;

import com.velvilix.biubiu.net.RequestManager;
import com.velvilix.biubiu.config.ApiUrls;
import com.velvilix.biubiu.templatedetail.VideoEntity;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Repository for template details of media.
 */
public final class TemplateRepository {

    private static TemplateRepository instance;
    private Context context;
    /**
     * Maps vid strings to VideoEntity objects; being a ConcurrentHashMap, it can be written by the
     * response listener while other threads read.
     */
    ConcurrentHashMap templates;

    private TemplateRepository(Context context) {
        templates = new ConcurrentHashMap();
        this.context = context;
    }

    public static synchronized TemplateRepository getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton does not hold on to an
            // activity.
            instance = new TemplateRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Load tids to memory.
     *
     * @param ids comma-separated template ids
     */
    public final void loadTemplates(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        TemplatesLoadListener listener = new TemplatesLoadListener(this, ids);
        TemplatesErrorListener error = new TemplatesErrorListener(this, ids);

        // E.g. ids "a,b" with an English locale request
        // templatesUrl?vids=a,b&platform=android&language=en.
        RequestManager.getInstance(this.context).getJson(listener, error,
                new StringBuilder(ApiUrls.templatesUrl)
                        .append("?vids=")
                        .append(ids)
                        .append("&platform=").append("android")
                        .append("&language=")
                        .append(Locale.getDefault().getLanguage()).toString());
    }

    public final VideoEntity getTemplate(String id) {
        // ConcurrentHashMap rejects null keys, so a null id returns null here; an unknown id also
        // gives null.
        if (id == null) {
            return null;
        }
        return (VideoEntity) templates.get(id);
    }

}
