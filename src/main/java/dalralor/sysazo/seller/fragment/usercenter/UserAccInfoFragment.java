/*
 * Base for the account screens: each subclass calls getData when its view is created and again
 * after edits, and receives each successful result in refreshView.
 */
package dalralor.sysazo.seller.fragment.usercenter;

import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

/**
 * Loads the account info, stores the user type, state and account with the stored profile, then
 * lets the subclass redraw.
 */
public abstract class UserAccInfoFragment extends BaseFragment {

    protected void getData() {
        RequestUtil.requestFactory(ENetworkAction.USER_ACC_INFO, null, new XsqBaseJsonCallback<UserAccInfo>(getActivity(),
                UserAccInfo.class, false) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback, UserAccInfo t) {
                // The shared values are updated before refreshView, so anything that reads them
                // afterwards matches what the subclass draws.
                UserSharedValueUtils.getInstance().updateUserInfo(t.getAccount(), t.getUserTp(), t.getAccSt());
                refreshView(t);
            }
        });
    }

    protected abstract void refreshView(UserAccInfo info);

}
