/*
 * Shows a preview of an edited ticket listing and submits it once the user confirms. An event
 * model and a ticket model arrive as intent extras. The ticket id, total quantity and distribution
 * price are sent to the server for a settlement preview, which fills the price fields and builds a
 * single tab for the event. The preview's discount is also written back into the ticket model. The
 * next button opens a confirm dialog whose confirm action posts the full ticket change; on success
 * the activity returns RESULT_OK and finishes.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.addtck.ADTTransformer;
import dalralor.sysazo.seller.activity.distribution.model.DisSettlementPreviewModel;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.DisEventModel;
import dalralor.sysazo.seller.model.distribution.DisTckModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.widget.view.NetworkErrView;
import dalralor.sysazo.seller.widget.view.NoScrollViewPager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sysazo.tools.BigDecimalUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class DistributionPreviewActivity extends ActionBarActivity {
    /**
     * Extra keys shared by startActivityForResult and readIntent, so both sides must keep using
     * these same constants.
     */
    private final static String INTENT_KEY_EVENT = "ActivieEventsModel";
    private final static String INTENT_KEY_DISTCK = "DisTckModel";

    private TextView ladpyj_total_price;
    private TextView ladpyj_yj;
    private TextView ladpyj_hold_gold;
    private TextView ladpyj_real_wages;
    private TextView tvTitle;
    private SlidingTabLayout sltSession;
    private NoScrollViewPager nvpTicket;
    private TextView nextBtn;
    private View previewView;
    private DisEventModel eventModel;
    private DisTckModel disTckModel;
    private MFragmentPagerAdapter sessionTabAdapter;
    private NetworkErrView nev;
    private TextView tips;


    /**
     * The caller receives RESULT_OK for requestCode only after a successful submit. Leaving any
     * other way returns Android's default RESULT_CANCELED. Both models are read back with
     * getSerializable, so they travel as Serializable extras.
     */
    public static void startActivityForResult(Activity context, DisEventModel eventModel, DisTckModel disTckModel, int requestCode) {
        Intent intent = new Intent(context, DistributionPreviewActivity.class);
        intent.putExtra(INTENT_KEY_EVENT, eventModel);
        intent.putExtra(INTENT_KEY_DISTCK, disTckModel);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntent must run before initData because the preview request
        // dereferences disTckModel. initView must run before it too, because the response callback
        // writes into the views looked up there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_preview);
        readIntent();
        initView();
        initListener();
        initData();
    }

    /**
     * Both extras are effectively required. If one is missing, its field stays null, and
     * previewDisTckParams and its success callback dereference disTckModel and eventModel.
     */
    private void readIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(INTENT_KEY_EVENT))
                eventModel = (DisEventModel) extras.getSerializable(INTENT_KEY_EVENT);
            if (extras.containsKey(INTENT_KEY_DISTCK))
                disTckModel = (DisTckModel) extras.getSerializable(INTENT_KEY_DISTCK);
            extras.clear();
        }
    }

    private void initView() {
        initActionBar();


        nev = (NetworkErrView) findViewById(R.id.aac_nev);
        // Retry reruns the whole preview request with the same ticket model.
        nev.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });

        tips = (TextView) findViewById(R.id.aadp_tips);
        previewView = findViewById(R.id.preview_view);
        ladpyj_total_price = (TextView) findViewById(R.id.ladpyj_total_price);

        ladpyj_yj = (TextView) findViewById(R.id.ladpyj_yj);
        // This field shows the noBroker amount from the preview, drawn struck through. Its text
        // and visibility are set only in the preview success callback.
        ladpyj_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ladpyj_hold_gold = (TextView) findViewById(R.id.ladpyj_hold_gold);
        ladpyj_real_wages = (TextView) findViewById(R.id.ladpyj_real_wages);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        sltSession = (SlidingTabLayout) findViewById(R.id.stl_session);

        nvpTicket = (NoScrollViewPager) findViewById(R.id.nvp_ticket);
        nvpTicket.setPageTransformer(true, new ADTTransformer());

        nextBtn = (TextView) findViewById(R.id.fad_next);
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle("上票预览");
    }

    private void initListener() {
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button submits; cancel just dismisses the dialog and leaves the
                // preview open.
                ConfirmDialogUtil.instance().showConfirmDialog(DistributionPreviewActivity.this, "提示", "请仔核对票品信息无误！", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "确认提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                postTicketChange();
                            }
                        });
            }
        });

    }

    private void initData() {
        previewDisTckParams();
    }

    /**
     * Builds one pager page per model, titled with the model title parsed as HTML. Every page gets
     * a fragment made from the same disTckModel whatever its position. A null or empty list
     * returns early and leaves the pager without an adapter.
     */
    private void initTab(final List<DisEventModel> models) {
        if (models == null || models.isEmpty()) return;
        nvpTicket.setAdapter(sessionTabAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), models.size()) {

            @Override
            public CharSequence initPageTitle(int position) {
                return Html.fromHtml(models.get(position).getTitle());
            }

            @Override
            public Fragment initFragment(int position) {
                return DisTckFragment.newInstance(disTckModel);
            }
        });
        sltSession.setViewPager(nvpTicket);
    }

    private void previewDisTckParams() {
        // The preview is computed from just three fields of the ticket model: ticket id, total
        // quantity and distribution price.
        retrofit2.Call<DisSettlementPreviewModel> call = Request.getInstance().getApi().postTicketEditView(disTckModel.getTicketsId(),
                disTckModel.getTotalQuantity(), disTckModel.getDisPrice());

        Request.getInstance().request(227, call, new LoadingCallback<DisSettlementPreviewModel>() {
            @Override
            public void onSuccess(DisSettlementPreviewModel response) {
                // noBroker is shown only when it is non-empty and compares greater than "0". For
                // example, "12.5" shows as "￥12.5", while "0" or "" hides the view. This value is
                // not passed through amtDecimalFormat, so it keeps the server's digits.
                if (!TextUtils.isEmpty(response.getNoBroker()) && BigDecimalUtils.compareTo(response.getNoBroker(), "0") == 1) {
                    ladpyj_yj.setVisibility(View.VISIBLE);
                    ladpyj_yj.setText("￥" + response.getNoBroker());
                } else {
                    ladpyj_yj.setVisibility(View.GONE);
                }
                ladpyj_total_price.setText(amtDecimalFormat(response.getTotal()));
                ladpyj_hold_gold.setText(amtDecimalFormat(response.getBroker()));
                ladpyj_real_wages.setText(amtDecimalFormat(response.getRealMoney()));

                ViewUtils.changeVisibility(previewView, View.VISIBLE);
                // Tips come from the shared system parameters and are rendered as HTML. When they
                // are empty, the tips view keeps whatever visibility the layout gives it.
                String tcktips = DisSysParamsSharedUtils.getInstance().getTckTips();
                if (!TextUtils.isEmpty(tcktips)) {
                    tips.setText(Html.fromHtml(tcktips));
                    tips.setVisibility(View.VISIBLE);
                }
                tvTitle.setText(eventModel.getActName());
                // The discount is stored on disTckModel before initTab, so the fragments built
                // from that model are created after it is set.
                disTckModel.setDiscount(response.getDiscount());

                // A single-element list, so the pager always holds exactly one tab, for this
                // event.
                List<DisEventModel> events = new ArrayList<DisEventModel>();
                events.add(eventModel);
                initTab(events);
            }

            @Override
            public void onFailure(FlowException t) {
                // A failed preview hides the preview area and toasts the server message. The
                // network error view's retry can reload it.
                ToastUtils.toast(t.getMessage());
                ViewUtils.changeVisibility(previewView, View.GONE);

            }
        }.addLoader(nev));
    }

    private void postTicketChange() {
        // The submit parameters are built from the current disTckModel, and leftQuantity is taken
        // from its total quantity.
        ParamMap params = new ParamMap();

        params.put("ticketsId", disTckModel.getTicketsId());
        params.put("leftQuantity", disTckModel.getTotalQuantity());
        params.put("minQuantity", disTckModel.getMinQuantity());
        params.put("disPrice", disTckModel.getDisPrice());
        params.put("sellerProvinceCode", disTckModel.getSellerProvinceCode());
        params.put("sellerCityCode", disTckModel.getSellerCityCode());
        params.put("sellerCounty", disTckModel.getSellerCounty());
        params.put("trProvinceCode", disTckModel.getTrProvinceCode());
        params.put("trCityCode", disTckModel.getTrCityCode());
        params.put("trCounty", disTckModel.getTrCounty());
        params.put("salesType", disTckModel.getSalesType());
        params.put("deliveryTime", disTckModel.getDeliveryTime());

        Call<BaseModel> call = Request.getInstance().getApi().postDisTicketChange(params);

        Request.getInstance().request(226, call, new LoadingCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast("票品信息修改成功！");
                // The caller sees RESULT_OK only on this path.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                // On failure the activity stays open, so the user can confirm and submit again.
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    /**
     * Null or empty input gives "". Anything else is parsed as a double and formatted to two
     * decimals with a ￥ prefix, so "12.5" becomes "￥12.50" and "3" becomes "￥3.00". A non-numeric
     * string makes Double.valueOf throw NumberFormatException.
     */
    private String amtDecimalFormat(String amt) {
        if (TextUtils.isEmpty(amt)) return "";
        DecimalFormat df = new DecimalFormat("0.00");
        return "￥" + df.format(Double.valueOf(amt));
    }
}
