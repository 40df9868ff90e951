package dalralor.sysazo.seller.messageCenter;

import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;
import dalralor.sysazo.seller.greenDaoDB.utils.GreenDaoUtils;
import dalralor.sysazo.seller.model.OrderInfoModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.XsqTools;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.tools.IyouLog;

import java.util.List;

import retrofit2.Call;

/**
 *  从接口拉取订单列表并保存到本地数据库
 */
public class OrderDataService  extends Service {
    /**
     * Page size sent to the server. A page with fewer rows than this marks the list as fully
     * fetched.
     */
    private int ROWNUM=100 ;
    private List<OrderInfo> mList;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding is not supported; the service is only started.
        return null;
    }




    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        //接口获取订单列表
        System.out.println("开始请求");
        // Stays "" when there is no intent, and becomes null when the intent lacks the "orderId"
        // extra.
        String orderId="";
        if (!XsqTools.isNull(intent)) {
            orderId=intent.getStringExtra("orderId");
        }
        // The row count is sent as a decimal string, e.g. "100".
        Call<OrderInfoModel> call= Request.getInstance().getApi().postGetOrderInfo(orderId, ""+ROWNUM);
        Request.getInstance().request(call, new LoadingCallback<OrderInfoModel>() {
            @Override
            public void onSuccess(OrderInfoModel response) {
                mList=response.getOrders();
                // A null list skips saving, the re-read and the push notification; an empty one
                // (a seller without orders) is a complete cache, so the push side is told too.
                if (mList != null) {
                    //保存到数据库中,并告知数据库有变化
                    //判断当前数据量，如果小于就是说明已经完整请求完毕
                    GreenDaoUtils.getInstance().addAllOrder(mList.size()<ROWNUM ? true : false);
                    GreenDaoUtils.getInstance().setOrderListData(mList);
                    // The last order in the response is stored, so the server's ordering decides
                    // which id is kept; an empty list keeps the one stored before.
                    if (!mList.isEmpty())
                        GreenDaoUtils.getInstance().setAppInfo(mList.get(mList.size()-1).getOrderId());
                    // The data is written and re-read before the push side is told to start
                    // sending orders.
                    LocalDataApi.getInstance().reReadOrderData();
                    //通知推送端可以推送订单数据
                    WebSocketControl.getInstance().notifyPushMsg(1);
                    IyouLog.e("数据库相关信息","告知golong，可以推送订单数据了");
                    IyouLog.e("数据库相关信息","获取到到信息条数："+mList.size());
                }

            }

            @Override
            public void onFailure(FlowException t) {
                // On failure nothing is saved and the push side is not notified.
                IyouLog.e("数据库相关信息",t.getRawMessage()+"————请求失败");

            }
        });


        return super.onStartCommand(intent, flags, startId);

}
}
