package com.sysazo.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the running app build.
 */
public class AppUtils {

    private static Context appContext;

    /**
     * Called once by the application, before anything asks isDebug.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A debug build is one whose manifest marks the application debuggable.
     */
    public static boolean isDebug() {
        return appContext != null
                && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
