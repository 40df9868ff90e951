/*
 * Shows a multi-line code field and a confirm button; the button's click turns the text into a
 * list of ticket entries and posts it. Each non-blank line becomes one ConfigTckInfo that holds
 * only the code. The list is serialized to JSON as the tckInfo parameter alongside orderId, and
 * the request runs under a loading dialog. Success disables the button.
 */
package dalralor.sysazo.seller.widget.layout.order;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ConfigTckInfo;
import dalralor.sysazo.seller.model.hporder.OrderInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Records tickets handed over at the buyer's door: the seller types the ticket codes (one a line)
 * and confirms, and the order is marked delivered (interface 212) for the buyer to sign for.
 */
public class VisitConfigTckLayout extends LinearLayout implements View.OnClickListener {

    private final Activity activity;
    private final OrderInfo orderInfo;
    private final EditText etCodes;
    private final Button btnSubmit;

    public VisitConfigTckLayout(Activity activity, OrderInfo orderInfo) {
        super(activity);
        this.activity = activity;
        this.orderInfo = orderInfo;
        setOrientation(VERTICAL);
        int pad = (int) (getResources().getDisplayMetrics().density * 16);
        setPadding(pad, pad, pad, pad);
        etCodes = new EditText(activity);
        etCodes.setHint("请输入票码，每行一个");
        // At least three lines tall, so several codes are visible when typed one per line.
        etCodes.setMinLines(3);
        btnSubmit = new Button(activity);
        btnSubmit.setText("确认配票");
        btnSubmit.setOnClickListener(this);
        addView(etCodes);
        addView(btnSubmit);
    }

    @Override
    public void onClick(View v) {
        ArrayList<ConfigTckInfo> tckInfo = new ArrayList<>();
        // Split on newline only; each piece is trimmed, which also drops a trailing carriage
        // return, and blank pieces are skipped, e.g. "A1\n\n B2 " gives A1 and B2.
        for (String code : etCodes.getText().toString().split("\n")) {
            if (!TextUtils.isEmpty(code.trim())) {
                tckInfo.add(new ConfigTckInfo(null, null, null, code.trim()));
            }
        }
        // Refuses to send when every line is blank.
        if (tckInfo.isEmpty()) {
            ToastUtils.toast("必须输入所有票码");
            return;
        }
        ParamMap params = new ParamMap();
        params.put("orderId", orderInfo.getOrderId());
        // Gson serializes the whole list, and by default it leaves out the three null fields of
        // each entry.
        params.put("tckInfo", new Gson().toJson(tckInfo));
        Request.getInstance().request(212, Request.getInstance().getApi().postSendTickets(params),
                new LoadingCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel response) {
                        ToastUtils.toast("配票成功");
                        // Kept disabled after success so the same codes are not posted twice; a
                        // failure leaves the button enabled.
                        btnSubmit.setEnabled(false);
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        ToastUtils.toast(t.getMessage());
                    }
                }.addLoader(new LoadingDialog(activity)));
    }
}
