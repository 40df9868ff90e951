/*
 * Shared base of the purchase confirmation screens. Subclasses are built through withArguments.
 * onCreateView unpacks the model and count, lets the subclass bind what is bought, then sets up
 * the delivery way. The way comes from the cached distribution parameters, which are fetched and
 * saved first when absent. Once the way is known, it decides whether the region and address rows
 * show. The region picker reports back through the two listener methods, which keep the picked
 * positions and codes. The host reads the final values through the getters once verifyParams
 * passes.
 */
package dalralor.sysazo.seller.fragment.distribution.procurement;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.ProcurementDetailModel;
import dalralor.sysazo.seller.activity.distribution.stock.Address;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.entity.distribution.DisSysParamsResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.widget.TicketInfoListView;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;
import dalralor.sysazo.seller.widget.input.TitleInputLayout;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The body of the purchase order confirmation: what is bought, then the delivery way and the
 * buyer's name, mobile and, when shipped, address.
 */
public abstract class BaseProcurementFragment extends BaseFragment implements View.OnClickListener,
        SelectAddressUtils.OnSelectAddressListener {
    private static final String INTENT_KEY_DATA = "data";
    private static final String INTENT_KEY_BUY_COUNT = "buyCount";
    /**
     * The delivery way that ships to the buyer's address.
     */
    private static final String WAY_EXPRESS = "1";
    /**
     * The sales type that lets the buyer choose the way.
     */
    private static final String SALES_TYPE_CHOOSE = "3";

    /**
     * Set from the arguments in onCreateView, before bindTicketInfo runs; subclasses read it
     * there.
     */
    protected ProcurementDetailModel mModel;
    /**
     * The purchase count passed in; it is kept for subclasses and not read in this class.
     */
    protected int mBuyCount;

    private TitleItemLayout vWay;
    private TitleInputLayout vName;
    private TitleInputLayout vMobile;
    private TitleItemLayout vRegion;
    private TitleInputLayout vAddress;

    /**
     * The ways allowed for the sales type, or null until the parameters are known; onClick and the
     * way picker read it.
     */
    private ArrayList<ListPopItem> mWays;
    private OptionsPickerView<ListPopItem> mWayPicker;
    /**
     * Item id of the chosen way, null while nothing is chosen; verifyParams and getAddress key off
     * it.
     */
    private String mWayCode;
    /**
     * Filled by the region picker, so the picked codes survive the address rows being hidden and
     * shown again.
     */
    private final Address mAddress = new Address();
    /**
     * The last picker positions, passed back so the picker reopens on the previous choice.
     */
    private int index1, index2, index3;

    /**
     * Generic so that each subclass factory gets its own type back with the arguments attached.
     */
    protected static <T extends BaseProcurementFragment> T withArguments(T fragment, ProcurementDetailModel model, int buyCount) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_KEY_DATA, model);
        bundle.putInt(INTENT_KEY_BUY_COUNT, buyCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows what is bought.
     */
    protected abstract void bindTicketInfo(TicketInfoListView view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_procurement_confirm, container, false);
        Bundle bundle = getArguments();
        mModel = (ProcurementDetailModel) bundle.getSerializable(INTENT_KEY_DATA);
        mBuyCount = bundle.getInt(INTENT_KEY_BUY_COUNT);

        // Called after mModel is set just above and before the way setup, so a subclass can bind
        // from the model.
        bindTicketInfo((TicketInfoListView) v.findViewById(R.id.fpc_tck_info));
        vWay = (TitleItemLayout) v.findViewById(R.id.fpc_way);
        vName = (TitleInputLayout) v.findViewById(R.id.fpc_name);
        vMobile = (TitleInputLayout) v.findViewById(R.id.fpc_mobile);
        vRegion = (TitleItemLayout) v.findViewById(R.id.fpc_region);
        vAddress = (TitleInputLayout) v.findViewById(R.id.fpc_address);
        vWay.setOnClickListener(this);
        vRegion.setOnClickListener(this);

        if (DisSysParamsSharedUtils.getInstance().getDisSysParms() == null) {
            // The delivery ways are named by the distribution parameters, loaded here if no
            // screen has loaded them yet.
            onWay(null);
            Request.getInstance().request(172, Request.getInstance().getApi().disSysParams(), new LoadingCallback<DisSysParamsResponse>() {
                @Override
                public void onSuccess(DisSysParamsResponse response) {
                    // The parameters are cached for later screens before the ways are built from
                    // them; on failure the way stays unchosen.
                    DisSysParamsSharedUtils.getInstance().saveDisSysParms(response);
                    initWays();
                }

                @Override
                public void onFailure(FlowException t) {
                    ToastUtils.toast(t.getMessage());
                }
            });
        } else {
            initWays();
        }
        SelectAddressUtils.getInstance().initRegions(getActivity());
        return v;
    }

    private void initWays() {
        // A fixed sales type ships the way it names (the second when it names two); type 3 lets
        // the buyer choose.
        mWays = DisSysParamsSharedUtils.getInstance().getExpressTypeByCode(mModel.getSalesType());
        // A type with two ways presets the second (mWays.get(1)), and a type with one way presets
        // mWays.get(0).
        if (TextUtils.equals(SALES_TYPE_CHOOSE, mModel.getSalesType()) || mWays == null || mWays.isEmpty()) {
            onWay(null);
        } else {
            // Resource 0 clears the right-side image, since onClick never opens the picker for
            // types other than 3.
            vWay.setRightImgResource(0);
            onWay(mWays.get(mWays.size() > 1 ? 1 : 0));
        }
    }

    private void onWay(ListPopItem way) {
        mWayCode = way == null ? null : way.getItemID();
        vWay.setContentText(way == null ? "请选择" : way.getTitle());
        // Only the express code shows the region and address rows; a null code hides them.
        boolean express = TextUtils.equals(WAY_EXPRESS, mWayCode);
        vRegion.setVisibility(express ? View.VISIBLE : View.GONE);
        vAddress.setVisibility(express ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == vWay) {
            if (TextUtils.equals(SALES_TYPE_CHOOSE, mModel.getSalesType()) && mWays != null && !mWays.isEmpty()) {
                // The picker is made once and keeps the list it was first given; its callback
                // indexes mWays by the picked position.
                if (mWayPicker == null) {
                    mWayPicker = new OptionsPickerView<>(getActivity());
                    mWayPicker.setPicker(mWays);
                    mWayPicker.setCyclic(false);
                    mWayPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            onWay(mWays.get(options1));
                        }
                    });
                }
                mWayPicker.show();
            }
        } else if (v == vRegion) {
            // Opens on the last positions reported through onOptionsSelectPosition; the choice
            // comes back to onOptionsSelect.
            SelectAddressUtils.getInstance().showSelectAddressAlert(getActivity(), index1, index2, index3, this);
        }
    }

    @Override
    public void onOptionsSelectPosition(int options1, int options2, int options3) {
        index1 = options1;
        index2 = options2;
        index3 = options3;
    }

    @Override
    public void onOptionsSelect(Region province, Region city, Region county) {
        // Codes are kept as strings of the region ids; the row shows the three names joined by
        // spaces.
        mAddress.setProvinceCode(String.valueOf(province.getRegionId()));
        mAddress.setCityCode(String.valueOf(city.getRegionId()));
        mAddress.setCountyCode(String.valueOf(county.getRegionId()));
        vRegion.setContentText(province.getRegionName() + " " + city.getRegionName() + " " + county.getRegionName());
    }

    public String getDeliveryWays() {
        return mWayCode;
    }

    public String getUserName() {
        return vName.getContextText().trim();
    }

    public String getUserMobile() {
        return vMobile.getContextText().trim();
    }

    /**
     * The region and street address when the order is shipped; empty otherwise.
     */
    public Address getAddress() {
        if (TextUtils.equals(WAY_EXPRESS, mWayCode)) {
            mAddress.setAddress(vAddress.getContextText().trim());
            return mAddress;
        }
        // A non-express order gets a fresh empty Address, so codes picked before the way changed
        // are not sent.
        return new Address();
    }

    /**
     * Whether everything the delivery way needs is filled in; tells the user what is missing.
     */
    public boolean verifyParams() {
        if (TextUtils.isEmpty(mWayCode)) {
            ToastUtils.toast("请选择配送方式");
        } else if (TextUtils.isEmpty(getUserName())) {
            ToastUtils.toast("请输入收货人");
        } else if (TextUtils.isEmpty(getUserMobile())) {
            ToastUtils.toast("请输入联系电话");
        } else if (TextUtils.equals(WAY_EXPRESS, mWayCode) && TextUtils.isEmpty(mAddress.getCountyCode())) {
            ToastUtils.toast("请选择所在地区");
        } else if (TextUtils.equals(WAY_EXPRESS, mWayCode) && TextUtils.isEmpty(vAddress.getContextText().trim())) {
            ToastUtils.toast("请输入详细地址");
        } else {
            return true;
        }
        return false;
    }
}
