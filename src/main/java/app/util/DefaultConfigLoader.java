/*
 * Builds request parameters from a stored preference flag, the package name and the network mode,
 * asks ActionDispatcher to fetch the app config with them, and logs when fetchSucceeded is true
 * afterwards.
 */
package app.util;

import android.content.Context;

import app.net.ActionDispatcher;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;

import java.util.Hashtable;

public class DefaultConfigLoader {
    public static char logLevel = 'd';
    public static boolean fetchSucceeded = false;

    public static void loadDefaultConfig(Context context) {
        // Reset before the fetch so that a true left by an earlier load is not logged for this
        // one.
        fetchSucceeded = false;
        Hashtable<String, String> hashtable = new Hashtable<>();
        Logger.info("defaultconfig", "老的flag-->" + PrefsDataProvider.getPrefString(context, "LA_APPSERVER_DEFAULT_CONFIG"));
        hashtable.put("flag", PrefsDataProvider.getPrefString(context, "LA_APPSERVER_DEFAULT_CONFIG"));
        hashtable.put("package_name", context.getPackageName());
        hashtable.put("netmode", NetworkUtil.getNetworkMode(context));
        ActionDispatcher.getInstance().fetchConfig(context, "/config/app", hashtable, "auto");
        if (fetchSucceeded) {
            Logger.info("beifen", "静态配置拉取成功");
        }
    }
}
