/*
 * Signs a seller in and remembers accounts used before. On start it clears the stored user session
 * and fills the form from the first saved account, if one exists. A login builds an AES-encrypted
 * token from the account and the SHA-1 of the password, calls the login API, then calls the
 * user-info API. Only after both succeed is the session stored, the saved account list updated by
 * the remember-password choice, and the main screen opened. The auto-login and remember-password
 * toggles are linked, so auto-login is never on without remember-password.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.BaseActivity;
import dalralor.sysazo.seller.activity.account.regist.RegistProtocolActivity;
import dalralor.sysazo.seller.activity.account.reset.ResetPasswordVerifyActivity;
import dalralor.sysazo.seller.database.bean.LoginAccBean;
import dalralor.sysazo.seller.database.dao.LoginAccDao;
import dalralor.sysazo.seller.model.LoginResponse;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.SHA1Tool;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.popupwindow.HistoryAccPOPWindow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysazo.tools.secret.AESCrypt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, TextView.OnEditorActionListener {

    /**
     * Preferences key under which the account type from the login response is saved.
     */
    public static final String EATRA_SAVE_ACCOUNT_TYPE = "EATRA_SAVE_ACCOUNT_TYPE";
    private View btn_login;
    private View btn_regiest;
    private View autoLogin;
    private View rememberPwd;
    private View findpwd;
    private ClearEditText tv_username;
    private ClearEditText tv_password;
    /**
     * loginCall and userInfoCall are kept so onDestroy can cancel whichever request is still
     * running.
     */
    private Call loginCall;
    /**
     * Stays null when no accounts are saved; it is then never read, because the history selector
     * stays hidden.
     */
    private List<LoginAccBean> historyAcc;
    private ImageView select_acc;
    private HistoryAccPOPWindow historyAccPOP;
    private View al_ll2;
    private LoadingDialog loadingDailog;
    private View al_vl;
    private Call<UserAccInfo> userInfoCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees the new value during its own
        // onCreate.
        isProcessor = false;
        super.onCreate(savedInstanceState);
        // Clears any stored session on entering the login screen, so nothing from an earlier
        // sign-in survives until a new login succeeds.
        UserSharedValueUtils.getInstance().clear();
        setContentView(R.layout.activity_login);
        initView();
        initListener();
        // Runs after initView because it fills the fields and toggles found there.
        readHistoryAcc();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btn_login = findViewById(R.id.btn_login);
        btn_regiest = findViewById(R.id.btn_regiest);
        autoLogin = findViewById(R.id.auto_login_parent);
        rememberPwd = findViewById(R.id.loginpwd_parent);
        findpwd = findViewById(R.id.findpwd_parent);
        tv_username = (ClearEditText) findViewById(R.id.tv_username);
        tv_password = (ClearEditText) findViewById(R.id.tv_password);
        select_acc = (ImageView) findViewById(R.id.al_rl2_iv3);
        al_ll2 = findViewById(R.id.al_ll2);
        al_vl = findViewById(R.id.al_v1);
    }

    private void initListener() {
        btn_login.setOnClickListener(this);
        btn_regiest.setOnClickListener(this);
        autoLogin.setOnClickListener(this);
        rememberPwd.setOnClickListener(this);
        findpwd.setOnClickListener(this);
        select_acc.setOnClickListener(this);
        tv_username.setOnDelTextListener(new ClearEditText.OnDelTextListener() {
            @Override
            public void onDel() {
                // Clearing the account name also clears the password, so the password of one
                // account is not sent with another name.
                tv_password.setText("");
            }
        });
        tv_password.setOnLongClickListener(this);
        tv_password.setOnEditorActionListener(this);
        // Block the copy/paste selection menu on the password field
        tv_password.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            // Returning false here stops the selection action mode from starting, which keeps the
            // cut, copy and paste menu off the password field.
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_rl2_iv3:
                showLoginHistry();
                break;
            case R.id.findpwd_parent:
                startActivity(new Intent(this, ResetPasswordVerifyActivity.class));
                break;
            case R.id.auto_login_parent:
                // Turning auto-login on also turns remember-password on. Turning it off leaves
                // remember-password as it was.
                if (!v.isSelected()) {
                    v.setSelected(true);
                    rememberPwd.setSelected(true);
                } else {
                    v.setSelected(false);
                }
                break;
            case R.id.loginpwd_parent:
                // Turning remember-password off also turns auto-login off, which keeps the rule
                // that auto-login implies a remembered password.
                if (!v.isSelected()) {
                    v.setSelected(true);
                } else {
                    v.setSelected(false);
                    autoLogin.setSelected(false);
                }
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_regiest:
                startActivity(new Intent(this, RegistProtocolActivity.class));
                break;
        }
    }

    private void readHistoryAcc() {
        List<LoginAccBean> lists = LoginAccDao.getInstance().getList();
        // Saved accounts exist: the selector arrow is shown and the form is filled from the first
        // entry of the list.
        if (lists != null && !lists.isEmpty()) {
            select_acc.setVisibility(View.VISIBLE);
            historyAcc = new ArrayList<LoginAccBean>();
            historyAcc.addAll(lists);
            setHistoryAcc(historyAcc.get(0));
        } else {
            // No saved accounts: both toggles default to on.
            rememberPwd.setSelected(true);
            autoLogin.setSelected(true);
        }
    }

    private void setHistoryAcc(LoginAccBean historyAcc) {
        tv_username.setText(historyAcc.getAccName());
        // An account saved without a password gets an empty password field, which takes focus and
        // shows the keyboard.
        if (TextUtils.isEmpty(historyAcc.getAccPassWord())) {
            tv_password.setText("");
            tv_password.requestFocus();
            XsqTools.showSoftInputFromWindow(tv_password);
        } else {
            tv_password.setText(historyAcc.getAccPassWord());
        }
        // A chosen history account turns remember-password on, while auto-login follows that
        // account's own stored flag.
        rememberPwd.setSelected(true);
        autoLogin.setSelected(historyAcc.isAutoLgin());
    }

    /**
     * 弹出历史登录列表
     */
    private void showLoginHistry() {
        XsqTools.hideSoftInputFromWindow(this);
        // The popup is created once, bound to historyAcc, and reused on each later tap.
        if (historyAccPOP == null) {
            historyAccPOP = new HistoryAccPOPWindow(this);
            historyAccPOP.setDatas(historyAcc);
            historyAccPOP.setOnHistoryAccListener(new HistoryAccPOPWindow.OnHistoryAccListener() {
                @Override
                public void onItemClick(int position, LoginAccBean accBean) {
                    setHistoryAcc(accBean);
                }

                @Override
                public void onItemDel(int itemSize) {
                    // Hides the selector once the user deletes the last saved account in the
                    // popup.
                    if (itemSize == 0) {
                        select_acc.setVisibility(View.GONE);
                    }
                }
            });
            historyAccPOP.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    select_acc.setImageResource(R.drawable.icon_arrow_down_white);
                    // The account row hidden while the popup was open is shown again 300 ms after
                    // dismissal.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            al_ll2.setVisibility(View.VISIBLE);
                        }
                    }, 300);

                }
            });
        }

        // The popup drops down below al_vl, while the account row is hidden and the arrow points
        // up until dismissal.
        historyAccPOP.showAsDropDown(al_vl);
        al_ll2.setVisibility(View.INVISIBLE);
        select_acc.setImageResource(R.drawable.icon_arrow_up_white);
    }

    @Override
    public boolean onLongClick(View v) {
        boolean consumed = false;
        switch (v.getId()) {
            case R.id.tv_password:
                // A long press on the password is consumed with a toast saying it cannot be
                // copied, so the text-selection handling does not start.
                consumed = true;
                ToastUtils.toast("密码不可复制");
                break;
        }
        return consumed;
    }

    /**
     * Returns null after a toast in four cases: an empty account, an empty password, a failed
     * hash, or a failed JSON build. Both fields are trimmed, so input made only of spaces counts
     * as empty. Otherwise it returns the AES encryption of a JSON object holding the account and
     * the SHA-1 of the password, or null when the encryption fails.
     */
    private String getLoginToken() {
        String token = null;
        String rawName = tv_username.getText() == null ? null : tv_username.getText().toString();
        String userName = TextUtils.isEmpty(rawName) ? null : rawName.trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.toast("账号不能为空");
            tv_username.requestFocus();
            XsqTools.showSoftInputFromWindow(tv_username);
            return token;
        }
        String rawPwd = tv_password.getText() == null ? null : tv_password.getText().toString();
        String passWord = TextUtils.isEmpty(rawPwd) ? null : rawPwd.trim();

        if (TextUtils.isEmpty(passWord)) {
            ToastUtils.toast("密码不能为空");
            tv_password.requestFocus();
            XsqTools.showSoftInputFromWindow(tv_password);
            return token;
        }

        String sha1Pwd;
        try {
            sha1Pwd = SHA1Tool.sha1(passWord);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toast("数据处理失败");
            return token;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("password", sha1Pwd);
            jsonObject.put("account", userName);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.toast("数据处理失败");
            return token;
        }
        String sign = jsonObject.toString();
        try {
            token = new AESCrypt().encrypt(sign);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toast("数据处理失败");
        }
        return token;
    }


    private void login() {
        String token = getLoginToken();
        // A null or empty token means a toast has already explained the problem, so no request is
        // sent and no dialog appears.
        if (!TextUtils.isEmpty(token)) {
            showLoadindDialog();
            loginCall = Request.getInstance().getApi().login(token);
            Request.getInstance().request(106, loginCall, new LoadingCallback<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse response) {
                    // The login token and the auto-login choice are saved before the user-info
                    // request.
                    UserSharedValueUtils.getInstance().saveLoginInfo(response.getToken(), autoLogin.isSelected());
                    UserSharedValueUtils.getInstance().saveUserInfo(new UserAccInfo(response.getAccNm(), response.getAccTp(), response.getAccSt(), response.getAccountType(), response.getAgentData()));
                    ShareValueUtils.saveString(LoginActivity.this, EATRA_SAVE_ACCOUNT_TYPE, response.getAccountType());
                    // Re-reads and trims both fields; these values are the ones later stored in
                    // the saved account list.
                    postUserAccInfo(response, tv_username.getText().toString().trim(), tv_password.getText().toString().trim());
                }

                @Override
                public void onFailure(FlowException t) {
                    hidLoadingDialog();
                    ToastUtils.toast(t.getMessage());
                }
            });
        }
    }

    public void postUserAccInfo(final LoginResponse loainInfo, final String acc, final String pwd) {
        userInfoCall = Request.getInstance().getApi().postUserAccInfo();
        Request.getInstance().request(120, userInfoCall, new LoadingCallback<UserAccInfo>() {
            @Override
            public void onSuccess(UserAccInfo response) {
                // The user-info response does not carry the account type or agent data here, so
                // both are copied from the record saved after the login response before it is
                // replaced.
                UserAccInfo userAccInfo = UserSharedValueUtils.getInstance().getUserInfo();
                response.setAccountType(userAccInfo.getAccountType());
                response.setAgentData(userAccInfo.getAgentData());
                UserSharedValueUtils.getInstance().saveUserInfo(response);
                loginSuccess(loainInfo, acc, pwd);
            }

            @Override
            public void onFailure(FlowException t) {
                // If the second request fails, the session saved after login is cleared, so a
                // half-finished sign-in leaves nothing stored.
                UserSharedValueUtils.getInstance().clear();
                hidLoadingDialog();
                ToastUtils.toast(t.getMessage());
            }
        });
    }

    private void loginSuccess(LoginResponse response, String acc, String pwd) {
        hidLoadingDialog();
        MainTagUtils.getInstance().saveVerifyFailed("");//登录成功，重置验证
        int haId = 0;

        // Finds the saved entry whose name equals the trimmed account; haId stays 0 when no saved
        // entry matches.
        if (historyAcc != null && !historyAcc.isEmpty()) {
            for (LoginAccBean bean : historyAcc) {
                if (TextUtils.equals(acc, bean.getAccName())) {
                    haId = bean.getId();
                    break;
                }
            }
        }
        // With remember-password on, the account, password, token and auto-login flag are stored
        // under haId. With it off, the entry built the same way is deleted.
        if (rememberPwd.isSelected()) {
            LoginAccDao.getInstance().add(new LoginAccBean(haId, acc, pwd, response.getToken(), autoLogin.isSelected()));
        } else {
            LoginAccDao.getInstance().delete(new LoginAccBean(haId, acc, pwd, response.getToken(), autoLogin.isSelected()));

        }
        // Opens the main screen by intent action. If that screen is already in the task, the
        // screens above it are cleared and the existing one receives the intent. Then the login
        // screen finishes.
        Intent intent = new Intent("iyou.sysazo.seller.main");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);//跳转主页
        this.finish();
    }

    private void showLoadindDialog() {
        if (loadingDailog == null) {
            loadingDailog = new LoadingDialog(this);
            // Cannot be cancelled, so it stays up until a callback dismisses it.
            loadingDailog.setCancelable(false);
        }
        if (!loadingDailog.isShowing())
            loadingDailog.show();
    }

    private void hidLoadingDialog() {
        if (loadingDailog != null && loadingDailog.isShowing())
            loadingDailog.dismiss();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The keyboard's send action on the password field starts the same login as the button.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            handled = true;
            try {
                login();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handled;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, unless it is a held repeat, closes this activity and the ones beneath it in the
        // task that share its affinity, instead of returning to a previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishAffinity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Cancels both requests, so no callback runs against the destroyed activity or saves a
        // session after the user has left.
        Request.getInstance().requestCancel(loginCall, userInfoCall);
        super.onDestroy();
    }

}
