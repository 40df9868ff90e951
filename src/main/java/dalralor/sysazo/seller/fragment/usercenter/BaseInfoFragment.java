/*
 * Shows the editable contact part of the seller account and opens a popup for each edit.
 * onCreateView inflates the view and registers the fragment on the default EventBus. It then looks
 * up the rows with editing locked, attaches listeners and calls getData. refreshView caches the
 * result in uaInfo and unlocks the rows only when the account state is PASS. Email, QQ and address
 * open a ModifyAccMsg and the phone opens a ModifyBindPhone. Both report through onSubmitListener,
 * which reloads the account; a RefreshEvent posted on the bus also reloads it.
 */
package dalralor.sysazo.seller.fragment.usercenter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.SellerDetailActivity;
import dalralor.sysazo.seller.fragment.usercenter.ModifyAccMsg.ModifyType;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.model.event.RefreshEvent;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.ModifyBindPhone;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

public class BaseInfoFragment extends UserAccInfoFragment {

    /**
     * Latest account from refreshView; the phone listener reads its aspqId, so it is null until
     * the first load succeeds.
     */
    private UserAccInfo uaInfo;
    private FocusLayout accountNo;
    private FocusLayout accountPhone;
    private FocusLayout accountEmail;
    private FocusLayout accountQQ;
    private FocusLayout accountAdd;
    private FocusLayout accountQrcode;
    private View storeInfo;

    /**
     * Holds only the most recent email, QQ or address popup, so onSubmitListener can close that
     * one; the phone popup is never stored here.
     */
    private ModifyAccMsg pop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_uc_baseinfo, container,
                false);

        view.setOnTouchListener(this);
        // onCreateView can run again for the same fragment when its view is rebuilt, and
        // registering twice on EventBus throws, so registration is guarded; onDestroyView
        // unregisters to match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView(view);
        initListener();
        getData();
        return view;
    }

    /**
     * greenrobot EventBus 2 delivers posted events to public methods named onEvent by parameter
     * type, so renaming this method stops RefreshEvent reloads.
     */
    public void onEvent(RefreshEvent refresh) {
        getData();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, so a later RefreshEvent cannot call getData
        // against released rows.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void refreshView(UserAccInfo info) {
        if (info != null) {
            uaInfo = info;
            // The state is turned into a string before the comparison with PASS's code; for
            // example, a state whose string matches that code unlocks the rows and shows their
            // icons.
            if (EnumAccSt.PASS.getCode().equals(info.getAccSt() + "")) {

                canClickable(true);
                iconShown(true);
            } else {

                // Only the icons are hidden here; editability is left as initView or an earlier
                // PASS set it.
                iconShown(false);

            }

            // Each empty field shows the placeholder text instead of a blank row.
            accountNo.setEditText(info != null && !TextUtils.isEmpty(info.getAccount()) ? info.getAccount() : "未设置");
            accountPhone.setEditText(info != null && !TextUtils.isEmpty(info.getMobile()) ? info.getMobile() : "未设置");
            accountEmail.setEditText(info != null && !TextUtils.isEmpty(info.getEmail()) ? info.getEmail() : "未设置");
            accountQQ.setEditText(info != null && !TextUtils.isEmpty(info.getQq()) ? info.getQq() : "未设置");
            accountAdd.setEditText(info != null && !TextUtils.isEmpty(info.getAddress()) ? info.getAddress() : "未设置");
        }
    }

    private void initView(View cv) {
        accountNo = (FocusLayout) cv.findViewById(R.id.accountNo);
        accountPhone = (FocusLayout) cv.findViewById(R.id.accountPhone);
        accountEmail = (FocusLayout) cv.findViewById(R.id.accountEmail);
        accountQQ = (FocusLayout) cv.findViewById(R.id.accountQQ);
        accountAdd = (FocusLayout) cv.findViewById(R.id.accountAdd);
        accountQrcode = (FocusLayout) cv.findViewById(R.id.accountQrcode);
        // The QR code row has no account value, so it always shows fixed text.
        accountQrcode.setEditText("查看");

        storeInfo = cv.findViewById(R.id.storeInfo);

        // Rows and the store entry start locked until refreshView sees PASS.
        canClickable(false);

    }

    private void iconShown(boolean isShow) {
        accountPhone.setIconShown(isShow);
        accountEmail.setIconShown(isShow);
        accountAdd.setIconShown(isShow);
        accountQrcode.setIconShown(isShow);
        accountQQ.setIconShown(isShow);
    }

    /**
     * Switches editing on the four editable contact rows and the QR row, and enabling plus
     * clickability on the store row; the account number row is never included.
     */
    private void canClickable(boolean isCan) {
        accountPhone.setCanEdit(isCan);
        accountEmail.setCanEdit(isCan);
        accountQQ.setCanEdit(isCan);
        accountAdd.setCanEdit(isCan);
        accountQrcode.setCanEdit(isCan);

        storeInfo.setEnabled(isCan);
        storeInfo.setClickable(isCan);
    }

    private void initListener() {
        accountNo.setIconOnClickListener(null);
        // The account number row gets an empty edit listener, so tapping it does nothing.
        accountNo.setOnEditClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }, true);
        View.OnClickListener aPhoneListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An aspqId whose string form is "0" is passed as null; for example, 0 gives null
                // and 15 is passed through.
                ModifyBindPhone mPop = new ModifyBindPhone(
                        getActivity(),
                        uaInfo != null && !"0".equals(uaInfo.getAspqId() + "") ? uaInfo.getAspqId()
                                : null, onSubmitListener);
                mPop.show();
            }
        };
        accountPhone.setIconOnClickListener(aPhoneListener);
        accountPhone.setOnEditClickListener(aPhoneListener, true);

        View.OnClickListener aEmailListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The current row text is passed as the old value; the popup shows it as a hint
                // and in the confirmation message.
                pop = new ModifyAccMsg(getActivity(), ModifyType.email, accountEmail.getEditText(),
                        onSubmitListener);
                pop.show();
            }
        };
        accountEmail.setIconOnClickListener(aEmailListener);
        accountEmail.setOnEditClickListener(aEmailListener, true);

        View.OnClickListener aQQListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop = new ModifyAccMsg(getActivity(), ModifyType.qq, accountQQ.getEditText(),
                        onSubmitListener);
                pop.show();
            }
        };
        accountQQ.setIconOnClickListener(aQQListener);
        accountQQ.setOnEditClickListener(aQQListener, true);

        View.OnClickListener aAddListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop = new ModifyAccMsg(getActivity(), ModifyType.address, accountAdd.getEditText(),
                        onSubmitListener);
                pop.show();
            }
        };
        accountAdd.setIconOnClickListener(aAddListener);
        accountAdd.setOnEditClickListener(aAddListener, true);

        View.OnClickListener aQrcodeListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The QR row only shows a toast and opens no other screen.
                ToastUtils.toast("跳转二维码");
            }
        };
        accountQrcode.setIconOnClickListener(aQrcodeListener);
        accountQrcode.setOnEditClickListener(aQrcodeListener, true);

        storeInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),
                        SellerDetailActivity.class));
            }
        });
    }

    /**
     * Shared by both popup types: after a successful change it reloads the account so the rows
     * show the saved value.
     */
    private OnSubmitListener onSubmitListener = new OnSubmitListener() {

        @Override
        public void submit() {
            getData();

            // pop may be null if no ModifyAccMsg has been opened yet, for example after a phone
            // change.
            if (pop != null) {
                pop.dismiss();
            }

        }
    };

}
