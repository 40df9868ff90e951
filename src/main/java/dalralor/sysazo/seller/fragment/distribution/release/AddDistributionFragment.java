/*
 * Builds its whole form in code inside a ScrollView: a price section filled once the event's
 * prices arrive, three tappable choice lines and a next button. Each price gets a title and a row
 * of three number inputs. The price and its inputs are appended to two lists at the same index,
 * and prepare walks those lists together. The way and the two regions are picked through wheels
 * shown by the host activity and stored in fields. prepare checks them, sends the rows as JSON and
 * hands the answer to the host.
 */
package dalralor.sysazo.seller.fragment.distribution.release;

import dalralor.sysazo.seller.activity.distribution.release.AddEditDistributionActivity;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.ActivieEventsModel;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.model.distribution.DisPriceModel;
import dalralor.sysazo.seller.model.distribution.DisTckModel;
import dalralor.sysazo.seller.model.entity.distribution.DisPriceDetailResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisSettlementResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisSysParamsResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 弃用
 * One event of the old distribution flow: for each face price how many tickets to offer, the
 * least an order takes and the distribution price; then the delivery way and the seller's and
 * the trade's regions, sent for settlement (interface 168).
 */
@Deprecated
public class AddDistributionFragment extends BaseFragment {
    private static final String KEY_ACTIVITY = "activity";
    private static final String KEY_EVENT = "event";

    private ActivieModel mActivityModel;
    private ActivieEventsModel mEvent;
    private LinearLayout llPrices;
    private TextView tvWay, tvSellerRegion, tvTrRegion;
    /**
     * Parallel to mInputs: entry i of each list belongs to the same price, in the order the prices
     * arrived.
     */
    private final List<PriceModel> mPrices = new ArrayList<>();
    /**
     * Each entry holds the count, minimum order and distribution price inputs, in that order.
     */
    private final List<EditText[]> mInputs = new ArrayList<>();
    /**
     * Item id of the chosen way, null until the wheel reports a choice.
     */
    private String mSalesType;
    /**
     * Province, city and county codes, all set together by one pick; index 0 stays null until a
     * pick is made.
     */
    private final String[] mSellerCodes = new String[3];
    private final String[] mTrCodes = new String[3];

