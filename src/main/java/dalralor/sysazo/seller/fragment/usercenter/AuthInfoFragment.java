/*
 * Shows the read-only authentication view of the seller account: the bound account name, the user
 * type, the review state, an ID card number for one user type, and the account note. onCreateView
 * inflates the layout and locks the rows and the store row. It then attaches listeners and calls
 * getData from the base class, whose success callback passes the parsed account to refreshView.
 * refreshView uses the review state to decide whether the state row links to the review-submission
 * screen and whether the store row is unlocked. When that screen returns RESULT_OK, getData runs
 * again so the rows show the new state.
 */
package dalralor.sysazo.seller.fragment.usercenter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.AccountEnableActivity;
import dalralor.sysazo.seller.activity.SellerDetailActivity;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.enums.EnumUserTp;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamUserType;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AuthInfoFragment extends UserAccInfoFragment {

    private FocusLayout accountNM;
    private FocusLayout clientType;
    private FocusLayout clientState;
    private TextView clientStateInfo;
    private FocusLayout clientIdNo;
    private View clientIdNoShadow;
    private TextView tips;
    private View storeInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_uc_authinfo, container,
                false);

        view.setOnTouchListener(this);
        initView(view);
        initListener();
        getData();
        return view;
    }

    @Override
    protected void refreshView(UserAccInfo info) {
        // A null account leaves every row as initView set it.
        if (info != null) {
            accountNM.setEditText(info != null && !TextUtils.isEmpty(info.getBindAccName()) ? info.getBindAccName() : "未设置");
            // The type label comes from checkAccUserTp, which prefers the stored parameter list
            // over the enum's own names.
            clientType.setEditText(checkAccUserTp(info.getUserTp()));
            clientState.setEditText(EnumAccSt.mapEnum(info.getAccSt()).getName());

            // NOT_PASS has no break, so it sets its own message (the server's note, or a default
            // prompt to resubmit) and then runs the UNSUBMIT steps as well; the equality check
            // below limits the UNSUBMIT text to that state.
            switch (EnumAccSt.mapEnum(info.getAccSt())) {
            case NOT_PASS:

                clientStateInfo.setText(TextUtils.isEmpty(info.getAccDesc()) ? "审核未通过，请点击并重新提交资料" : info.getAccDesc());
            case UNSUBMIT:
                if (EnumAccSt.mapEnum(info.getAccSt()) == EnumAccSt.UNSUBMIT) {
                    clientStateInfo.setText("请前往提交审核资料后使用卖票通APP");
                }

                // In both the unsubmitted and rejected states the message is shown, and the state
                // row's text and icon open the review-submission screen through forwardListener.
                clientStateInfo.setVisibility(View.VISIBLE);
                clientState.setOnEditClickListener(forwardListener, true);
                clientState.setIconOnClickListener(forwardListener);
                clientState.setCanEdit(true);

                clientState.setIconShown(true);
                break;
            // PASS also has no break: it unlocks the store row and then runs the default steps,
            // which hide the message and the icon. Other states do not touch the store row, so it
            // stays as initView left it.
            case PASS:
                storeInfo.setEnabled(true);
                storeInfo.setClickable(true);
            default:
                clientStateInfo.setVisibility(View.GONE);
                clientState.setIconShown(false);
                break;
            }

            // The user type is joined with an empty string before mapping, so the enum receives
            // its string form; only VIP shows the ID card row and its shadow view.
            switch (EnumUserTp.mapEnum(info.getUserTp() + "")) {
            case VIP:
                clientIdNo.setVisibility(View.VISIBLE);
                clientIdNoShadow.setVisibility(View.VISIBLE);
                clientIdNo.setEditText(info.getIdCard());
                break;
            default:
                clientIdNo.setVisibility(View.GONE);
                clientIdNoShadow.setVisibility(View.GONE);
                break;
            }

            // The account note is shown whatever the state. INVISIBLE rather than GONE keeps its
            // space in the layout when there is no note.
            if (TextUtils.isEmpty(info.getAccDesc())) {

                ViewUtils.changeVisibility(tips, View.INVISIBLE);

            } else {
                ViewUtils.changeVisibility(tips, View.VISIBLE);
                tips.setText(info.getAccDesc());
            }
        }

    }

    /**
     * Every row starts read-only. Only the state row can later become clickable, and the store row
     * stays disabled until refreshView sees PASS.
     */
    private void initView(View cv) {
        accountNM = (FocusLayout) cv.findViewById(R.id.accountNM);
        accountNM.setCanEdit(false);
        clientType = (FocusLayout) cv.findViewById(R.id.clientType);
        clientType.setCanEdit(false);
        clientState = (FocusLayout) cv.findViewById(R.id.clientState);
        clientState.setCanEdit(false);

        clientStateInfo = (TextView) cv.findViewById(R.id.clientStateInfo);
        clientIdNo = (FocusLayout) cv.findViewById(R.id.clientIdNo);
        clientIdNoShadow = cv.findViewById(R.id.clientIdNoShadow);
        clientIdNo.setCanEdit(false);

        tips = (TextView) cv.findViewById(R.id.tips);

        storeInfo = cv.findViewById(R.id.storeInfo);
        storeInfo.setEnabled(false);
        storeInfo.setClickable(false);
    }

    /**
     * Passing null removes any icon action from these rows; once enabled, the store row opens the
     * seller detail screen.
     */
    private void initListener() {
        accountNM.setIconOnClickListener(null);

        clientType.setIconOnClickListener(null);

        clientIdNo.setIconOnClickListener(null);
        storeInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        SellerDetailActivity.class));
            }
        });
    }

    /**
     * Sends request code 12, but onActivityResult reloads on any OK result without checking the
     * code.
     */
    private View.OnClickListener forwardListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(getActivity(), AccountEnableActivity.class), 12);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result reloads; a cancelled return keeps the current view.
        if (resultCode == Activity.RESULT_OK) {
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据用户类型标识，获取对应的名称
     */
    private String checkAccUserTp(String userTp) {
        // Reads the stored USER_TYPE list through a ParamLoader that is given an empty ArrayList.
        // The first entry whose code equals userTp wins, so a null userTp matches nothing here.
        List<SysParamUserType> userTypes = SysParamsSharedUtils.getInstance().getListSysParam(
                new ParamLoader<SysParamUserType>(EnumSystemParam.USER_TYPE, new ArrayList<SysParamUserType>()));
        String userTpDesc = null;
        for (SysParamUserType stu : userTypes) {
            if (stu.getCode().equals(userTp)) {
                userTpDesc = stu.getName();
                break;
            }
        }
        // When no stored entry matches, the enum supplies the name: VIP and AGEBCY get their own
        // names and anything else gets UNKNOWN's.
        if (userTpDesc == null) {
            switch (EnumUserTp.mapEnum(userTp)) {
            case VIP:
                userTpDesc = EnumUserTp.VIP.getName();
                break;
            case AGEBCY:
                userTpDesc = EnumUserTp.AGEBCY.getName();
                break;
            default:
                userTpDesc = EnumUserTp.UNKNOWN.getName();
                break;
            }
        }
        return userTpDesc;
    }

}
