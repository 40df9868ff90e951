package dalralor.sysazo.seller.fragment.usercenter;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.RequestUtil;

/**
 * Loads the account info, stores the token, user type, state and account in the application, then
 * lets the subclass redraw.
 */
public abstract class UserAccInfoFragment extends BaseFragment {

    protected void getData() {
        RequestUtil.requestFactory(ENetworkAction.USER_ACC_INFO, null, new XsqBaseJsonCallback<UserAccInfo>(getActivity(),
                UserAccInfo.class, false) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback, UserAccInfo t) {
                // The application state is updated before refreshView so the subclass sees the
                // same values.
                SellerApplication.instance().updateUserInfo(SellerApplication.instance().getSharedPreferences()
                        .getString("TOKEN", null),
                        t.userTp, t.accState, t.account);
                refreshView(t);
            }
        });
    }

    /**
     * Subclasses must accept a null info and do nothing for it.
     */
    protected abstract void refreshView(UserAccInfo info);

}
