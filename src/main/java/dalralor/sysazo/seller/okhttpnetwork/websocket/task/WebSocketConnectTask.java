/*
 * A task that logs the websocket in with the saved API token when run and logs it out when
 * stopped, each only if the network check passes; with no network both calls do nothing.
 */
package dalralor.sysazo.seller.okhttpnetwork.websocket.task;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import com.dalralor.daemon.Task;
import com.sysazo.net.core.cmd.WebSocketControl;

public class WebSocketConnectTask implements Task {

    @Override
    public void run() {
        if (XsqTools.isNetworkAvailable(SellerApplication.instance().getApplication())) {
            //重新连接
            WebSocketControl.getInstance().login(UserSharedValueUtils.getInstance().getApiToken());
        }
    }

    @Override
    public void stop() {
        if (XsqTools.isNetworkAvailable(SellerApplication.instance().getApplication())) {
            //断开连接
            WebSocketControl.getInstance().logout("stop task");
        }
    }
}
