/*
 * Groups the purchase-order actions shared by screens: a confirm dialog before a cancel request,
 * opening the pay screen that matches a pay type, and the request for an order's pay deadline. It
 * holds no fields, so the one shared instance carries nothing from one call to the next.
 */
package dalralor.sysazo.seller.activity.distribution.purchase;

import dalralor.sysazo.seller.activity.distribution.procurement.PayActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.PayOtherActivity;
import dalralor.sysazo.seller.model.distribution.CreateOrderModel;
import dalralor.sysazo.seller.model.entity.distribution.OrderTimeResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.utils.CancleOrderUtil;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import retrofit2.Call;

public class PurchaseOrderUtils {

    private static final PurchaseOrderUtils instance = new PurchaseOrderUtils();

    private PurchaseOrderUtils() {

    }

    /**
     * Despite the name, this returns the same eagerly created instance every time.
     */
    public static final PurchaseOrderUtils newInstance() {
        return instance;
    }

    /**
     * The cancel request is sent only after the "是" button; "否" just closes the dialog and never
     * calls the listener.
     */
    public void orderCancel(Activity context, String orderId, CancleOrderUtil.OnResultListener listener) {
        ConfirmDialogUtil.instance().showConfirmDialog(context, "提示", "是否取消订单?", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CancleOrderUtil.cancleOrder(orderId, listener);
            }
        }, "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A null order model does nothing. Type "2" opens PayOtherActivity with the model under
     * "pay_other", and "1" marks it as a deposit payment and opens PayActivity under "pay". Any
     * other type shows a toast and opens nothing. The result comes back to context's
     * onActivityResult with requestCode.
     */
    public void orderPay(Activity context, CreateOrderModel orderModel, String payType, int requestCode) {
        if (orderModel != null) {
            Intent intent = null;
            if (TextUtils.equals("2", payType)) {
                intent = new Intent(context, PayOtherActivity.class);
                intent.putExtra("pay_other", orderModel);
            } else if (TextUtils.equals("1", payType)) {
                orderModel.setIsDepositPay(true);
                intent = new Intent(context, PayActivity.class);
                intent.putExtra("pay", orderModel);
            } else {
                ToastUtils.toast("支付类型错误");
            }
            if (intent != null) {
                context.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * The call is returned so the caller can keep it or cancel it; the reply goes to callback.
     */
    public Call<OrderTimeResponse> obtainPayExpireDT(String orderId, LoadingCallback<OrderTimeResponse> callback) {
        Call<OrderTimeResponse> call = Request.getInstance().getApi().postOrderTime(orderId);
        Request.getInstance().request(317, call, callback);
        return call;
    }

}
