/*
 * A singleton periodic task that sends the device's latest saved longitude and latitude to every
 * group registered in actArr over the websocket. Callers register groups with addGroupId and drop
 * them with removeGroupId or clearGroupId. Each run asks the location helper for a new fix on the
 * main thread, then reads coordinates through ShareValueUtils and sends one type-3 message per
 * registered group. Because the fix request is only posted, a run sends the coordinates already
 * saved at that moment, not the fix it just requested. stop clears the groups and releases the
 * location helper.
 */
package dalralor.sysazo.seller.okhttpnetwork.websocket.task;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.MyLocalModel;
import dalralor.sysazo.seller.utils.LocationHelper;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dalralor.daemon.Task;
import com.google.gson.Gson;
import com.sysazo.net.core.cmd.WebSocketControl;
import com.sysazo.tools.AppUtils;

/**
 * 定时更新所有团宿长的位置
 */

public class UpdateShareLocatTask implements Task {

    private Gson gson = new Gson();

    /**
     * Keys are group ids and values are the names given to addGroupId; sending uses only the keys.
     */
    private SparseArray<String> actArr = new SparseArray<>();

    private MyLocalModel myLocalModel = new MyLocalModel();

    private LocationHelper locationHelper = new LocationHelper(null);

    private Handler handler = new Handler(Looper.getMainLooper());

    private UpdateShareLocatTask() {
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches Holder, and JVM class
     * initialisation makes that happen once.
     */
    private static class Holder {
        final static UpdateShareLocatTask instance = new UpdateShareLocatTask();
    }

    public static UpdateShareLocatTask getInstance() {
        return Holder.instance;
    }

    @Override
    public void run() {
        // With no groups registered there is nothing to send, so even the location request is
        // skipped.
        if (XsqTools.isNull(actArr) || actArr.size() <= 0) {
            return;
        }
        if (!XsqTools.isNull(locationHelper)) {
            //获取定位
            handler.post(new Runnable() {
                @Override
                public void run() {
                    locationHelper.openLocaltion();
                }
            });
        }
        String[] lonAndLat = ShareValueUtils.getLonAndLat(SellerApplication.instance());
        if (AppUtils.isDebug()) {
            ToastUtils.toast("测试->更新位置：" + ((!XsqTools.isNull(lonAndLat) && lonAndLat.length >= 2)?("lon：" + lonAndLat[0] + " lat：" + lonAndLat[1]):"未获取位置"));
        }
        // The array must hold at least two elements, index 0 being longitude and index 1 latitude;
        // otherwise nothing is sent.
        if (XsqTools.isNull(lonAndLat) || lonAndLat.length < 2) {
            return;
        }
        // One model instance is overwritten each run and serialised once per group, so every group
        // gets identical JSON.
        myLocalModel.setType(3);
        myLocalModel.setLon(lonAndLat[0]);
        myLocalModel.setLat(lonAndLat[1]);
        int len = actArr.size();
        // Example: with groups 5 and 9 registered, len is 2 and sendMsgGroupUserCmd is called for
        // 5 and then 9.
        for (int i = 0; i < len; i++) {
            //发送群消息
            int groupId = actArr.keyAt(i);
            WebSocketControl.getInstance().sendMsgGroupUserCmd(groupId, 1, gson.toJson(myLocalModel));
        }
    }

    @Override
    public void stop() {
        // Clearing the groups makes later runs return early until addGroupId is called again.
        clearGroupId();
        if (!XsqTools.isNull(locationHelper)) {
            locationHelper.onDestory();
        }
    }

    public void addGroupId(int groupId, String actNm) {
        // SparseArray.append with a key already present replaces that key's name, so a group is
        // never listed twice.
        actArr.append(groupId, actNm);
    }

    /**
     * Returns the stored name, or null when the group was not registered.
     */
    public String removeGroupId(int groupId) {
        String actNm = actArr.get(groupId);
        actArr.remove(groupId);
        return actNm;
    }

    public void clearGroupId() {
        actArr.clear();
    }
}