    /**
     * Fragment.instantiate builds the class named by fname and attaches the bundle, so the result
     * is typed only as Fragment.
     */
    public static Fragment getInstance(Context context, String fname, ActivieModel activity, ActivieEventsModel event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ACTIVITY, activity);
        bundle.putSerializable(KEY_EVENT, event);
        return Fragment.instantiate(context, fname, bundle);
    }

    /**
     * The methods below that show wheels or move on need the activity to be an
     * AddEditDistributionActivity.
     */
    private AddEditDistributionActivity host() {
        return (AddEditDistributionActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivityModel = (ActivieModel) getArguments().getSerializable(KEY_ACTIVITY);
        mEvent = (ActivieEventsModel) getArguments().getSerializable(KEY_EVENT);
        Context context = getActivity();
        int pad = dp(12);
        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        scroll.addView(content);

        llPrices = new LinearLayout(context);
        llPrices.setOrientation(LinearLayout.VERTICAL);
        content.addView(llPrices);
        tvWay = addChoice(content, "交易方式：请选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWay();
            }
        });
        tvSellerRegion = addChoice(content, "卖家所在地：请选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRegion(mSellerCodes, tvSellerRegion, "卖家所在地：");
            }
        });
        tvTrRegion = addChoice(content, "交易地：请选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRegion(mTrCodes, tvTrRegion, "交易地：");
            }
        });
        Button next = new Button(context);
        next.setText("下一步");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepare();
            }
        });
        content.addView(next);
        // Prices load after the form is built, so addPrices has llPrices to fill.
        loadPrices();
        return scroll;
    }

    private int dp(int dp) {
        // Converts dp to pixels, e.g. 12 dp at density 2 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private TextView addChoice(LinearLayout content, String text, View.OnClickListener listener) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setPadding(0, dp(12), 0, dp(12));
        tv.setOnClickListener(listener);
        content.addView(tv);
        return tv;
    }

    private void loadPrices() {
        Request.getInstance().request(173, Request.getInstance().getApi().disPrice(mEvent.getEventId(), mEvent.getPId()),
                new LoadingCallback<DisPriceDetailResponse>() {
                    @Override
                    public void onSuccess(DisPriceDetailResponse response) {
                        // Normal prices are added before pre-sale ones, so the rows and indices
                        // follow that order.
                        addPrices(response.getNormalPrice());
                        addPrices(response.getPreSalePrice());
                    }

                    @Override
                    public void onFailure(FlowException t) {
                        ToastUtils.toast(t.getMessage());
                    }
                });
    }

    private void addPrices(DisPriceModel prices) {
        // A missing section adds no rows.
        if (prices == null || prices.getData() == null) {
            return;
        }
        for (PriceModel price : prices.getData()) {
            TextView title = new TextView(getActivity());
            title.setText(price.getTitle());
            llPrices.addView(title);
            LinearLayout row = new LinearLayout(getActivity());
            EditText[] inputs = new EditText[]{input(row, "数量"), input(row, "起订量"), input(row, "分销价")};
            // Only the third input accepts decimals; the count and minimum stay whole numbers.
            inputs[2].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            llPrices.addView(row);
            mPrices.add(price);
            mInputs.add(inputs);
        }
    }

    private EditText input(LinearLayout row, String hint) {
        EditText et = new EditText(getActivity());
        et.setHint(hint);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Width 0 with weight 1 splits the row evenly among the three inputs.
        row.addView(et, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return et;
    }

    private void selectWay() {
        DisSysParamsResponse params = DisSysParamsSharedUtils.getInstance().getDisSysParms();
        // Without cached parameters or any express entry there is nothing to pick.
        if (params == null || params.getExpress() == null || params.getExpress().isEmpty()) {
            ToastUtils.toast("暂无交易方式");
            return;
        }
        final ArrayList<ListPopItem> items = new ArrayList<>();
        int i = 0;
        for (DisSysParamsResponse.Express express : params.getExpress()) {
            // Each item carries its list index and, as its item id, the express code that becomes
            // mSalesType.
            items.add(new ListPopItem(express.getName(), i++, express.getCode()));
        }
        // The wheel opens on the first entry.
        host().showSelectWheel(items, 0, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mSalesType = items.get(options1).getItemID();
                tvWay.setText("交易方式：" + items.get(options1).getTitle());
            }
        });
    }

    private void selectRegion(final String[] codes, final TextView tv, final String label) {
        // Opens at the first position every time, because only the codes are kept, not the
        // positions.
        host().showSelectAddressAlert(0, 0, 0, new SelectAddressUtils.OnSelectAddressListener() {
            @Override
            public void onOptionsSelectPosition(int options1, int options2, int options3) {
            }

            @Override
            public void onOptionsSelect(Region province, Region city, Region county) {
                // Writes into the array passed in, so the same code serves both the seller region
                // and the trade region.
                codes[0] = String.valueOf(province.getRegionId());
                codes[1] = String.valueOf(city.getRegionId());
                codes[2] = String.valueOf(county.getRegionId());
                tv.setText(label + province.getRegionName() + " " + city.getRegionName() + " " + county.getRegionName());
            }
        });
    }

    /**
     * Sends the filled-in prices for settlement; a price row is either empty or complete.
     */
    private void prepare() {
        List<DisTckModel> tickets = new ArrayList<>();
        for (int i = 0; i < mPrices.size(); i++) {
            EditText[] inputs = mInputs.get(i);
            String total = inputs[0].getText().toString().trim();
            String min = inputs[1].getText().toString().trim();
            String disPrice = inputs[2].getText().toString().trim();
            // A row with all three inputs empty is skipped.
            if (TextUtils.isEmpty(total) && TextUtils.isEmpty(min) && TextUtils.isEmpty(disPrice)) {
                continue;
            }
            // A partly filled row stops the whole send, and the message names its price.
            if (TextUtils.isEmpty(total) || TextUtils.isEmpty(min) || TextUtils.isEmpty(disPrice)) {
                ToastUtils.toast("请填写" + mPrices.get(i).getTitle() + "的数量、起订量和分销价");
                return;
            }
            PriceModel price = mPrices.get(i);
            tickets.add(new DisTckModel(price.getFacePriceString(), total, min, disPrice, null,
                    mSellerCodes[0], mSellerCodes[1], mSellerCodes[2], mTrCodes[0], mTrCodes[1], mTrCodes[2],
                    mSalesType, price.getUnit()));
        }
        if (tickets.isEmpty()) {
            ToastUtils.toast("请至少填写一个票面价");
        } else if (TextUtils.isEmpty(mSalesType)) {
            ToastUtils.toast("请选择交易方式");
        } else if (mSellerCodes[0] == null || mTrCodes[0] == null) {
            ToastUtils.toast("请选择卖家所在地和交易地");
        } else {
            ParamMap params = new ParamMap();
            params.put("actCode", mActivityModel.getActId());
            params.put("eventId", mEvent.getEventId());
            // The ticket list goes as a single JSON string field.
            params.put("tickets", new Gson().toJson(tickets));
            Request.getInstance().request(168, Request.getInstance().getApi().disPrepare(params),
                    new LoadingCallback<DisSettlementResponse>() {
                        @Override
                        public void onSuccess(DisSettlementResponse response) {
                            // The settlement answer goes to the host for its next step.
                            host().toNext(response);
                        }

                        @Override
                        public void onFailure(FlowException t) {
                            ToastUtils.toast(t.getMessage());
                        }
                    }.addLoader(new LoadingDialog(getActivity())));
        }
    }
}
