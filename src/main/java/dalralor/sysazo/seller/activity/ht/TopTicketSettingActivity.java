/*
 * Lets a seller spend one of their remaining pin-to-top counts on a single hung ticket listing.
 * onCreate reads three serializable extras, closes the screen if the listing has no ticket id,
 * fills the summary views from the order, group and detail objects, and then fetches the remaining
 * count. Tapping submit checks that count and sends the set-top request. If the server answers
 * with code 301, its message is shown in a confirm dialog, and confirming resends the request with
 * frmCode set. Tapping the count row opens the exchange screen, and a successful return from it
 * reloads the count.
 */
package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketG;
import dalralor.sysazo.seller.model.hptwh.modify.TicketTag;
import dalralor.sysazo.seller.model.ht.InventoryModel;
import dalralor.sysazo.seller.model.ht.TckExchangeInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.TckDataHelper;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.FlowLayout;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TopTicketSettingActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Used both to launch the exchange screen and to recognise its result in onActivityResult, so
     * the two uses must stay equal.
     */
    private static final int REQUEST_CODE = 0x65;
    private final String TITLEDESC = "提示";
    private final String MSG24HOURDESC = "当前场次距离下线小于24小时，是否继续使用？若继续使用则挂单下线后置顶券失效。";
    private final String MSGONLINETICKETESC = "下线后置顶券失效，是否确定下线？若设置下线则置顶券失效，再次上线置顶需要使用心的置顶券";
    private HangTicketG ticketG;
    private HangTicketD ticketD;
    private InventoryModel.InventoryDetail orderInfo;
    private ImageView ticketImg;
    private TextView ticketTitle, ticketTimesTamp, ticketMessage, ticketHangCount, ticketHourseCount, ticketSellCount, screeningTote, seat, tckDate, tckSum, tckPrice, tckDeposit;
    private TitleItemLayout lastCount;
    private FlowLayout tckTags;
    private View tckTagsParent;
    private ImageView img1, img2;
    /**
     * Both calls are kept in fields so onDestroy can cancel whichever request is still in flight.
     */
    private Call<TckExchangeInfo> topNumCall;
    private Call<BaseModel> setTopCall;
    /**
     * Null on the first send. After a 301 failure it holds "301", so the repeated request carries
     * it. It is cleared after success, after any other failure, and when the dialog is cancelled.
     */
    private String frmCode;
    /**
     * Data from the latest successful getMyTopNum response, and null until then. canTop reads it,
     * and the exchange screen receives it.
     */
    private TckExchangeInfo.Exchange exchange;
    private TextView submit;
    private ConfirmDialogUtil confirmDialogUtil;

    /**
     * Extras are keyed by each class's simple name, and readIntent reads them back with the same
     * keys through getSerializable.
     */
    public static void startActivityForResult(Activity context, InventoryModel.InventoryDetail orderInfo, HangTicketG ticketG, HangTicketD ticketD, int requestCode) {
        Intent intent = new Intent(context, TopTicketSettingActivity.class);
        intent.putExtra(InventoryModel.InventoryDetail.class.getSimpleName(), orderInfo);
        intent.putExtra(HangTicketG.class.getSimpleName(), ticketG);
        intent.putExtra(HangTicketD.class.getSimpleName(), ticketD);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_ticket_setting);
        readIntent();
        // The ticket id is needed by both the set-top request and the exchange screen. Finishing
        // here means no views are bound, no listeners are set and no request is sent.
        if (ticketD == null || ticketD.detail == null || TextUtils.isEmpty(ticketD.detail.ticId)) {
            ToastUtils.toast("数据异常");
            finish();
            return;
        }
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps callbacks from updating views or finishing an activity that is
        // already destroyed.
        Request.getInstance().requestCancel(topNumCall, setTopCall);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data reloads the count, since the exchange screen may have
        // changed the remaining number.
        if (RESULT_OK == resultCode && REQUEST_CODE == requestCode && data != null) {
            getMyTopNum();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit://置顶
                setUserTckTop();
                break;
            case R.id.lastCount:
                TopTicketExchangeActivity.startActivityForResult(this, ticketD.detail.ticId, exchange, REQUEST_CODE);
                break;
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(HangTicketG.class.getSimpleName())) {
                ticketG = (HangTicketG) bundle.getSerializable(HangTicketG.class.getSimpleName());
            }
            if (bundle.containsKey(HangTicketD.class.getSimpleName())) {
                ticketD = (HangTicketD) bundle.getSerializable(HangTicketD.class.getSimpleName());
            }
            if (bundle.containsKey(InventoryModel.InventoryDetail.class.getSimpleName())) {
                orderInfo = (InventoryModel.InventoryDetail) bundle.getSerializable(InventoryModel.InventoryDetail.class.getSimpleName());
            }
            // The extras are read once. The fields keep the deserialized objects after the bundle
            // is cleared.
            bundle.clear();
        }
    }

    private void initView() {
        initActionBar();
        ticketImg = (ImageView) findViewById(R.id.ticketImg);
        ticketTitle = (TextView) findViewById(R.id.ticketTitle);
        ticketTimesTamp = (TextView) findViewById(R.id.ticketTimesTamp);
        ticketMessage = (TextView) findViewById(R.id.ticketMessage);
        ticketHangCount = (TextView) findViewById(R.id.ticketHangCount);
        ticketHourseCount = (TextView) findViewById(R.id.ticketHourseCount);
        ticketSellCount = (TextView) findViewById(R.id.ticketSellCount);
        lastCount = (TitleItemLayout) findViewById(R.id.lastCount);
        screeningTote = (TextView) findViewById(R.id.screeningTote);
        seat = (TextView) findViewById(R.id.seat);
        tckDate = (TextView) findViewById(R.id.tckDate);
        tckSum = (TextView) findViewById(R.id.tckSum);
        tckPrice = (TextView) findViewById(R.id.tckPrice);
        tckDeposit = (TextView) findViewById(R.id.tckDeposit);
        tckTagsParent = findViewById(R.id.tckTagsParent);
        tckTags = (FlowLayout) findViewById(R.id.tckTags);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        submit = (TextView) findViewById(R.id.submit);
    }

    private void initActionBar() {
        setActionBarTitle("置顶设置");
        addBackActionButton(this);
    }

    private void initListener() {
        lastCount.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initData() {
        if (orderInfo != null) {
            Glide.with(SellerApplication.instance().getApplication()).load("" + orderInfo.getActImg()).into(ticketImg);
            // An isLast value of "1" puts a red HTML marker in front of the event name. Any other
            // value shows the plain name.
            if (TextUtils.equals("1", orderInfo.getIsLast())) {
                ticketTitle.setText(Html.fromHtml(XsqTools.getColorTxt("#FF0000", "[尾]") + orderInfo.getActNm()));
            } else {
                ticketTitle.setText(orderInfo.getActNm());
            }
            ticketMessage.setText(orderInfo.getActDt());
            ticketTimesTamp.setText(orderInfo.getActPls());
            List<String> amont = orderInfo.getAmont();
            // The list must hold exactly three entries, in the order hang count, stock and sold.
            // Any other size leaves those three views untouched.
            if (amont != null && amont.size() == 3) {
                ticketHangCount.setText("挂单数：" + amont.get(0));
                ticketHourseCount.setText("库存票数：" + amont.get(1));
                ticketSellCount.setText("已售：" + amont.get(2));
            }
        }
        if (ticketG != null) {
            String price = ticketG.price;
            // The price is cut at the first decimal point without rounding, so "380.50" becomes
            // "380". A value without a point is used as is.
            if (!TextUtils.isEmpty(ticketG.price) && ticketG.price.contains(".")) {
                price = ticketG.price.substring(0, ticketG.price.indexOf("."));
            }
            // The count in brackets is the number of entries in ticketG.tickets.
            screeningTote.setText(ticketG.desc + " - 票面价 ￥" + price + " (" + ticketG.tickets.size() + "条)");
        }
        if (ticketD != null) {
            seat.setText(getSeatContent());
            // A null tag list hides the whole row. Tags with no entry in TckDataHelper.tckTagData
            // are skipped, so the row can be visible but empty.
            if (ticketD.detail == null || ticketD.detail.ticTags == null) {
                ViewUtils.changeVisibility(tckTagsParent, View.GONE);
            } else {
                tckTags.removeAllViews();
                ArrayList<TextView> tagTvs = new ArrayList<>();
                for (TicketTag tag : ticketD.detail.ticTags) {
                    if (TckDataHelper.tckTagData.containsKey(tag.getTag())) {
                        tagTvs.add(createTextView(TckDataHelper.tckTagData.get(tag.getTag())));
                    }
                }
                tckTags.addAll(tagTvs);
                ViewUtils.changeVisibility(tckTagsParent, View.VISIBLE);
            }
            // States "1", "2" and "3" each choose one icon, and anything else clears the image.
            // ticketD.detail is non-null here because of the guard in onCreate.
            if (TextUtils.equals("1", ticketD.detail.state)) {
                img1.setImageResource(R.drawable.icon_zaishou);
            } else if (TextUtils.equals("2", ticketD.detail.state)) {
                img1.setImageResource(R.drawable.icon_xiajia);
            } else if (TextUtils.equals("3", ticketD.detail.state)) {
                img1.setImageResource(R.drawable.icon_shouqin);
            } else {
                img1.setImageResource(android.R.color.transparent);
            }
            ViewUtils.changeVisibility(img2, ticketD.detail != null ? (TextUtils.equals("1", ticketD.detail.isRcmd) ? View.VISIBLE : View.GONE) : View.GONE);
            if (!TextUtils.isEmpty(ticketD.detail.datetime)) {
                ViewUtils.changeVisibility(tckDate, View.VISIBLE);
                tckDate.setText(ticketD.detail.datetime);
            } else {
                ViewUtils.changeVisibility(tckDate, View.GONE);
            }
            // tckCt is a comma list from which the third and second parts are shown as
            // "third/second", with missing parts shown as "0". For example, "5,4,2" shows "2/4"
            // and "5" shows "0/0".
            String[] split = ticketD.detail.tckCt.split(",");
            tckSum.setText((split.length > 2 ? split[2] : "0") + "/" + (split.length > 1 ? split[1] : "0"));
            tckPrice.setText("￥" + ticketD.detail.tckPrc);
            tckDeposit.setText("￥" + ticketD.detail.tckBkg);
        }
        getMyTopNum();
    }

    /**
     * Joins the area description, the line number plus "排", and the formatted seats. If all three
     * are empty, it falls back to the group description with the price cut at its decimal point.
     * It returns null when there is no areaInfo.
     */
    private String getSeatContent() {
        String seatContent = null;
        if (ticketD != null && ticketD.detail != null && ticketD.detail.areaInfo != null) {
            String[] seats = null;
            if (!TextUtils.isEmpty(ticketD.detail.areaInfo.getSeats())) {
                seats = ticketD.detail.areaInfo.getSeats().split(",");
            }
            String lineText = !TextUtils.isEmpty(ticketD.detail.areaInfo.getLine()) ? ticketD.detail.areaInfo.getLine() + "排" : "";
            seatContent = XsqTools.checkContent(ticketD.detail.areaInfo.getDesc(), "") +
                    lineText +
                    obtainSeats(seats);
            if (TextUtils.isEmpty(seatContent) && ticketG != null) {
                String price = ticketG.price;
                if (!TextUtils.isEmpty(ticketG.price) && ticketG.price.contains(".")) {
                    price = ticketG.price.substring(0, ticketG.price.indexOf("."));
                }
                seatContent = ticketG.desc + " - 票面价 ￥" + price;
            }
        }
        return seatContent;
    }

    private String obtainSeats(String[] seats) {
        String s = "";
        if (seats != null && seats.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (String seat : seats) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                // Each seat loses its last character before "座" is added, and seats are joined
                // with "、". For example, "12a,13b" becomes "12座、13座".
                sb.append(seat.substring(0, seat.length() - 1)).append("座");
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Builds one tag chip: single line, end-ellipsized, centred grey text on an oval background.
     */
    private TextView createTextView(String content) {
        TextView tv = new TextView(this);
        tv.setBackgroundResource(R.drawable.oval_blackb);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        tv.setText(content);
        tv.setTextColor(Color.parseColor("#a1a1a1"));
        return tv;
    }

    private void getMyTopNum() {
        topNumCall = Request.getInstance().getApi().getMyTopNum();
        Request.getInstance().request(209, topNumCall, new LoadingCallback<TckExchangeInfo>() {
            @Override
            public void onSuccess(TckExchangeInfo response) {
                if (response != null) {
                    exchange = response.getData();
                    if (exchange != null) {
                        // A missing or non-numeric stillHaveNum is shown as 0 instead of failing
                        // the callback.
                        int stillHaveNum = 0;
                        try {
                            stillHaveNum = Integer.parseInt(exchange.getStillHaveNum());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        lastCount.setContentHtmlText("" + stillHaveNum);
                    }
                }
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    private void setUserTckTop() {
        // canTop relies on the cached exchange, so submitting before the count has loaded reports
        // an insufficient count.
        if (!canTop()) {
            ToastUtils.toast("置顶次数不足");
        } else if (!XsqTools.isNull(ticketD)) {
            setTop();
        }
    }

    private void setTop() {
        // The first send passes frmCode as null. A resend from the dialog passes "301".
        setTopCall = Request.getInstance().getApi().setUserTckTop(ticketD.detail.ticId, frmCode);
        Request.getInstance().request(207, setTopCall, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // Cleared so a later submit would not reuse the confirmation.
                frmCode = "";
                ToastUtils.toast("置顶成功");
                // RESULT_OK tells the caller that the listing was pinned.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                // A 301 is treated as a request for confirmation. Its raw message is shown in the
                // dialog, and frmCode keeps the code for the resend. Any other failure is only
                // toasted.
                if (t.getCode() == 301) {
                    frmCode = t.getCode() + "";
                    createDialog(TITLEDESC, t.getRawMessage());
                } else {
                    ToastUtils.toast(t.getMessage());
                    frmCode = "";
                }
            }
        }.addLoader(new LoadingDialog(this)));
    }

    private void createDialog(String title, String msg) {
        confirmDialogUtil = new ConfirmDialogUtil();
        confirmDialogUtil.showConfirmDialog(this, title, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // frmCode still holds "301" at this point, so the resend carries the confirmation.
                setTop();
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling drops the confirmation, so the next submit starts as a first send.
                frmCode = "";
            }
        });
    }

    /**
     * Parses stillHaveNum the same way as the display does and requires it to be above 0. A null
     * exchange or an unparseable number both return false.
     */
    private boolean canTop() {
        if (exchange != null) {
            int stillHaveNum = 0;
            try {
                stillHaveNum = Integer.parseInt(exchange.getStillHaveNum());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (stillHaveNum > 0) {
                return true;
            }
        }
        return false;
    }
}
