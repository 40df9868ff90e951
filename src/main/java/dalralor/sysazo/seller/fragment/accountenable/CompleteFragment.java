/*
 * Shows the last screen of account enabling. Its button returns to the main screen. On creation it
 * fires two background requests that refresh the stored account state and the home page tip flags.
 * Both requests run once per view creation and ignore failures, so stored values stay as they were
 * when a request fails.
 */
package dalralor.sysazo.seller.fragment.accountenable;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.activity.MainActivity;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.entity.HomePageDataResponse;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CompleteFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_enable_complete, container, false);
		
		//返回主页面
		view.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// CLEAR_TOP brings an existing MainActivity to the top instead of stacking another
				// one; the host activity then reports RESULT_OK to its caller and closes.
				startActivity(new Intent(getActivity(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
		
		//用户状态再次请求
		RequestUtil.requestFactory(ENetworkAction.USER_ACC_INFO, null, new XsqBaseJsonCallback<UserAccInfo>(getActivity(), UserAccInfo.class, false) {
			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> callback, UserAccInfo t) {
				// Only the account, user type and account state from the response are written into
				// the user's shared values.
				UserSharedValueUtils.getInstance().updateUserInfo(t.getAccount(), t.getUserTp(), t.getAccSt());
			}

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {
			}

		});
		
		RequestUtil.requestFactory(ENetworkAction.HOME_PAGE_DATA, null, new XsqBaseJsonCallback<HomePageDataResponse>(getActivity(), HomePageDataResponse.class, false) {
			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> callback, HomePageDataResponse t) {
				
				ShareValueUtils.saveString(getActivity(), "versionTip", t.getVersionTip());
				// The flag is true when the account tip, turned into a string by concatenation,
				// equals the code of UNSUBMIT or of NOT_PASS; any other value stores false.
				ShareValueUtils.saveBoolean(getActivity(), "accountTip", (EnumAccSt.UNSUBMIT.getCode().equals("" + t.getAccountTip()) || EnumAccSt.NOT_PASS.getCode().equals("" + t.getAccountTip())));
				// The wallet flag is true only when the tip reads exactly "1".
				ShareValueUtils.saveBoolean(getActivity(), "walletTip", "1".equals("" + t.getWalletTip()));
				if (t.getMessageTip() != null && t.getMessageTip().length() > 0) {
					String[] msgs = t.getMessageTip().split(",");
					// Only a two-part value is handled. For "3,5", the 3 is stored as
					// userMessageTip when XsqTools.isNumeric accepts it, and the push state is
					// reset. A value without a comma, or with more than two parts, changes
					// neither.
					if (msgs.length == 2) {
						if (XsqTools.isNumeric(msgs[0])) {
							ShareValueUtils.saveInt(getActivity(), "userMessageTip", Integer.parseInt(msgs[0]));
						}

						// The push state is reset even when the first part was not numeric and
						// nothing was stored.
						SellerApplication.instance().resetPushMessageState();
					}
				}

			}

			@Override
			public void onFailureImpl(XsqBaseJsonCallback<?> callback, Throwable t, int errorNo, String strMsg) {

			}

		});
		return view;
	}

}
