/*
 * Shows the settlement figures for a ticket listing so the seller can check them before the sale
 * is confirmed. On a fresh start it either asks the server for a settlement built from the request
 * model inherited from BaseAddTck, or, when launched with an UnpaySettlementResponse under "data",
 * copies that response into the settlement and request model and shows it without a network call.
 * After the figures are shown, the next button either hands the settlement to AddTicketConfirm
 * when a deposit applies, or confirms the sale directly and opens AddTicketComplete. Leaving
 * through the hardware back key or the action bar back button cancels a loaded, unconfirmed
 * settlement on the server and then finishes.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.AddTicketConfirm;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.addticket.SettlementRespModel;
import dalralor.sysazo.seller.model.addticket.TicketModel;
import dalralor.sysazo.seller.model.entity.UnpaySettlementResponse;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.model.enums.EnumDeliverWays;
import dalralor.sysazo.seller.model.enums.EnumSeatContinue;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.view.NetworkErrView;
import dalralor.sysazo.seller.widget.view.RitioImageView;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sysazo.tools.TimeUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

import retrofit2.Call;

public class AddTicketPreview extends BaseAddTck implements View.OnClickListener {

    private NetworkErrView nev;

    private LinearLayout ll2;
    private View ll3, ll4, rl1, rl2;
    private TextView next_btn, ll1_tv6, real_wages, hold_gold, total_price, rl1_tv1, rl1_tv2, rl1_tv3, rl1_tv4,
            rl2_tv1, rl2_tv2, unit, emsg, tv_tips, ll1_tv1, ll1_tv2, ll1_tv3, ll1_tv4, ll1_tv5, deliveryTm_value;
    private RitioImageView riv;

    private View ll;

    /**
     * Tag padding in pixels, computed on the first addTag call; zero means not yet computed.
     */
    protected int tagh;
    protected int tagw;

    /**
     * mode_unpay means the settlement came from the launch intent rather than from a settlement
     * request.
     */
    private static final int mode_normal = 0;
    private static final int mode_unpay = 1;
    private int mode;


    private LoadingDialog saleConfirmDilog;

    /**
     * Replaced whole by showSettlementInfo; an empty sale id means no server-side settlement
     * exists yet, which onCreate uses after a restore to decide whether to request one.
     */
    private SettlementRespModel settlement;

    private View bg_deliveryTm;
    private View deliveryTmP;
    private UnpaySettlementResponse unpayData;
    /**
     * Holds only the settlement request, so onDestroy cancels that call and no other.
     */
    private Call call;
    /**
     * Set once the figures are shown and cleared when the sale is confirmed; cancelSettlement
     * cancels on the server only while it is true.
     */
    private boolean isLoadSettlement = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseAddTck.onCreate fills reqModel before calling up the chain, so reqModel is non-null
        // from here on.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_ticket_preview);
        // Must exist before readIntent, which writes the unpaid values into it.
        settlement = new SettlementRespModel();
        readIntent();
        initActionBar();
        initView();
        initListener();
        if (savedInstanceState == null) {
            switch (mode) {
                case mode_normal:
                    settlement();
                    break;
                case mode_unpay:
                    showSettlementInfo(settlement);
                    break;
            }
        } else {
            // After a restore, both models come from the saved state instead of the intent, and
            // mode is not consulted.
            settlement = (SettlementRespModel) savedInstanceState.getSerializable("settlement");
            reqModel = (SettlementReqModel) savedInstanceState.getSerializable("reqModel");
            if (TextUtils.isEmpty(settlement.getSaleId())) {
                settlement();
            } else {
                showSettlementInfo(settlement);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("settlement", settlement);
        outState.putSerializable("reqModel", reqModel);
    }

    private void readIntent() {
        Intent it = getIntent();
        Bundle data = it.getExtras();
        Serializable object = null;
        if (data != null) {
            object = data.getSerializable("data");
        }
        // Fills both the settlement and reqModel, including the temporaryInfo display fields, so
        // initData can render the same layout as after a server settlement.
        if (object != null && object instanceof UnpaySettlementResponse) {
            unpayData = (UnpaySettlementResponse) object;
            settlement.setBroker(unpayData.getBroker());
            settlement.setReal(unpayData.getReal());
            settlement.setSum(unpayData.getSum());
            settlement.setSaleId(unpayData.getSaleId());
            settlement.setIsDeposit(unpayData.getIsDeposit());
            settlement.setIsPrivilegeCode(unpayData.getIsPrivilegeCode());
            settlement.setOrderDesc(unpayData.getOrderDesc());
            settlement.setDeliveryTime(unpayData.getDeliveryTime());
            reqModel.setdId(unpayData.getPriceInfo().getCode());
            reqModel.setEventId(unpayData.getEventInfo().getEventId());
            reqModel.setTags(unpayData.getTags());
            reqModel.setTickets(unpayData.getTickets());
            reqModel.setDeployTm(unpayData.getDeployTm());
            reqModel.setContactMob(unpayData.getContactMob());
            reqModel.temporaryInfo.eventDesc = unpayData.getEventInfo().getEventDt();
            reqModel.temporaryInfo.facePrice = unpayData.getPriceInfo().getPrice();
            reqModel.temporaryInfo.actName = unpayData.getActName();
            reqModel.temporaryInfo.actImg = unpayData.getImage();
            reqModel.temporaryInfo.emsg = unpayData.getExtraMsg();
            mode = mode_unpay;
        } else {
            mode = mode_normal;
        }
    }

    private void initActionBar() {
        setActionBarTitle("上票预览");
        addBackActionButton(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSettlement();
            }
        });
    }

    private void initView() {
        ll = findViewById(R.id.aatp_ll);

        ll2 = (LinearLayout) findViewById(R.id.aatp_ll2);
        ll3 = findViewById(R.id.aatp_ll3);
        ll4 = findViewById(R.id.aatp_ll4);
        rl1 = findViewById(R.id.aatp_rl1);
        rl2 = findViewById(R.id.aatp_rl2);
        unit = (TextView) findViewById(R.id.aatp_ll1_unit);
        riv = (RitioImageView) findViewById(R.id.aatp_ll1_riv);
        ll1_tv1 = (TextView) findViewById(R.id.aatp_ll1_tv1);
        ll1_tv2 = (TextView) findViewById(R.id.aatp_ll1_tv2);
        ll1_tv3 = (TextView) findViewById(R.id.aatp_ll1_tv3);
        ll1_tv4 = (TextView) findViewById(R.id.aatp_ll1_tv4);
        ll1_tv5 = (TextView) findViewById(R.id.aatp_ll1_tv5);
        ll1_tv6 = (TextView) findViewById(R.id.aatp_ll1_tv6);
        rl1_tv1 = (TextView) findViewById(R.id.aatp_rl1_tv1);
        rl1_tv2 = (TextView) findViewById(R.id.aatp_rl1_tv2);
        rl1_tv3 = (TextView) findViewById(R.id.aatp_rl1_tv3);
        rl1_tv4 = (TextView) findViewById(R.id.aatp_rl1_tv4);
        rl2_tv1 = (TextView) findViewById(R.id.aatp_rl2_tv1);
        rl2_tv2 = (TextView) findViewById(R.id.aatp_rl2_tv2);
        next_btn = (TextView) findViewById(R.id.next_btn);
        real_wages = (TextView) findViewById(R.id.real_wages);
        hold_gold = (TextView) findViewById(R.id.hold_gold);
        total_price = (TextView) findViewById(R.id.total_price);
        nev = (NetworkErrView) findViewById(R.id.aatp_nev);
        emsg = (TextView) findViewById(R.id.aatp_ll5_tv2);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        bg_deliveryTm = findViewById(R.id.bg_deliveryTm);
        deliveryTmP = findViewById(R.id.deliveryTmP);
        deliveryTm_value= (TextView) findViewById(R.id.deliveryTm_value);
    }

    private void initListener() {
        next_btn.setOnClickListener(this);
        nev.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                settlement();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == next_btn) {
            next();
        }
    }

    private void next() {
        if (settlement.isDeposit()) {
            Intent it = getIntent();
            it.setClass(AddTicketPreview.this, AddTicketConfirm.class);
            it.putExtra("data", settlement);
            startActivityForResult(it, 0);
        } else {
            saleConfirm();
        }
    }

    private void settlement() {
        ParamMap paramMap = new ParamMap();
        paramMap.put("eventId", reqModel.getEventId());
        paramMap.put("tags", reqModel.getTags());
        paramMap.put("dId", reqModel.getdId());
        // The tickets list is sent as a single JSON string rather than as separate parameters.
        paramMap.put("tickets", Request.getInstance().objectToJson(reqModel.getTickets()));

        if (!TextUtils.isEmpty(reqModel.getContactMob())) {
            paramMap.put("contactMob", reqModel.getContactMob());
        }

        // Concatenating with "" turns null tags into the text "null", so contains cannot throw;
        // the deploy time is sent only for tickets that are not electronic.
        if (!TextUtils.isEmpty(reqModel.getDeployTm()) && !("" + reqModel.getTags()).contains(EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode())) {
            paramMap.put("deployTm", reqModel.getDeployTm());
        }

        call = Request.getInstance().getApi().settlement(paramMap);
        // nev is attached as the loader, and its retry listener calls this method again, so a
        // failed request can be repeated from the error view.
        Request.getInstance().request(121, call, new LoadingCallback<SettlementRespModel>() {
            @Override
            public void onSuccess(SettlementRespModel response) {
                showSettlementInfo(response);
            }

            @Override
            public void onFailure(FlowException t) {

            }
        }.addLoader(nev));
    }

    private void showSettlementInfo(SettlementRespModel object) {
        // The assignment must come before initData, which reads isDeposit and getDeliveryTime from
        // the settlement field.
        settlement = object;
        initData();
        real_wages.setText(amtDecimalFormat(settlement.getReal()));
        hold_gold.setText(amtDecimalFormat(settlement.getBroker()));
        total_price.setText(amtDecimalFormat(settlement.getSum()));
        ll.setVisibility(View.VISIBLE);
        next_btn.setVisibility(View.VISIBLE);
        // From here on, leaving the screen cancels this sale id on the server until saleConfirm
        // succeeds.
        isLoadSettlement = true;
        ViewUtils.setTvView(tv_tips, object.getElecTckTips());
    }

    private void initData() {
        Glide.with(this).load(reqModel.temporaryInfo.actImg).into(riv);
        ll1_tv1.setText(reqModel.temporaryInfo.actName);
        ll1_tv5.setText(amtDecimalFormat(reqModel.temporaryInfo.facePrice));
        // The face price is drawn struck through next to the seller's own price.
        ll1_tv5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ll1_tv6.setText(reqModel.temporaryInfo.eventDesc);
        emsg.setText(reqModel.temporaryInfo.emsg);
        // The contact block, and the deploy time inside it, appear only when a contact number was
        // given.
        if (!TextUtils.isEmpty(reqModel.getContactMob())) {
            ll3.setVisibility(View.VISIBLE);
            rl1.setVisibility(View.VISIBLE);
            rl1_tv1.setVisibility(View.VISIBLE);
            rl1_tv2.setVisibility(View.VISIBLE);
            rl1_tv2.setText(reqModel.getContactMob());

            String deployTm = reqModel.getDeployTm();
            if (!TextUtils.isEmpty(deployTm) && !("" + reqModel.getTags()).contains(EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode())) {
                // The value is expected to hold a start and an end separated by a comma; the
                // branches below pick the format by total length.
                String[] deployTms = deployTm.split(",");
                String startTm = deployTms[0];
                String endTm = deployTms[1];
                switch (deployTm.length()) {
                    //2017-02-03 14:30:00,2017-02-10 14:30:00
                    case 39:
                        startTm = TimeUtils.format(startTm, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                        endTm = TimeUtils.format(endTm, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                        break;
                    //2017-02-03 14:30,2017-02-10 14:30
                    case 33:
                        endTm = TimeUtils.format(endTm, "yyyy-MM-dd HH:mm", "HH:mm");
                        break;
                    //14:30:00,16:30:00
                    case 17:
                        startTm = startTm.substring(0, 5);
                        endTm = endTm.substring(0, 5);
                        break;
                }
                String time = startTm + " - " + endTm;
                rl1_tv3.setVisibility(View.VISIBLE);
                rl1_tv4.setVisibility(View.VISIBLE);
                rl1_tv4.setText(time);
            }

        }

        String nextText;
        if (settlement.isDeposit()) {
            nextText = "下一步";
        } else {
            nextText = "确认上票";
        }
        next_btn.setText(nextText);

        // Only the first ticket in the list is displayed.
        TicketModel tck = null;
        if (reqModel.getTickets() != null && reqModel.getTickets().isEmpty() == false)
            tck = reqModel.getTickets().get(0);
        if (tck != null) {
            if (!TextUtils.isEmpty(tck.getDeliveryTime())) {
                ViewUtils.changeVisibility(bg_deliveryTm, View.VISIBLE);
                ViewUtils.changeVisibility(deliveryTmP, View.VISIBLE);
                EnumDeliverWays ways = EnumDeliverWays.mapEnum(tck.getDeliveryTime());
                // Shows the enum's display name when the ticket's delivery code maps to a known
                // way, and otherwise falls back to the settlement's delivery time text.
                deliveryTm_value.setText(EnumDeliverWays.NONE != ways ? ways.getTypeName() : settlement.getDeliveryTime());
            } else {
                ViewUtils.changeVisibility(bg_deliveryTm, View.GONE);
                ViewUtils.changeVisibility(deliveryTmP, View.GONE);
            }
            ll1_tv2.setText(tck.getTotal());
            ll1_tv3.setVisibility(EnumSeatContinue.CONTINUE == EnumSeatContinue.mapEnum(tck.getIsContinue()) ? View.VISIBLE : View.GONE);
            ll1_tv4.setText(amtDecimalFormat(tck.getAccount()));
            // An area code of exactly "0" hides the seat block; a null code does not equal "0", so
            // it shows the block.
            if (!TextUtils.equals("0", tck.getAreaCd())) {
                ll4.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);

                String seatText;
                if (TextUtils.isEmpty(tck.getSeats())) {
                    seatText = "不定座位";
                } else {
                    seatText = tck.getSeats() + "座";
                }
                rl2_tv2.setText(seatText);
                String separator;
                // A seat text longer than 20 characters puts the row on a new line after the area
                // name instead of on the same line.
                if (seatText.length() > 20) {
                    separator = "\n";
                } else {
                    separator = " ";
                }
                rl2_tv1.setText(tck.getAreaDesc() + separator + (TextUtils.isEmpty(tck.getLine()) ? "不定排数" : tck.getLine() + "排"));
            }

            showTag(tck);
        }
    }

    /**
     * Null or empty gives an empty string; otherwise two decimals with a yuan sign, so "12.5"
     * becomes "￥12.50". A non-numeric string makes Double.valueOf throw NumberFormatException.
     */
    private String amtDecimalFormat(String amt) {
        String s;
        if (TextUtils.isEmpty(amt)) {
            s = "";
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            s = "￥" + df.format(Double.valueOf(amt));
        }
        return s;
    }


    private void showTag(TicketModel tck) {
        // Clearing first keeps repeated calls from stacking duplicate tags.
        ll2.removeAllViews();
        // Tag codes are matched as substrings of the tags string, and null tags count as no tags.
        String tagsStr=reqModel.getTags()==null?"":reqModel.getTags();
        // Exactly one of passed, last or plain is added, with passed checked first if both codes
        // are present.
        if (tagsStr.contains(EnumTicketAttribute.PASSED.getTypeCode())) {
            addTag(EnumTicketAttribute.PASSED.getTypeName());

        } else if (tagsStr.contains(EnumTicketAttribute.TCK_LAST.getTypeCode())) {
            addTag(EnumTicketAttribute.TCK_LAST.getTypeName());
        } else {
            addTag("普通票");
        }
        if (tagsStr.contains(EnumTicketAttribute.PACKAGE.getTypeCode())) {
            addTag("套票");
            // The package tag also changes the quantity unit label next to the ticket count.
            unit.setText("套");
        }

        if (tagsStr.contains(EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode())) {
            addTag(EnumTicketAttribute.TCK_ELECTRONIC.getTypeName());
        } else {
            addTag("纸质票");
        }

        // Only 0, 50 and 100 add a compensation tag; other numbers add none, and a null or
        // non-numeric value makes parseInt throw.
        switch (Integer.parseInt(tck.getReparation())) {
            case 0:
                addTag("普通赔付");
                break;
            case 50:
                addTag("买一赔半");
                break;
            case 100:
                addTag("买一赔一");
                break;
        }
    }

    private void addTag(String text) {
        // 5dp horizontal and 2dp vertical, converted once and reused for every later tag and for
        // its right margin.
        if (tagw == 0 || tagh == 0) {
            tagw = XsqTools.dip2px(this, 5);
            tagh = XsqTools.dip2px(this, 2);
        }

        TextView view = new TextView(this);

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        view.setPadding(tagw, tagh, tagw, tagh);

        view.setBackgroundResource(R.drawable.oval_blackb_nopadding);
        view.setTextColor(Color.parseColor("#ffc1c1c1"));
        view.setText(text);
        view.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, tagw, 0);
        view.setLayoutParams(layoutParams);

        ll2.addView(view);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is handled: it cancels the settlement and
        // finishes, and the event is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            cancelSettlement();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancelSettlement() {
        // The cancel request is not awaited, and finish runs at once whether or not a request was
        // sent.
        if (isLoadSettlement && settlement != null && !TextUtils.isEmpty(settlement.getSaleId())) {
            Call<BaseModel> call = Request.getInstance().getApi().cancelSettlement(settlement.getSaleId());
            Request.getInstance().request(122, call, new LoadingCallback() {
                @Override
                public void onSuccess(Object response) {

                }

                @Override
                public void onFailure(FlowException t) {
                    // remember sale ids whose cancellation failed
                    String cancelSettlementFailureCd = ShareValueUtils.getString(AddTicketPreview.this, "cancelSettlement", "");
                    // A failed cancellation appends the sale id and a comma to the stored list
                    // unless it is already listed, so ids A then B give "A,B,".
                    if (!ShareValueUtils.hasListedId(cancelSettlementFailureCd, settlement.getSaleId())) {
                        cancelSettlementFailureCd += settlement.getSaleId() + ",";
                        ShareValueUtils.saveString(AddTicketPreview.this, "cancelSettlement", cancelSettlementFailureCd);
                    }
                }
            });
        }
        finish();
    }


    private void saleConfirm() {
        // Created once and reused on later confirmations; it cannot be dismissed by the user while
        // the request runs.
        if (saleConfirmDilog == null) {
            saleConfirmDilog = new LoadingDialog(AddTicketPreview.this);
            saleConfirmDilog.setCancelable(false);
        }
        ParamMap paramMap = new ParamMap();
        paramMap.put("saleId", settlement.getSaleId());
        Call<WalletInfoResponse> call = Request.getInstance().getApi().saleConfirm(paramMap);
        Request.getInstance().request(124, call, new LoadingCallback<WalletInfoResponse>() {
            @Override
            public void onSuccess(WalletInfoResponse response) {
                // The sale is confirmed now, so leaving this screen must no longer cancel it.
                isLoadSettlement = false;
                // Reuses this screen's launch intent for the next screen; BaseAddTck.startActivity
                // also attaches reqModel as "reqData".
                Intent it = getIntent();
                it.setClass(AddTicketPreview.this, AddTicketComplete.class);
                startActivity(it);
            }

            @Override
            public void onFailure(FlowException t) {
                // The message of the request exception is shown, and the user can press the button
                // again.
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(saleConfirmDilog));
    }


    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }
}
