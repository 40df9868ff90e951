/*
 * Handles one incoming message per start request: reads body, msgId and type from the intent
 * extras and answers over WebSocketControl.replyMes. Type 1 carries order JSON that saveOrderData
 * parses, flags as new and stores via GreenDaoUtils; type 0 gets an error reply at once, and other
 * types get no reply.
 */
package dalralor.sysazo.seller.messageCenter;

import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;
import dalralor.sysazo.seller.greenDaoDB.utils.GreenDaoUtils;
import dalralor.sysazo.seller.utils.XsqTools;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.tools.IyouLog;

public class MessageService extends Service {
    /**
     * The three fields hold only the extras of the latest start request; each call overwrites
     * them.
     */
    private String body;
    private int msgId;
    private int type;
    public MessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be driven through start requests.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        IyouLog.e("数据库相关信息","消息中心服务启动");
        // A sticky restart after the process was killed brings no intent, so no message.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        body=intent.getStringExtra("data");
        // A missing msgId becomes -1 and a missing type becomes 0, which falls into the error
        // reply below.
        msgId = intent.getIntExtra("msgId", -1);
        type=intent.getIntExtra("type", 0);
        switch (type) {
            case 0:
                WebSocketControl.getInstance().replyMes(msgId,2,"服务器返回0错误状态");
                break;
            case 1://订单消息
                saveOrderData(msgId,body);
                break;
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }
     /**
      * Status 1 follows a save, 3 a parsed order or id that fails XsqTools.isNull (a null body
      * also gives a null order from Gson), and 4 a JsonSyntaxException.
      */
     private void saveOrderData(int msgId,String body){

         try {
             OrderInfo mInfo=  new Gson().fromJson(body,OrderInfo.class);
             //保存数据，并且返回已读标志
             if (!XsqTools.isNull(mInfo)&&!XsqTools.isNull(mInfo.getOrderId())){
                 mInfo.setIsNewMsg(true);
                 GreenDaoUtils.getInstance().setOrderData(mInfo);
                 WebSocketControl.getInstance().replyMes(msgId,1,"保存成功");
                 IyouLog.e("数据库相关信息","保存数据成功，并标记为新消息，__msgid="+msgId+",__orderId:"+mInfo.getOrderId());
             }else {
                 WebSocketControl.getInstance().replyMes(msgId,3,"订单id为空");
                 IyouLog.e("数据库相关信息","订单id为空");
             }

         }catch(JsonSyntaxException e) {
             WebSocketControl.getInstance().replyMes(msgId,4,"订单数据类型错误，无法解析");
             IyouLog.e("数据库相关信息","订单数据类型错误，无法解析");
         }
     }


     @Override
     public void onDestroy() {
         IyouLog.e("数据库相关信息","消息中心服务关闭");
         super.onDestroy();
     }
}
