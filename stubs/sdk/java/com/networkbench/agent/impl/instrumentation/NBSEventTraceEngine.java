// Stand-in for the NetworkBench (Tingyun) APM SDK, which no registry serves.
package com.networkbench.agent.impl.instrumentation;

import android.util.Log;
import android.view.View;

/**
 * Traces click handling: how long each click took, written to the log.
 */
public class NBSEventTraceEngine {

    private static final String TAG = "NBSEventTrace";

    private static String clickName;
    private static long clickStart;

    public static void onClickEventEnter(View view, Object handler) {
        clickName = handler.getClass().getName() + "#" + view.getId();
        clickStart = System.currentTimeMillis();
    }

    public static void onClickEventExit() {
        if (clickName != null) {
            Log.d(TAG, clickName + " " + (System.currentTimeMillis() - clickStart) + " ms");
            clickName = null;
        }
    }
}
