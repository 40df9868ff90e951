// Stand-in for the Umeng share SDK (old share API), which no registry serves.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Listeners of the old share API.
 */
public class SocializeListeners {

    /**
     * The start and the outcome of one share; eCode 200 is a share made.
     */
    public interface SnsPostListener {

        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
