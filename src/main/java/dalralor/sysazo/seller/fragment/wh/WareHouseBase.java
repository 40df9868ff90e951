/*
 * Keeps each warehouse fragment registered on the default EventBus from onCreate until onDestroy,
 * so subclasses get AbserveView events in onEventMainThread.
 */
package dalralor.sysazo.seller.fragment.wh;

import dalralor.sysazo.seller.fragment.BaseFragment;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * @Description: 仓库页基类，接收 AbserveView 事件
 */
public abstract class WareHouseBase extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips a second registration of the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * By this method name, EventBus calls it on the main thread.
     */
    public abstract void onEventMainThread(AbserveView event);

    /**
     * 仓库页的视图事件
     */
    public static class AbserveView {
    }
}
