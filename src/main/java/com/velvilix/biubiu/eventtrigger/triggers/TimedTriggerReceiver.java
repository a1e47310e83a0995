/*
 * Receives the alarm broadcasts set by TimedDispatcher.register and forwards each of the three
 * known actions to TimedDispatcher.dispatchAction. Any other action, and a null intent, are
 * ignored.
 */
package com.velvilix.biubiu.eventtrigger.triggers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimedTriggerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each branch forwards the same constant it matched, so dispatchAction only ever receives
		// one of the three known actions from here.
		if (intent != null) {
			if ("com.velvilix.biubiu.action.TIMEDTIRGGER_DAY".equals(intent.getAction())) {
				TimedDispatcher.getInstance().dispatchAction(
						"com.velvilix.biubiu.action.TIMEDTIRGGER_DAY");
			} else if ("com.velvilix.biubiu.action.TIMEDTIRGGER_HALF_DAY".equals(intent
					.getAction())) {
				TimedDispatcher.getInstance().dispatchAction(
						"com.velvilix.biubiu.action.TIMEDTIRGGER_HALF_DAY");
			} else {
				if ("com.velvilix.biubiu.action.TIMEDTIRGGER_QUARTER_DAY".equals(intent.getAction())) 
					TimedDispatcher.getInstance().dispatchAction(
							"com.velvilix.biubiu.action.TIMEDTIRGGER_QUARTER_DAY");
			}
		}
	}
}
