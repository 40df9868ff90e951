/*
 * Adapts local order-database callbacks from BaseLocalDataLinstener into two abstract hooks,
 * onSuccess and onFailure, and sends the same outcomes to every registered CallbackLoader. Loader
 * callbacks are posted to mHandler, so they run later on the handler's thread, while onSuccess and
 * onFailure are called directly on the thread that delivered the result.
 */
package dalralor.sysazo.seller.messageCenter;

import dalralor.sysazo.seller.greenDaoDB.model.OrderInfo;
import dalralor.sysazo.seller.model.order.OrderDBModel;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public abstract class  OrderLocalDataLinsterner extends BaseLocalDataLinstener {


    /**
     * Loaders are notified in registration order; addLoader does not check for duplicates, so a
     * loader added twice is notified twice.
     */
    private List<CallbackLoader> loaders = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, and
     * that thread is where loader callbacks run.
     */
    private Handler mHandler = new Handler();


    public OrderLocalDataLinsterner addLoader(CallbackLoader loader){
        if (loader!=null){
            loaders.add(loader);
        }
        return this;
    }

    @Override
    public void backOrderInfo(List<OrderInfo> mList) {
        // Posting happens before conversion, yet when this is called on the handler's own thread
        // the loader callbacks run only after this method and onSuccess return.
        loaderSuccess("");
        ArrayList<OrderDBModel> datas = new ArrayList<>();
        // A null list gives onSuccess an empty list rather than null.
        if (mList != null) {
            for (OrderInfo order : mList) {
                datas.add(new OrderDBModel(order));
            }
        }
        onSuccess(datas);
    }

    @Override
    public void needLoadServicesData() {
        //DO NOTHING
    }

    @Override
    public void loadOrderFails() {
        FlowException fe = new FlowException(100,"");
        loaderFailed(fe);
        onFailure(fe);
    }


    public void loaderStart(){
        if (!loaders.isEmpty()){
            for (CallbackLoader loader: loaders) {
                final CallbackLoader finalLoader = loader;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finalLoader.onNetworkStart();
                    }
                });
            }
        }
    }
    public void loaderFailed(final FlowException t) {
        if (!loaders.isEmpty()){
            for (CallbackLoader loader: loaders) {
                final CallbackLoader finalLoader = loader;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finalLoader.onNetworkFailed(t);
                    }
                });
            }
        }
    }
    public void loaderSuccess(final String msg) {
        if (!loaders.isEmpty()){
            for (CallbackLoader loader: loaders) {
                final CallbackLoader finalLoader = loader;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finalLoader.onNetworkSuccess(msg);
                    }
                });
            }
        }
    }

    /**
     *  本地订单数据读取成功
     * @param mDatas
     */
    protected abstract void onSuccess(List<OrderDBModel> mDatas);

    /**
     *  本地订单数据读取失败
     * @param t
     */
    protected abstract void onFailure(FlowException t);


}
