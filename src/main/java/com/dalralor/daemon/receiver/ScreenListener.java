/*
 * Turns the three screen broadcasts into calls on one ScreenStateListener. begin stores the
 * listener, then registers a receiver for screen on, screen off and user present with the stored
 * context, and each broadcast goes to the matching method.
 */
package com.dalralor.daemon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** 屏幕状态监听(亮屏, 灭屏, 解锁)
 */
public class ScreenListener {

    private Context context;

    private ScreenStateListener listener;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen on and off follow the display; user present comes only after the keyguard is
            // dismissed.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        this.context = context;
    }

    /** 开始监听 */
    public void begin(ScreenStateListener listener) {
        // The listener is set before registering, so the receiver never sees a null listener.
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

    public interface ScreenStateListener {

        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
