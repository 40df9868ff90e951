/*
 * Receives pushed events through the hooks of P2PMsgHandlerReceiver and sends each one to local
 * storage, a service or listeners. A new-device event wipes stored orders and app state and starts
 * OrderDataService. A home-screen notice is parsed from JSON and stored through GreenDaoUtils,
 * which also posts it on EventBus. Task payloads are forwarded unchanged to MessageService. Group
 * messages go to MessageObservableManager observers, and a play-state message can also post an
 * EventLocatCrush first. Debug builds show a toast for most events.
 */
package dalralor.sysazo.seller.messageCenter;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.greenDaoDB.model.MainMsgInfo;
import dalralor.sysazo.seller.greenDaoDB.utils.GreenDaoUtils;
import dalralor.sysazo.seller.model.BaseBean;
import dalralor.sysazo.seller.model.event.EventLocatCrush;
import dalralor.sysazo.seller.okhttpnetwork.websocket.task.UpdateShareLocatTask;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.observer.MessageObservableManager;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sysazo.net.core.receiver.P2PMsgHandlerReceiver;
import com.sysazo.net.protocol.GroupUserCommand;
import com.sysazo.net.protocol.P2PMsgUserCommand;
import com.sysazo.tools.AppUtils;
import com.sysazo.tools.IyouLog;

import org.greenrobot.eventbus.EventBus;

public class MessageReceiver extends P2PMsgHandlerReceiver {

    @Override
    protected void onNewDevice() {

        // On a new device, orders and stored app data are cleared: the last order id and the
        // all-loaded flag. OrderDataService then fetches the orders anew.
        GreenDaoUtils.getInstance().clearDB();
        IyouLog.e("数据库相关信息","新用户，清空数据库，重新构建");
        // Starts OrderDataService without the orderId extra that LocalDataApi passes.
        SellerApplication.instance().getApplication().startService(new Intent(SellerApplication.instance().getApplication(), OrderDataService.class));

        // Debug builds only, so release users see no toast.
        if (AppUtils.isDebug()){
            ToastUtils.toast("测试->新设备", ToastUtils.LENGTH_LONG);
        }
    }
    //推送通知
    @Override
    protected void onNotice(int type, String body) {

        switch (type) {
            case P2PMsgUserCommand.P2PMsgUserCommandEnum.NOTICESYSTEMMSG_VALUE://首页通知

                if (AppUtils.isDebug()){
                    ToastUtils.toast("测试->收到首页通知");
                }

                // The TypeToken subclass keeps the generic type, so Gson builds a MainMsgInfo for
                // data instead of a plain map.
                BaseBean<MainMsgInfo> model = new Gson().fromJson(body,new TypeToken<BaseBean<MainMsgInfo>>(){}.getType());
                if (!XsqTools.isNull(model)){
                    MainMsgInfo msgInfo = model.getData();
                    if (!XsqTools.isNull(msgInfo)){
                        // addMainMsgData restamps the time, stores the message and posts it on
                        // EventBus.
                        GreenDaoUtils.getInstance().addMainMsgData(msgInfo);
                    }
                }

                break;
            // Immediate-message pushes only show a debug toast; nothing is stored.
            case P2PMsgUserCommand.P2PMsgUserCommandEnum.NOTICEIMMEDIATEP2PMSG_VALUE://即时消息推送

                if (AppUtils.isDebug()){
                    ToastUtils.toast("测试->收到即时消息通知");
                }

                break;
            default:
                break;
        }

    }


    @Override
    protected void onTask(Context context,int msgId, int type, String data) {

        // A null payload is dropped without starting the service.
        if (!XsqTools.isNull(data)) {

            if (AppUtils.isDebug()){
                ToastUtils.toast(data);
            }

            IyouLog.e("数据库相关信息","广播接收到消息，开始调起消息中心服务，msgId="+msgId);

            // msgId, type and data go to MessageService as extras, and it is started through the
            // application context rather than the passed context.
            Intent intent = new Intent(context, MessageService.class);
            intent.putExtra("data", data);
            intent.putExtra("msgId", msgId);
            intent.putExtra("type", type);
            SellerApplication.instance().getApplication().startService(intent);
        }

    }


    @Override
    protected void onGroupMsg(int cmdValue, final byte[] body) {
        // Only play-state commands are parsed here.
        if(cmdValue == GroupUserCommand.GroupUserCommandEnum.NOTIFYPLAYSTATE_VALUE){
            try {
                GroupUserCommand.NotifyPalyStateGroupUserCmd notifyPalyStateGroupUserCmd = GroupUserCommand.NotifyPalyStateGroupUserCmd.parseFrom(body);
                // The event is posted only when more than one state arrives and removeGroupId
                // returns a name for this group id.
                String actNm = UpdateShareLocatTask.getInstance().removeGroupId(notifyPalyStateGroupUserCmd.getGroupID());

                if(notifyPalyStateGroupUserCmd.getStatesCount() > 1 && !XsqTools.isNull(actNm)){
                    EventBus.getDefault().post(new EventLocatCrush(actNm));
                }

            } catch (InvalidProtocolBufferException e) {
                // A parse failure is only printed, and observers are still notified below.
                e.printStackTrace();
            }
        }
        //通知改变观察者
        MessageObservableManager.getInstance().sendMassageChange(new MessageObservableManager.IMessage() {
            @Override
            public int getType() {
                return cmdValue;
            }

            @Override
            public Object getBody() {
                return body;
            }
        });
    }
}
