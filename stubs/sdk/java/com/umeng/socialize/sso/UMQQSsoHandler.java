// Stand-in for the Umeng share SDK (old share API), which no registry serves.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Sign-on through the QQ client; here only whether that client is installed.
 */
public class UMQQSsoHandler {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Activity activity;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        this.activity = activity;
    }

    public boolean isClientInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
