/*
 * Callback that receives the config of a paster whose start gesture fired.
 */
package com.velvilix.biubiu.glpaster;

import com.velvilix.biubiu.paster.config.PasterBean;

public interface TriggerListener {


    public void onTrigger(PasterBean config);
}
