/*
 * Runs on the SDK executor when init starts config loading. It applies the configuration cached
 * from the last successful fetch, then schedules a retry check 5000 ms later, which fetches fresh
 * configuration if none has arrived yet.
 */
package com.velvilix.mega.internal;

import android.os.Process;

import com.velvilix.mega.internal.utils.Logger;
import com.velvilix.mega.internal.utils.PreferenceUtils;
import com.velvilix.mega.internal.utils.TaskExecutor;

import java.util.concurrent.TimeUnit;

class ConfigLoadTask implements Runnable
{

    final ConfigManager config;

    ConfigLoadTask(ConfigManager config)
    {
        this.config = config;
    }

    @Override
    public void run()
    {
        // Lowers the priority of the executor thread running this task.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Returns "" on the first run, and parseConfig ignores it; the cache only fills after a
        // successful fetch.
        String configInfo = (String) PreferenceUtils.get(config.context, "config_json_info", "");
        Logger.debug("LeoMegaConfiguration", "config = " + configInfo);
        config.parseConfig(configInfo);

        // The delayed task fetches only if the network is up and no fetch has succeeded meanwhile.
        TaskExecutor.getExecutor().schedule(new ConfigRetryTask(ConfigLoadTask.this), 5000, TimeUnit.MILLISECONDS);
    }
}
