/*
 * Static helpers used around SongService: two SDK-level checks, a running-service lookup, and a
 * saved song list that lasts for the whole process.
 */
package com.torlevio.fmo.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.torlevio.fmo.datamodel.NewsItem;

import java.util.ArrayList;

/**
 * Platform checks for SongService and the last song list.
 */
public class AppHelper {

    /**
     * Fallback list SongService plays when AppState.songsList is empty.
     */
    public static ArrayList<NewsItem> savedSongsList = new ArrayList<>();

    public static boolean isBigNotificationSupported() {
        // Android 4.1 (JELLY_BEAN) is where expanded notification layouts became available.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isRemoteControlSupported() {
        // Android 4.0 (ICE_CREAM_SANDWICH) is where RemoteControlClient lock-screen controls were
        // added.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * True when a service with this class name is running.
     */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on how many services are listed. From API 26 the list
        // holds only this app's own services, and the name must be the fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
