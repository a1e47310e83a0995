/*
 * Actions a template list item triggers: toggle its audio preview or open its details.
 */
package com.velvilix.biubiu.fragment.template;

import com.velvilix.biubiu.download.TemplateInfo;

interface TemplateItemActions {

    void togglePlayback(TemplateInfo info);

    void openDetail(TemplateInfo info);

}
