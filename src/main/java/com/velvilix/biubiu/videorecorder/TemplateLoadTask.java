/*
 * Runnable that checks whether the template file exists. If the file is missing, it posts
 * TemplateStatusTask to the main thread to show the download state and starts the download through
 * the record button. Otherwise it loads the template and gives its info to the button.
 */
package com.velvilix.biubiu.videorecorder;

import com.velvilix.biubiu.TaskRunner;
import com.velvilix.biubiu.log.Logger;

import java.io.File;

final class TemplateLoadTask implements Runnable {
    final VideoRecorderActivity activity;

    TemplateLoadTask(VideoRecorderActivity videorecorderactivity) {
        activity = videorecorderactivity;
    }

    public final void run() {
        Logger.debug("VideoRecorderActivity", (new StringBuilder("handleTemplate: mTemplatePath = ")).append(activity.templatePath).toString());
        if (!(new File(activity.templatePath)).exists()) {
            TaskRunner.postToMain(new TemplateStatusTask(this));
            activity.recordButton.downloadTemplate(activity.templateInfo);
        } else {
            activity.loadTemplate();
            activity.recordButton.setTemplate(activity.templateInfo);
        }
    }
}
