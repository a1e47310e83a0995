/*
 * Handles the template server response: parses data.videos into VideoEntity objects, stores each
 * in the repository's map under its vid, and posts TemplateRequestEvents with the requested ids on
 * the default EventBus.
 */
package com.velvilix.biubiu.fragment.template;

import com.android.volley.Response;
import com.velvilix.biubiu.event.EventBus;
import com.velvilix.biubiu.log.JsonParser;
import com.velvilix.biubiu.templatedetail.VideoEntity;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class TemplatesLoadListener implements Response.Listener<JSONObject> {

    final TemplateRepository repository;
    final String ids;

    TemplatesLoadListener(TemplateRepository repository, String ids) {
        this.repository = repository;
        this.ids = ids;
    }

    @Override
    public final void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        JSONArray videos = data != null ? data.optJSONArray("videos") : null;
        // Only a non-empty videos array stores entries and posts the type 1 event; a missing data
        // object or list skips both, while the type 2 event after this block is posted for every
        // response.
        if (videos != null && videos.length() > 0) {
            Iterator iterator =
                    JsonParser.parseVideos(videos).iterator();
            while (iterator.hasNext()) {
                VideoEntity videoEntity = (VideoEntity) iterator.next();
                // A later entry with the same vid replaces an earlier one.
                repository.templates.put(videoEntity.vid, videoEntity);
            }
            (EventBus.getDefault()).post(
                    (new TemplateRequestEvent(1))
                            .addIds(ids));
        }
        (EventBus.getDefault()).post(
                (new TemplateRequestEvent(2))
                        .addIds(ids));
    }

}
