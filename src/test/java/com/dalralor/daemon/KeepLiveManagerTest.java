package com.dalralor.daemon;

import dalralor.sysazo.seller.greenDaoDB.utils.GreenDaoUtils;
import dalralor.sysazo.seller.messageCenter.ImTestCase;
import dalralor.sysazo.seller.okhttpnetwork.websocket.task.WebSocketConnectTask;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.job.JobScheduler;
import android.content.Context;

import com.sysazo.net.core.XSQNetService;
import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.net.websocket.WebSocketClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/**
 * The keep-alive timer of the main screen logs on to the IM, and its next tick logs on again
 * when the connection has gone.
 */
public class KeepLiveManagerTest extends ImTestCase {

    @Test
    public void theTimerConnectsTheImAndReconnectsAfterADrop() throws Exception {
        signUp("13800000061");
        // As NewMainActivity.init: the seller's order cache, then the keep-alive with the IM task.
        GreenDaoUtils.getInstance().initialize(RuntimeEnvironment.getApplication(),
                "" + UserSharedValueUtils.getInstance().getUserInfo().getEncryptMid());
        new KeepLiveManager.Builder().setPeriodic(15 * 1000L).addTask(new WebSocketConnectTask()).build()
                .execute(RuntimeEnvironment.getApplication());
        // The keep-alive job is scheduled with the system.
        assertNotNull(((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(1));
        await(WebSocketControl.getInstance()::isConnected);

        im.drop("13800000061");
        await(() -> XSQNetService.getSocket().getState() == WebSocketClient.ConnState.Disconnect);
        // What each tick does while the keep-alive service is not running.
        KeepLiveTaskManager.getInstance().runTask();
        await(WebSocketControl.getInstance()::isConnected);
        await(() -> count("13800000061 logged on") == 2);
    }
}
