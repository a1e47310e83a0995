/*
 * When the template request fails, posts a type 2 TemplateRequestEvent carrying the same ids on
 * the default EventBus, so listeners learn which ids the failed request covered.
 */
package com.velvilix.biubiu.fragment.template;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvilix.biubiu.event.EventBus;

final class TemplatesErrorListener implements Response.ErrorListener {

    final TemplateRepository repository;
    final String ids;

    TemplatesErrorListener(TemplateRepository repository, String ids) {
        this.repository = repository;
        this.ids = ids;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        (EventBus.getDefault()).post(
                (new TemplateRequestEvent(2))
                        .addIds(ids));
    }

}
