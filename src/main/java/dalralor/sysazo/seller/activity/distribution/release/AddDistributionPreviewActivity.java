/*
 * Shows a settlement preview built from the DisSettlementResponse passed as the "response" extra,
 * then lets the seller confirm the hand-in or back out. initView wires the views and a
 * PREVIEW-mode adapter, and initData fills in the amounts, the ticket list and the lowest ticket
 * price. Confirming in the dialog calls handTickets; on success it stores an AddDisAddressBean
 * locally and opens AddDistributionCompleteActivity through toComplete. Leaving by the back arrow
 * or the back key calls cancelSettlement, which issues a cancel request and finishes at once.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.distribution.DistributionPreviewAdapter;
import dalralor.sysazo.seller.database.bean.AddDisAddressBean;
import dalralor.sysazo.seller.database.dao.AddDisAddressDao;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.distribution.DisTckModel;
import dalralor.sysazo.seller.model.entity.distribution.DisCompleteResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisSettlementResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.widget.AtMostListView;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sysazo.tools.BigDecimalUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 弃用
 */
@Deprecated
public class AddDistributionPreviewActivity extends BaseAddDistribution implements View.OnClickListener {
    private TextView tips, aadp_actnm, aadp_evname, ladpyj_total_price, ladpyj_yj, ladpyj_hold_gold, ladpyj_real_wages, next;
    private DisSettlementResponse response;
    private DistributionPreviewAdapter mAdapter;
    private AtMostListView aadp_atmlv;
    /**
     * Nothing in this class reassigns totalSheet, so the completion screen always receives "0".
     */
    private String totalSheet = "0";
    private LoadingDialog loadingDialog;
    private AddDisAddressBean addDisAddressBean;
    /**
     * Set in initData from the key of the last tickets-map entry, then forwarded to the completion
     * screen.
     */
    private String actCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_distribution_preview);
        setActionBarTitle("上票预览");
        // Precondition: the launcher must supply this extra, because initData, handTickets,
        // toComplete and cancelSettlement all dereference response without a null check.
        response = (DisSettlementResponse) getIntent().getSerializableExtra("response");
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSettlement();
            }
        });
        initView();
        initData();
    }

    private void initView() {
        tips = (TextView) findViewById(R.id.aadp_tips);
        ladpyj_total_price = (TextView) findViewById(R.id.ladpyj_total_price);
        ladpyj_yj = (TextView) findViewById(R.id.ladpyj_yj);
        ladpyj_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ladpyj_hold_gold = (TextView) findViewById(R.id.ladpyj_hold_gold);
        ladpyj_real_wages = (TextView) findViewById(R.id.ladpyj_real_wages);
        aadp_actnm = (TextView) findViewById(R.id.aadp_actnm);
        aadp_evname = (TextView) findViewById(R.id.aadp_evname);
        next = (TextView) findViewById(R.id.aadp_btn);
        next.setOnClickListener(this);
        aadp_atmlv = (AtMostListView) findViewById(R.id.aadp_atmlv);
        mAdapter = new DistributionPreviewAdapter(this, DistributionPreviewAdapter.PREVIEW);
        aadp_atmlv.setAdapter(mAdapter);
    }

    private void initData() {
        // The tips are HTML from shared parameters; when they are empty the view keeps the
        // visibility set in its layout.
        String tcktips = DisSysParamsSharedUtils.getInstance().getTckTips();
        if (!TextUtils.isEmpty(tcktips)) {
            tips.setText(Html.fromHtml(tcktips));
            tips.setVisibility(View.VISIBLE);
        }
        // The crossed-out amount shows only when getNoBroker is non-empty and strictly greater
        // than zero (compareTo returns 1). For example, "12.50" displays "￥12.50", while "0" or ""
        // hides the view.
        if (!TextUtils.isEmpty(response.getNoBroker()) && BigDecimalUtils.compareTo(response.getNoBroker(), "0") == 1) {
            ladpyj_yj.setVisibility(View.VISIBLE);
            ladpyj_yj.setText("￥" + response.getNoBroker());
        } else
            ladpyj_yj.setVisibility(View.GONE);
        // Each amount is formatted to two decimals, e.g. "88" becomes "￥88.00"; a null or empty
        // amount leaves the text blank.
        ladpyj_total_price.setText(amtDecimalFormat(response.getTotal()));
        ladpyj_hold_gold.setText(amtDecimalFormat(response.getBroker()));
        ladpyj_real_wages.setText(amtDecimalFormat(response.getRealMoney()));
        aadp_actnm.setText(response.getActName());
        String event = response.getEventName();
        List<DisTckModel> tickets = null;
        Map<String, List<DisTckModel>> ticketsMap = response.getTickets();
        if (ticketsMap != null) {
            // Each entry overwrites actCode and tickets, so only the last entry in the map's
            // iteration order is kept; with a single-entry map that is its one code and ticket
            // list.
            for (Map.Entry<String, List<DisTckModel>> entry : ticketsMap.entrySet()) {
                actCode = entry.getKey();
                tickets = entry.getValue();
            }
        }
        mAdapter.clear();
        if (tickets != null) {
            // The address bean takes the event id plus the seller and Tr region fields of the
            // first ticket only, so this line needs a non-empty list because of get(0).
            DisTckModel disTck = tickets.get(0);
            addDisAddressBean = new AddDisAddressBean(response.getEventId(), disTck.getSellerProvinceCode(), disTck.getSellerCityCode(),
                    disTck.getSellerCounty(), disTck.getTrProvinceCode(), disTck.getTrCityCode(), disTck.getTrCounty());
            mAdapter.addDataAll(tickets);
            // "-1" is a sentinel meaning no price seen yet, and the loop keeps the smallest
            // getDisPrice by BigDecimal comparison. For example, prices 120, 80 and 95 give 120
            // (sentinel replaced), then 80 (less), then 80 stays because 95 is not less.
            String minSellPrice = "-1";
            for (DisTckModel ticketsModel : tickets) {
                if (TextUtils.equals("-1", minSellPrice) || BigDecimalUtils.compareTo(ticketsModel.getDisPrice(), minSellPrice) == -1)
                    minSellPrice = ticketsModel.getDisPrice();
            }
            // When a minimum was found, it is appended on a new line wrapped in coloured HTML.
            if (!TextUtils.equals("-1", minSellPrice))
                event = event + "\n" + XsqTools.getColorTxt("#ff6d7e", "<font size='48px'> ￥" + minSellPrice + "起</font>");
        }
        // Html.fromHtml ignores plain newlines, so each "\n" is turned into <br> first; this also
        // keeps the price on its own line.
        aadp_evname.setText(Html.fromHtml(event.replace("\n", "<br>")));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns "" for null or empty input; otherwise parses the value as a double and formats it
     * with exactly two decimals after a yen sign, e.g. "3.456" becomes "￥3.46". Non-numeric input
     * makes Double.valueOf throw NumberFormatException.
     */
    private String amtDecimalFormat(String amt) {
        if (TextUtils.isEmpty(amt)) {
            return "";
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            return "￥" + df.format(Double.valueOf(amt));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == next) {
            // The hand-in request starts only from the positive button; the other button just
            // closes the dialog.
            ConfirmDialogUtil.instance().showConfirmDialog(this, null, "请仔细核对票品信息无误！",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handTickets();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    private void handTickets() {
        // The dialog is created once, made non-cancelable so it cannot be dismissed while the
        // request runs, and reused on later confirmations through addLoader.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        // The request is keyed 171 and identified by the sale id from the settlement response.
        Call<DisCompleteResponse> call = Request.getInstance().getApi().disHandTickets(response.getDisSaleId());
        Request.getInstance().request(171, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                // The address is saved locally only after the server reports success and before
                // the completion screen opens; this activity stays open underneath.
                if (addDisAddressBean != null) {
                    AddDisAddressDao.getInstance().add(addDisAddressBean);
                }
                toComplete();
            }

            @Override
            public void onFailure(FlowException error) {
                ToastUtils.toast(error.getMessage());
            }
        }.addLoader(loadingDialog));
    }

    private void toComplete() {
        // startActivity is overridden in BaseAddDistribution, so reqData is added to this intent
        // along with the extras below.
        Intent intent = new Intent(this, AddDistributionCompleteActivity.class);
        intent.putExtra("totalSheet", totalSheet);
        intent.putExtra("actCode", actCode);
        intent.putExtra("eventId", response.getEventId());
        intent.putExtra("actName", response.getActName());
        startActivity(intent);
    }

    /**
     * 取消结算接口
     */
    private void cancelSettlement() {
        // Both callbacks are empty and no loader is attached; finish runs right after the request
        // is issued, so its outcome never reaches this screen.
        Call<BaseModel> call = Request.getInstance().getApi().disCancelSettlement(response.getDisSaleId());
        Request.getInstance().request(170, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {

            }

            @Override
            public void onFailure(FlowException error) {

            }
        });
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Uses the same interception rule as the completion screen, but cancels the settlement
        // instead of navigating.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !MainTagUtils.getInstance().isCanExit()) {
            cancelSettlement();
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }
}
