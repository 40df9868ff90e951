/*
 * Lets the seller choose how electronic codes are sent (SMS or QR code), an entry method and a
 * compensation method, and enter a contact mobile number. Every choice is written into the
 * inherited preAddTckModel. onCreateView finds the views first, then attaches listeners and fills
 * the notice, because both later steps use the fields that initView sets. The radio group's
 * listener stores a delivery-way code and shows a matching tip. The next button runs verifyParams,
 * which calls next() only after every check passes.
 */
package dalralor.sysazo.seller.fragment.addtck.edit;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverEditText;
import dalralor.sysazo.seller.fragment.addtck.edit.widget.ReceiverRadioGroup;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.UMengEventUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;

public class ElecDeliveryFragment extends BaseDeliveryFragment implements View.OnClickListener {
    private ReceiverRadioGroup rrgWays;
    private ItemTextView tvTips;

    private TitleItemLayout tilIntoWays;
    private TitleItemLayout tilCompensateWays;
    private ReceiverEditText etPhone;
    private TextView tvNotice;

    private View btnNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With a null parent, the root view's layout params from the XML are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_elec_delivery, null);
        initView(view);
        initListener();
        initData();
        return view;
    }

    @Override
    public String getActionBarTitle() {
        return "选择电子码发货方式";
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initListener route here; any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.btn_next:
                UMengEventUtils.onEvent(getActivity(), "v38_mpt_selectsend03_next");

                verifyParams();
                break;

            case R.id.til_into_ways://入场方式
                selectIntoWays(tilIntoWays);
                break;

            case R.id.til_compensate_ways://赔付方式
                selectReparation(EnumTicketAttribute.TCK_ELECTRONIC, tilCompensateWays);
                break;
        }
    }

    /**
     * 验证参数
     */
    private void verifyParams() {
        // The trimmed mobile is stored before any check, so it stays in the model even when
        // validation fails. A whitespace-only entry becomes empty and triggers the empty-number
        // toast below.
        preAddTckModel.setMobile(etPhone.getText().toString().trim());

        // The checks run in field order and stop at the first failure, so each tap shows only one
        // toast.
        if (TextUtils.isEmpty(preAddTckModel.getElecDeliveryWaysCode())) {// 发货方式
            ToastUtils.toast("请选择电子码发货方式");

        } else if (TextUtils.isEmpty(preAddTckModel.getIntoWaysCode())) {// 入场方式
            ToastUtils.toast("请选择入场方式");
            // performClick sends this view back through onClick, which opens selectIntoWays so the
            // user can pick at once.
            tilIntoWays.performClick();

        } else if (TextUtils.isEmpty(preAddTckModel.getReparationCode())) {// 赔付方式
            ToastUtils.toast("请选择赔付方式");
            tilCompensateWays.performClick();

        } else if (TextUtils.isEmpty(preAddTckModel.getMobile())) {// 联系方式
            ToastUtils.toast("请输入联系方式");

        } else if (!XsqTools.isMobileNO(preAddTckModel.getMobile())) {// 手机号
            ToastUtils.toast("请输入正确的联系方式");

        } else {
            next();
        }
    }

    private void initView(View v) {
        rrgWays = (ReceiverRadioGroup) v.findViewById(R.id.rrg_ways);
        tvTips = (ItemTextView) v.findViewById(R.id.tips);

        tilIntoWays = (TitleItemLayout) v.findViewById(R.id.til_into_ways);
        tilCompensateWays = (TitleItemLayout) v.findViewById(R.id.til_compensate_ways);

        etPhone = (ReceiverEditText) v.findViewById(R.id.et_phone);
        tvNotice = (TextView) v.findViewById(R.id.tv_notice);

        btnNext = v.findViewById(R.id.btn_next);
    }

    private void initListener() {
        rrgWays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                HashMap<String, String> elecTckDeliveryTxts = preAddTckModel.getElecTckdeliveryTxts();
                // When the model has no tip texts, the selection is ignored and no delivery code
                // is stored, so verifyParams keeps reporting the delivery way as unselected.
                if (elecTckDeliveryTxts == null) return;

                // rb_sms stores "2" and rb_qrcode stores "1". Each takes its tip from map key
                // "smscode" or "qrcode" and uses a right-arrow or left-arrow background. Any other
                // id, such as -1 when the group is cleared, resets the code to null and hides the
                // tip.
                switch (checkedId) {
                    case R.id.rb_sms:// 短信发码
                        preAddTckModel.setElecDeliveryWaysCode("2");
                        tvTips.setHtmlText(elecTckDeliveryTxts.get("smscode"));
                        tvTips.setBackgroundResource(R.drawable.bg_choose_content_r_arrow);
                        ViewUtils.changeVisibility(tvTips, View.VISIBLE);
                        break;

                    case R.id.rb_qrcode:// 二维码
                        preAddTckModel.setElecDeliveryWaysCode("1");
                        tvTips.setHtmlText(elecTckDeliveryTxts.get("qrcode"));
                        tvTips.setBackgroundResource(R.drawable.bg_choose_content_l_arrow);
                        ViewUtils.changeVisibility(tvTips, View.VISIBLE);
                        break;

                    default:
                        preAddTckModel.setElecDeliveryWaysCode(null);
                        tvTips.setHtmlText(null);
                        ViewUtils.changeVisibility(tvTips, View.GONE);
                        break;
                }
            }
        });

        tilIntoWays.setOnClickListener(this);
        tilCompensateWays.setOnClickListener(this);

        btnNext.setOnClickListener(this);
    }

    private void initData() {
        tvNotice.setText(getString(R.string.delivery_notice));
    }
}
