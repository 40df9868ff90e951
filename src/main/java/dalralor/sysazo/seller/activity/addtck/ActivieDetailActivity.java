/*
 * Shows the details of one show, identified by the "actCode" extra, and decides whether the seller
 * may start listing tickets for it. Details are fetched on each onResume; bindData then fills the
 * views and, from the stored account status and the show's state and session counts, sets the sell
 * button's text and enabled state. The button hands the response to AddTckActivity, the venue link
 * opens VenuesActivity, and the detail link opens the detail URL. The pending network call is kept
 * so onDestroy can cancel it.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.activity.VenuesActivity;
import dalralor.sysazo.seller.activity.addtck.edit.AddTckActivity;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.CallbackLoader;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.BitmapUtils;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ImageLoader;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import retrofit2.Call;

public class ActivieDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final int BACK_ACTICITY_DETAIL = 76245;
    private ImageView topBg, actImg;
    private TextView actDesc, viewing_venue_map;
    /**
     * Set by bindData from the response; it stays null until the first load succeeds, so the
     * detail link opens nothing useful before then.
     */
    private String actDetailUrl;
    private RatingBar hot_rating_bar;
    private TextView price, venue_nm, venue_address, act_nm;
    private View aad_ll2, aad_ll3;
    private View actWebDetails;
    private NetworkErrView nev;

    /**
     * Last successful response; every onClick branch and bindData's button logic read it, so it
     * must be set before bindData runs.
     */
    private ActivieDetailResponse activieDetail;

    private String actId;

    private ActionBar ab;

    private TextView btn;

    /**
     * Copied from the response in bindData and passed to AddTckActivity inside the request model.
     */
    private String actName;

    /**
     * Overwritten by each load, so onDestroy only cancels the most recent request.
     */
    private Call call;

    /**
     * Only the first load reports progress through the inline NetworkErrView; later loads use a
     * dialog.
     */
    private boolean isFist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activie_detail);

        // readIntent runs first because loadActivieDetail, started from onResume, sends actId as
        // the request key.
        readIntent();
        initActionBar();
        initView();
    }

    /**
     * A missing "actCode" extra ends the screen with a toast, since no detail can be requested
     * without it.
     */
    private void readIntent() {
        actId = getIntent().getStringExtra("actCode");
        if (actId == null) {
            ToastUtils.toast("数据加载异常");
            finish();
        }
    }

    private void initActionBar() {
        ab = (ActionBar) findViewById(R.id.aad_actionbar);
        XsqTools.systemTintPadding(this, findViewById(R.id.aad_systemTint));
        ab.setActionBarTitle("选择演出");
        ab.addBackActionButton();
    }

    private void initView() {
        actImg = (ImageView) findViewById(R.id.aad_riv);
        topBg = (ImageView) findViewById(R.id.aad_iv1);
        actWebDetails = findViewById(R.id.aad_itv);
        actDesc = (TextView) findViewById(R.id.aad_wv);
        aad_ll3 = findViewById(R.id.aad_ll3);
        aad_ll2 = findViewById(R.id.aad_ll2);

        hot_rating_bar = (RatingBar) findViewById(R.id.aad_rb);
        act_nm = (TextView) findViewById(R.id.aad_tv1);
        price = (TextView) findViewById(R.id.aad_tv2);
        venue_nm = (TextView) findViewById(R.id.aad_tv3);
        venue_address = (TextView) findViewById(R.id.aad_tv4);
        viewing_venue_map = (TextView) findViewById(R.id.aad_tv5);
        btn = (TextView) findViewById(R.id.aad_tv6);

        nev = (NetworkErrView) findViewById(R.id.aad_nev);
        nev.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadActivieDetail();
            }
        });

        // The button starts disabled and bindData enables it only when every account and show
        // check passes.
        btn.setEnabled(false);

        btn.setOnClickListener(this);
        actWebDetails.setOnClickListener(this);
        viewing_venue_map.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the button state after returning from the listing
        // flow or from the venue screen.
        loadActivieDetail();
    }

    @Override
    public void onClick(View v) {
        // The button can be clicked while canUpTck is 0, because bindData enables it with the "not
        // supported" text; the click then only explains this in a dialog.
        if (v == btn) {
            if (!XsqTools.isNull(activieDetail)) {
                // 判断否可以售卖
                if (activieDetail.getCanUpTck() == 0) {
                    // 该活动不能售票
                    ConfirmDialogUtil.instance().showConfirmDialog(this, "抱歉，该演出暂时不能售票", getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false);
                } else {
                    UMengEventUtils.onEvent(this, "v38_mpt_tosell");
                    // The same response is saved globally and also passed as the "addTckTpData"
                    // extra, so the listing screens can read it either way.
                    MainTagUtils.getInstance().saveNowAddTckActivityInfo(activieDetail);
                    // Reusing the launching intent keeps its extras, such as "actCode", when the
                    // intent is redirected to AddTckActivity.
                    Intent it = getIntent();
                    it.setClass(this, AddTckActivity.class);

                    SettlementReqModel req = new SettlementReqModel();
                    // The request model is seeded with the name, code and image that later listing
                    // screens show before any server data is needed.
                    req.temporaryInfo.actName = actName;
                    req.temporaryInfo.actCode = activieDetail.getActId();
                    req.temporaryInfo.actImg = activieDetail.getImage();

                    it.putExtra("reqData", req);
                    it.putExtra("addTckTpData", activieDetail);

                    startActivityForResult(it, 0);
                }
            }
        } else if (v == actWebDetails) {//演出详情
            openAction(actDetailUrl, "演出详情");
        } else if (v == viewing_venue_map) {
            // Before the first successful load there is no venue data, so the click is ignored.
            if (activieDetail != null) {
                Intent intent = new Intent();
                intent.setClass(this, VenuesActivity.class);
                intent.putExtra("veId", activieDetail.getVeId());
                intent.putExtra("bdLat", activieDetail.getLat());
                intent.putExtra("bdLng", activieDetail.getLng());
                intent.putExtra("veIntro", activieDetail.getVeIntro());
                intent.putExtra("veName", activieDetail.getVenuesNm());
                intent.putExtra("veAddress", activieDetail.getAddress());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    /**
     * Picks the progress UI for this load, sends the detail request under id 115 and binds the
     * response; the failure callback does nothing, so any error display is left to the attached
     * loader. The first call uses the NetworkErrView, whose retry calls this method again. Every
     * later call, including those retries, uses a cancelable LoadingDialog whose cancel finishes
     * the screen.
     */
    public void loadActivieDetail() {
        CallbackLoader loader = null;
        if (isFist) {
            isFist = false;
            loader = nev;
        } else {
            loader = new LoadingDialog(this, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
        this.call = Request.getInstance().getApi().activityDetail(actId);
        Request.getInstance().request(115, call, new LoadingCallback<ActivieDetailResponse>() {

            @Override
            public void onSuccess(ActivieDetailResponse response) {
                activieDetail = response;
                bindData(activieDetail, "数据获取失败");

            }

            @Override
            public void onFailure(FlowException t) {
            }
        }.addLoader(loader));
    }

    /**
     * A null response shows an error dialog that finishes the screen. Otherwise the method loads
     * the image, fills the text fields and recomputes the sell button from scratch, so repeated
     * calls after each resume never keep a stale enabled state.
     */
    private void bindData(final ActivieDetailResponse activieModel, String msg) {
        if (activieModel == null) {
            ConfirmDialogUtil.instance().showErrorDialog(this, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            return;
        }

        // 异步加载模糊Bitmap
        ImageLoader.load(this, activieModel.getImage(), new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                if (bitmap != null) {
                    try {
                        actImg.setImageBitmap(bitmap);
                        Bitmap bulrBitmap = BitmapUtils.getInstance().blurBitmap(bitmap, 15f, ActivieDetailActivity.this);
                        if (bulrBitmap != null) {
                            topBg.setImageBitmap(bulrBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        viewing_venue_map.setVisibility(View.VISIBLE);

        actDetailUrl = activieModel.getActDetailUrl();
        actName = activieModel.getName();
        act_nm.setText(actName);
        hot_rating_bar.setProgress(activieModel.getHot());
        price.setText(activieModel.getPrice());
        venue_nm.setText(activieModel.getVenuesNm());
        venue_address.setText(activieModel.getAddress());

        // A null or empty description falls back to a placeholder, and the text is rendered as
        // HTML.
        String actDescStr = "无";
        if (activieModel.getActDesc() != null && activieModel.getActDesc().length() != 0)
            actDescStr = activieModel.getActDesc();
        actDesc.setText(Html.fromHtml(actDescStr));

        aad_ll2.setVisibility(View.VISIBLE);
        aad_ll3.setVisibility(View.VISIBLE);

        // The button is disabled again first; each early return below leaves it disabled.
        btn.setEnabled(false);
        EnumAccSt accSt = UserSharedValueUtils.getInstance().getAccSt();
        // New-style accounts that have not passed review show their review status on the button.
        // Old-style frozen or manually frozen accounts, and accounts failing isCheckFreezeAcc, get
        // no text change. In each of these cases the button stays disabled.
        if(accSt.isNew()) {
            if(accSt != EnumAccSt.PASS) {
                btn.setText("账户开通资料" + accSt.getName());
                return;
            }
        }else if (EnumAccSt.FREEZE_OLD == accSt || EnumAccSt.FREEZE_MANUAL == accSt) {
            return;
        } else if (!UserSharedValueUtils.getInstance().isCheckFreezeAcc()) {
            return;
        }

        // A state of "0" means the show has ended. Otherwise the three counts must add up above
        // zero; for example 2 + 0 + 1 = 3 enables the button. This reads the activieDetail field,
        // which onSuccess set to the same object as activieModel.
        if ("0".equals(activieDetail.getState())) {
            btn.setText("活动已结束");
        } else {
            int total = activieDetail.getLastNum() + activieDetail.getNum() + activieDetail.getPassNum();
            if (total <= 0) {
                btn.setText("暂无演出场次");
            } else {
                if (activieDetail.getCanUpTck() == 0) {
                    btn.setEnabled(true);
                    btn.setText(getString(R.string.str_nonsuppo_add));
                } else {
                    btn.setEnabled(true);
                }
            }
        }
    }
}
