/*
 * Fetches a list of payment methods from the server and shows each as a radio button row, with one
 * of them checked whenever the list isn't empty. load picks the call and interface number, and its
 * callback feeds the response into setData, which rebuilds the rows and the two parallel lists
 * mDatas and mRows. check then walks both lists by index to move the mark. getCheck and getPtype
 * read the mark back from the data rather than from the buttons, so callers see the choice that
 * check set. The OnLoadListtener hears how a load ended, and the OnPayClickListener hears each
 * tap.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.model.entity.RchgPaymentsResponse;
import dalralor.sysazo.seller.model.wallet.PaymentAdapterDataMode;
import dalralor.sysazo.seller.model.wallet.PaymentModel;
import dalralor.sysazo.seller.okhttpnetwork.api.Api;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The payment methods the server offers, one a row; the first is checked when they arrive and a
 * tap checks another.
 */
public class PayModeListLayout extends LinearLayout {

    public interface OnPayClickListener {
        void onClick(PaymentAdapterDataMode model);
    }

    public interface OnLoadListtener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Index-aligned with mRows: entry i is the data behind row i, so check can mark both in one
     * loop; setData adds to both or to neither.
     */
    private final List<PaymentAdapterDataMode> mDatas = new ArrayList<>();
    private final List<RadioButton> mRows = new ArrayList<>();
    private OnPayClickListener mOnPayClickListener;
    private OnLoadListtener mOnLoadListtener;

    public PayModeListLayout(Context context) {
        this(context, null);
    }

    public PayModeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnPayClickListener(OnPayClickListener listener) {
        mOnPayClickListener = listener;
    }

    public void setOnLoadListtener(OnLoadListtener listener) {
        mOnLoadListtener = listener;
    }

    /**
     * Loads the methods of a list: 0 the deposit's (interface 150), 1 the recharge's (151), 2 the
     * distribution purchase's (314).
     */
    public void load(int type) {
        Api api = Request.getInstance().getApi();
        Call<RchgPaymentsResponse> call;
        int apiType;
        // Any type other than 0 or 1, negative or larger, falls through to the distribution
        // purchase list.
        if (type == 0) {
            call = api.depositPayments();
            apiType = 150;
        } else if (type == 1) {
            call = api.rchgPayments();
            apiType = 151;
        } else {
            call = api.getPayType();
            apiType = 314;
        }
        Request.getInstance().request(apiType, call, new LoadingCallback<RchgPaymentsResponse>() {
            @Override
            public void onSuccess(RchgPaymentsResponse response) {
                // The rows are rebuilt before the listener runs, so its onSuccess can already read
                // getCheck.
                setData(response.getData());
                if (mOnLoadListtener != null) mOnLoadListtener.onSuccess();
            }

            @Override
            public void onFailure(FlowException t) {
                // On failure the old rows stay as they were; only the toast and the listener
                // report it.
                ToastUtils.toast(t.getMessage());
                if (mOnLoadListtener != null) mOnLoadListtener.onFailure();
            }
        });
    }

    private void setData(List<PaymentModel> payments) {
        // The views and both lists are emptied first, so a second load replaces the rows instead
        // of adding to them.
        removeAllViews();
        mDatas.clear();
        mRows.clear();
        // A null list leaves the layout empty with nothing checked, so getCheck answers null.
        if (payments == null) {
            return;
        }
        for (PaymentModel payment : payments) {
            final PaymentAdapterDataMode data = new PaymentAdapterDataMode(payment);
            RadioButton row = new RadioButton(getContext());
            row.setText(payment.getName());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is marked before the listener hears of it, so the listener already
                    // sees the new choice through getCheck.
                    check(data);
                    if (mOnPayClickListener != null) mOnPayClickListener.onClick(data);
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mDatas.add(data);
            mRows.add(row);
        }
        if (!mDatas.isEmpty()) {
            check(mDatas.get(0));
        }
    }

    private void check(PaymentAdapterDataMode checked) {
        for (int i = 0; i < mDatas.size(); i++) {
            // Matched by identity, not equals: only the very object passed in is checked and every
            // other one is cleared, which keeps these buttons, outside any RadioGroup, to a single
            // choice. Example: with three rows, a tap on the second sets false, true, false on
            // both the data and the buttons.
            mDatas.get(i).setCheck(mDatas.get(i) == checked);
            mRows.get(i).setChecked(mDatas.get(i) == checked);
        }
    }

    /**
     * The checked method, or null.
     */
    public PaymentModel getCheck() {
        // Gives the first data with its flag set; check leaves at most one flag set, so that is
        // the chosen method.
        for (PaymentAdapterDataMode data : mDatas) {
            if (data.isCheck()) {
                return data.getPayment();
            }
        }
        return null;
    }

    /**
     * The checked method's ptype, or null.
     */
    public String getPtype() {
        PaymentModel check = getCheck();
        return check == null ? null : check.getPtype();
    }
}
