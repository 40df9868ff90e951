/*
 * Single shared entry point that serves order pages from the local database and asks
 * OrderDataService for more when a page comes up short. getOrderListData saves every argument in
 * instance fields, so reReadOrderData can replay the same query once the service has filled the
 * database. The order type picks a fixed filter set passed to GreenDaoUtils.getOrderData. The same
 * object also opens and closes the message-center WebSocket link.
 */
package dalralor.sysazo.seller.messageCenter;

import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;
import dalralor.sysazo.seller.greenDaoDB.utils.GreenDaoUtils;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.utils.XsqTools;

import android.content.Context;
import android.content.Intent;

import com.sysazo.net.core.cmd.LogonCmdHelper;
import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.net.core.utils.WebSocketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据
 */

public class LocalDataApi implements ILocalDataApi {

    private static LocalDataApi ldApi;
    private static Request api;
    /**
     * Filled on the first getInstance call and shared by all later calls.
     */
    private static GreenDaoUtils greenDaoUtils;

    //在数据不足时候向服务器拉取数据时需要重新拉取
    private Context context;
    private int pageNum;
    private int pageSize;
    private int type;
    private String shippingType;
    private String isTckElectronic;
    private BaseLocalDataLinstener onLinstener;



    /**
     * Each static is created only while still null, so repeated calls return the same
     * LocalDataApi.
     */
    public static LocalDataApi getInstance() {
        if (XsqTools.isNull(greenDaoUtils)) {
            greenDaoUtils = GreenDaoUtils.getInstance();
        }
        if(XsqTools.isNull(api)){
            api = Request.getInstance();
        }
        if(XsqTools.isNull(ldApi)){
            ldApi = new LocalDataApi();
        }
        return ldApi;
    }

    /**
     * 数据库数据不足从网络中请求完毕后，重新读取
     */
    public void reReadOrderData(){
        // Without an earlier getOrderListData call there is no saved query to repeat.
        if(XsqTools.isNull(context)){
            return ;
        }
        getOrderListData(context,pageNum,pageSize,type,shippingType,isTckElectronic,onLinstener);
    }

    /**
     * 获取订单列表（分页）
     *
     * @param pageNum
     * @param pageSize
     */
    @Override
    public void getOrderListData(Context context, int pageNum, int pageSize, int type, String shippingType,
                                 String isTckElectronic,BaseLocalDataLinstener onLinstener){
        // Saved so that reReadOrderData can repeat exactly this request; each new call overwrites
        // the previous one.
        this.context = context;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.type = type;
        this.shippingType = shippingType;
        this.isTckElectronic = isTckElectronic;
        this.onLinstener = onLinstener;

        //订单数据
        List<OrderInfo> mList = new ArrayList<>();
        //type 订单状态
        switch (type){
            //全部订单
            case 0:mList = greenDaoUtils.getOrderDataAll(pageNum,pageSize);
                break;
            // Types 1, 2, 3 and 6 filter by message-code sets, and shipping and electronic-ticket
            // filters also apply.
            case 1:mList = greenDaoUtils.getOrderData(pageNum,pageSize,null, new String[]{"1","2","3","4"},isTckElectronic,shippingType,"");
                break;
            case 2:mList = greenDaoUtils.getOrderData(pageNum,pageSize,null, new String[]{"5","6","7"},isTckElectronic,shippingType,"");
                break;
            case 3:mList = greenDaoUtils.getOrderData(pageNum,pageSize,null, new String[]{"8","9","10"},isTckElectronic,shippingType,"");
                break;
            // Types 4 and 5 select complaint status 1 or 2, and isTckElectronic is not applied.
            case 4:mList = greenDaoUtils.getOrderData(pageNum,pageSize,null, null,null,shippingType,"1");
                break;
            case 5:mList = greenDaoUtils.getOrderData(pageNum,pageSize,null, null,null,shippingType,"2");
                break;
            case 6:mList = greenDaoUtils.getOrderData(pageNum,pageSize,null, new String[]{"11","12","13"},isTckElectronic,shippingType,"");
                break;
            // Type 7 selects orderType 1. Type 8 combines orderType 1 with complaint status 2,
            // which getOrderData joins with OR when both count as present.
            case 7:mList = greenDaoUtils.getOrderData(pageNum,pageSize,"1", null,null,shippingType,"");
                break;
            case 8:mList = greenDaoUtils.getOrderData(pageNum,pageSize,"1", null,null,shippingType,"2");
                break;
        }
        // A short page means the local store may lack rows. With pageSize 20 and 12 rows found,
        // OrderDataService is started from the last stored order id, and the 12 rows are not
        // delivered here. A type outside 0 to 8 leaves the list empty, so it also takes this path.
        if(mList.size()<pageSize){
            //需要向服务器拉取数据
            context.startService(new Intent(context, OrderDataService.class).putExtra("orderId",greenDaoUtils.getLastOrderId()));
            if(!XsqTools.isNull(onLinstener))
                onLinstener.needLoadServicesData();
        }else{
            //返回数据
            if(!XsqTools.isNull(onLinstener) && !XsqTools.isNull(mList))
                onLinstener.backOrderInfo(mList);
            else if(!XsqTools.isNull(onLinstener))
                onLinstener.loadOrderFails();
        }

    }


    /**
     * 消息中心断开链接
     */
    @Override
    public void closeMessageCenter() {
        //断开链接
        WebSocketControl.getInstance().logout("local_data_api");
    }

    /**
     * Logs on again using the token, UUID and version held by WebSocketUtils.
     */
    @Override
    public void openMessageCenter() {
        //开启链接
        LogonCmdHelper.sendRequestLogonCmd(WebSocketUtils.getToken(),WebSocketUtils.getUUID(),WebSocketUtils.getVersion());
    }


}
