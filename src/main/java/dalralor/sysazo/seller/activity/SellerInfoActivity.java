/*
 * Shows a seller's profile in a header above a paged list of that seller's reviews. initData loads
 * the seller info first, and only after it succeeds and the header is filled does it fetch the
 * first page of comments. Paging clicks from MyRecycleView set pageNum and call getComments, which
 * either replaces the list from page 1 or appends the current page depending on its flag. The
 * error view's retry runs the whole chain again.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.Comments;
import dalralor.sysazo.seller.model.SellerInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.SellerCommAdapter;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellalor.myrecycleview.listview.MyRecycleView;

import retrofit2.Call;

/**
 * @fileName: SellerInfoActivity  卖家资料详情
 */
public class SellerInfoActivity extends ActionBarActivity {

    private NetworkErrView nevErr;
    private MyRecycleView mrvSellerInfo;
    private SellerCommAdapter adapter;

    private ImageView ivSellerImg;  // 卖家等级头像
    private TextView tvSellerName;  // 卖家名称
    private TextView tvApplauseRate;  // 好评率
    private ImageView ivCashFareLv;  // 闪电交易等级
    private TextView tvCashFaceTurnover;  // 闪电成交周转率
    private ImageView ivLastTicketLv;  // 尾单交易等级
    private TextView tvLastTicketTurnover;  // 尾单成交周转率
    /**
     * Comment page to request; getComments forces it to 1 whenever its flag is true.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_info);
        // Order matters: initView creates nevErr, mrvSellerInfo and adapter, which initListener
        // and initData then use.
        initActionBar();
        initView();
        initListener();
        initData();
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle(R.string.str_seller_info);
    }

    private void initView() {
        nevErr = (NetworkErrView) findViewById(R.id.nev_err);
        mrvSellerInfo = (MyRecycleView) findViewById(R.id.mrv_seller_info);
        mrvSellerInfo.setNeedLoadingMore(true);
        mrvSellerInfo.setAdapter(adapter = new SellerCommAdapter(this, null,
                R.layout.item_seller_info_comment));
        // The header is added before any data arrives; its views are filled later by notifyHeadUI.
        adapter.addHeadView(obtainHeadView());
    }

    /**
     * 获取头部
     */
    private View obtainHeadView() {
        // Looks up the header fields that notifyHeadUI writes into, so it must run before any
        // seller info response.
        View v = View.inflate(this, R.layout.header_seller_info, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivSellerImg = (ImageView) v.findViewById(R.id.iv_seller_img);
        tvSellerName = (TextView) v.findViewById(R.id.tv_seller_name);
        tvApplauseRate = (TextView) v.findViewById(R.id.tv_applause_rate);
        ivCashFareLv = (ImageView) v.findViewById(R.id.iv_cash_fare_lv);
        tvCashFaceTurnover = (TextView) v.findViewById(R.id.tv_cash_face_turnover);
        ivLastTicketLv = (ImageView) v.findViewById(R.id.iv_last_ticket_lv);
        tvLastTicketTurnover = (TextView) v.findViewById(R.id.tv_last_ticket_turnover);
        return v;
    }

    private void initListener() {
        nevErr.setOnRetryListener(new NetworkErrView.OnRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        mrvSellerInfo.setOnLoadingClick(new MyRecycleView.OnLoadingClickLinstener() {
            @Override
            public void setOnRecylerViewClick(boolean isLoadMore, int page) {
                // Takes the page number chosen by the list view; page 1 restarts the loading state
                // before fetching.
                pageNum = page;
                if (pageNum == 1)
                    mrvSellerInfo.startLoad();
                getComments(isLoadMore);
            }
        });
    }

    private void initData() {
        mrvSellerInfo.startLoad();
        getSellerInfo();
    }

    /** 获取卖家信息*/
    private void getSellerInfo() {
        Call<SellerInfo> call = Request.getInstance().getApi().sellerInfo();
        addCall(call);
        Request.getInstance().request(147, call,
                new LoadingCallback<SellerInfo>() {
            @Override
            public void onSuccess(SellerInfo t) {
                // Comments are fetched only after the seller info succeeds; on failure only a
                // toast appears and no comments are requested until a retry.
                notifyHeadUI(t);
                getComments(true);
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(nevErr));
    }

    /**
     * 获取评论
     */
    private void getComments(final boolean isLoadMore) {
        // A true flag means start over: page 1 is requested and the result replaces the list. A
        // false flag uses the current pageNum and appends.
        if (isLoadMore) pageNum = 1;
        Call<Comments> call = Request.getInstance().getApi().sellerComment(pageNum, 15);
        addCall(call);
        Request.getInstance().request(call, new LoadingCallback<Comments>() {
            @Override
            public void onSuccess(Comments response) {
                if (isLoadMore) {
                    adapter.setList(response.getDetails());
                } else {
                    adapter.addListMore(response.getDetails());
                }
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
                // Stops when the list view is gone, before touching its loading state.
                if (XsqTools.isNull(mrvSellerInfo))
                    return;
                if (!isLoadMore) {
                    mrvSellerInfo.setLoadingDissMiss();
                } else {
                    mrvSellerInfo.stopLoad();
                }
            }
        }.addLoader(nevErr));
    }

    /**
     * 通知更新界面
     */
    private void notifyHeadUI(SellerInfo data) {
        // A null level leaves the avatar unchanged; levels "2" to "4" choose a medal avatar, and
        // any other value gets the normal one.
        if (!XsqTools.isNull(data.getSellerLv())) {
            switch (data.getSellerLv()) {
                case "2":
                    // 铜牌卖家
                    ivSellerImg.setImageResource(R.drawable.icon_avatar_copper);
                    break;
                case "3":
                    // 银牌卖家
                    ivSellerImg.setImageResource(R.drawable.icon_avatar_sliver);
                    break;
                case "4":
                    // 金牌卖家
                    ivSellerImg.setImageResource(R.drawable.icon_avatar_glod);
                    break;
                default:
                    // 普通卖家
                    ivSellerImg.setImageResource(R.drawable.icon_avatar_normal);
                    break;
            }
        }
        tvSellerName.setText(data.getSellerName());
        // Builds the rate as a label line followed by the number and a percent sign, e.g.
        // getGoodTalk "98" shows the label, then "98%" on the next line.
        tvApplauseRate.setText(new RichTextUtils.MultiBuilder()
                .addSpanText(R.string.str_applause_rate, R.style.content_222)
                .addSpanText("\n")
                .addSpanText(data.getGoodTalk(), R.style.font_s25_cf00)
                .addSpanText("%", R.style.font_s12_cf00)
                .build());
        // Only an exact "新手卖家" gives icon_xs; any other value, null included, gives icon_zs. The
        // same applies to the second rating below.
        if (TextUtils.equals("新手卖家", data.getSellerDes_G())) {
            ivCashFareLv.setImageResource(R.drawable.icon_xs);
        } else {
            ivCashFareLv.setImageResource(R.drawable.icon_zs);
        }
        if (TextUtils.equals("新手卖家", data.getSellerDes_L())) {
            ivLastTicketLv.setImageResource(R.drawable.icon_xs);
        } else {
            ivLastTicketLv.setImageResource(R.drawable.icon_zs);
        }
        // An empty or null ratio is shown as "暂无" inside the str_turnover_ratio text.
        tvCashFaceTurnover.setText(ViewUtils.getString(R.string.str_turnover_ratio,
                !TextUtils.isEmpty(data.getRatio_G()) ? data.getRatio_G() : "暂无"));
        tvLastTicketTurnover.setText(ViewUtils.getString(R.string.str_turnover_ratio,
                !TextUtils.isEmpty(data.getRatio_L()) ? data.getRatio_L() : "暂无"));
    }
}
