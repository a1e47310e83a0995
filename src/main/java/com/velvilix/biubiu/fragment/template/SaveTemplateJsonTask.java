/*
 * Runnable that the list success listener passes to TaskRunner.execute. It serializes the new
 * template-list JSON and saves it to the JSON cache path, and any exception is only printed.
 */
package com.velvilix.biubiu.fragment.template;

import com.velvilix.biubiu.log.StorageUtil;

import org.json.JSONObject;

final class SaveTemplateJsonTask implements Runnable {

    final TemplateListSuccessListener mOwner;
    final JSONObject mJson;

    SaveTemplateJsonTask(TemplateListSuccessListener owner, JSONObject json) {
        this.mOwner = owner;
        this.mJson = json;
    }

    @Override
    public final void run() {
        try {
            StorageUtil.saveCacheAsync(this.mJson.toString(), StorageUtil.getJsonCachePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
