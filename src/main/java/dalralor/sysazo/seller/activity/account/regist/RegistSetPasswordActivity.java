/*
 * Collects the password, its confirmation, an email, an optional invitation code and an optional
 * security question with answer, and registers a new seller account. The mobile, SMS code and sn
 * come from the launching Intent. onClick runs the validators in a fixed order, and if no question
 * is chosen it asks whether to continue before calling commit. commit hashes the secrets and sends
 * them; on success the token and account are stored and the user is sent onward. The picker
 * listener and onClick share securityQuestionCode and index, and a QR scan can fill the invitation
 * code.
 */
package dalralor.sysazo.seller.activity.account.regist;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.account.PostPersonCompleteActivity;
import dalralor.sysazo.seller.database.bean.LoginAccBean;
import dalralor.sysazo.seller.database.dao.LoginAccDao;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.LoginResponse;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamSecurityQuestion;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.SHA1Tool;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class RegistSetPasswordActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText password;
    private EditText passwordConfirm;
    private EditText mail;
    private EditText invCode;
    private View registBtn;
    private ImageView ivScan;

    private ItemTextView security_question;
    private EditText security_answer;
    /**
     * Sentinel code meaning "no security question"; securityQuestionCode starts at it and goes
     * back to it when the placeholder row is picked.
     */
    private final String DEFAULT_CODE = "-1";
    private String securityQuestionCode = DEFAULT_CODE;

    private LoadingDialog loadingDailog;

    /**
     * Built lazily on the first chooseSecurityQuestion call and reused afterwards, so the question
     * list is loaded only once per activity instance.
     */
    OptionsPickerView securityQuestionPicker;
    ArrayList<ListPopItem> securityQuestions;
    /**
     * Picker row last chosen; row 0 is the placeholder, so it starts as "no question".
     */
    int index = 0;

    /**
     * Holds the last registration call so onDestroy can cancel it if the screen closes
     * mid-request.
     */
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("设置密码");
        addBackActionButton(this);
        setContentView(R.layout.activity_regist_setting);

        loadingDailog = new LoadingDialog(this);
        // Back cannot dismiss the loading dialog, so the user cannot touch the form while the
        // request attached to it runs.
        loadingDailog.setCancelable(false);
        registBtn = findViewById(R.id.btn_regist);
        password = (EditText) findViewById(R.id.ars_cet1);
        passwordConfirm = (EditText) findViewById(R.id.ars_cet2);
        mail = (EditText) findViewById(R.id.ars_cet3);
        invCode = (EditText) findViewById(R.id.ars_cet4);

        security_question = (ItemTextView) findViewById(R.id.ars_itv1);
        security_answer = (EditText) findViewById(R.id.ars_cet5);
        ivScan = (ImageView) findViewById(R.id.iv_scan);

        security_question.setOnClickListener(this);
        registBtn.setOnClickListener(this);
        ivScan.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // Cancel before super.onDestroy so the callback does not act on a destroyed activity.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    private void chooseSecurityQuestion() {
        if (securityQuestionPicker == null) {
            securityQuestions = new ArrayList<>();
            // Placeholder row with code DEFAULT_CODE, so picking it clears the choice instead of
            // selecting a question.
            securityQuestions.add(new ListPopItem("（不设置安全问题）", -1, DEFAULT_CODE));

            List<SysParamSecurityQuestion> questions = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamSecurityQuestion>(EnumSystemParam.SECURITY_QUESTION));
            if (questions != null) {
                for (SysParamSecurityQuestion question : questions) {
                    ListPopItem item = new ListPopItem();
                    // The id is the position in the loaded list, while picker rows are shifted by
                    // one by the placeholder; the listener uses the row index, not this id.
                    item.setId(questions.indexOf(question));
                    item.setItemID(question.getCode());
                    item.setTitle(question.getQuestion());
                    securityQuestions.add(item);
                }
            }

            securityQuestionPicker = new OptionsPickerView(this);
            securityQuestionPicker.setPicker(securityQuestions);
            securityQuestionPicker.setCyclic(false);
            securityQuestionPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes securityQuestions directly, placeholder included: choosing
                    // the first real question gives options1 = 1, which maps to questions.get(0)
                    // and its code.
                    index = options1;
                    ListPopItem item = securityQuestions.get(index);
                    securityQuestionCode = item.getItemID();
                    // The placeholder shows as empty text rather than its title.
                    security_question.setText(DEFAULT_CODE.equals(securityQuestionCode) ? "" : item.getTitle());
                }
            });
        }
        // Reopening the picker preselects the last choice.
        securityQuestionPicker.setSelectOptions(index);
        securityQuestionPicker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scan:
                // Request code 101 is matched in onActivityResult to read the scanned invitation
                // code.
                IntentAction.toQRcodeScan(this, 1, 101);
                break;
            case R.id.ars_itv1:
                chooseSecurityQuestion();
                break;

            case R.id.btn_regist:

                // Each validator shows its own toast and opens the keyboard on its field; the
                // first failure stops the click, so only one error shows at a time.
                if (passwordInvalid())
                    return;

                if (passwordConfirmInvalid())
                    return;

                if (mailInvalid())
                    return;

                // Without a question, a dialog asks first: the positive button registers with no
                // question, the negative one reopens the picker and sends nothing.
                if (DEFAULT_CODE.equals(securityQuestionCode)) {
                    new ConfirmDialog.Builder(_this).setTitle("提示")
                            .setMessage("尚未编辑账号安全问题.")
                            .setTips("设置账号安全问题将提高您账户的安全级别，以防不法分子修改您的绑定手机。")
                            .setPositiveButton("继续注册", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    commit();
                                }
                            })
                            .setNegativeButton("我要编辑", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    chooseSecurityQuestion();
                                }
                            })
                            .create()
                            .show();
                } else
                    commit();

                break;
            default:
                break;
        }
    }

    private void commit() {


        // With no question chosen this check passes at once, so the dialog's continue path is not
        // blocked.
        if (securityAnswerInvalid())
            return;

        // The trimmed password is hashed, matching the trimmed values the validators checked; an
        // empty hash aborts before any request.
        String password_encrypt = SHA1Tool.sha1(password.getText().toString().trim());
        if (TextUtils.isEmpty(password_encrypt)) {
            ToastUtils.toast("数据处理失败，请重试");
            return;
        }

        Intent it = getIntent();
        // Kept final because the success callback saves it as the account name.
        final String mobile = it.getStringExtra("mobile");

        ParamMap params = new ParamMap();
        params.put("mobile", mobile);
        params.put("pwd", password_encrypt);
        params.put("smsCd", it.getStringExtra("smsCd"));
        params.put("sn", it.getStringExtra("sn"));
        params.put("mail", mail.getText().toString().trim());
        String invCodeStr = invCode.getText().toString().trim();
        // An empty invitation code is left out of the request rather than sent as blank.
        if (!TextUtils.isEmpty(invCodeStr))
            params.put("invCode", invCode.getText().toString().trim());

        //输入了密保加入，否则不传，
        if (!DEFAULT_CODE.equals(securityQuestionCode)) {
            params.put("code", securityQuestionCode);
            params.put("aspa", MD5Tool.md5(security_answer.getText().toString()));
        }

        // Stored in the field before being queued so onDestroy can cancel it.
        call = Request.getInstance().getApi().registerNew(params);
        // The loading dialog is attached through addLoader, so it shows while the request runs.
        Request.getInstance().request(108, call, new LoadingCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                registerSuccess(response, mobile);
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(loadingDailog));
    }

    private void registerSuccess(LoginResponse response, String acc) {
        // Records the mobile with the returned token in the local account store before the session
        // values are saved.
        LoginAccDao.getInstance().add(new LoginAccBean(0, acc, "", response.getToken(), false));
        UserSharedValueUtils.getInstance().saveLoginInfo(response.getToken(), false);
        // The new user is saved with the UNSUBMIT_NEW status code, since no review documents have
        // been sent yet.
        UserSharedValueUtils.getInstance().saveUserInfo(new UserAccInfo(acc, "", EnumAccSt.UNSUBMIT_NEW.getCode(), response.getAccountType(), response.getAgentData()));

        new ConfirmDialog.Builder(_this).setTitle("提示")
                .setMessage("注册已成功，是否立刻前往提交审核资料？")
                .setTips("完成资料提交，并通过审核后即可进行卖票。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // CLEAR_TOP with SINGLE_TOP removes the activities above the target if it
                        // is already in the task, which drops the registration screens from the
                        // back stack.
                        IntentAction.toPostPersonCompleteActivity(_this, PostPersonCompleteActivity.FROM_REGISTER, 1, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                })
                .setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The main screen is opened by an implicit action string rather than a
                        // class.
                        Intent it = new Intent("iyou.sysazo.seller.main");
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(it);
                    }
                }).create().show();
    }

    private boolean passwordInvalid() {
        // Whitespace-only input trims to empty and gets the "required" toast instead of the length
        // toast.
        String pwd = TextUtils.isEmpty(password.getText().toString()) ? null : password.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_logn_pwd));
            XsqTools.showSoftInputFromWindow(password);
            return true;
        }

        // Length is counted after trimming: "abc12 " trims to five characters and is rejected.
        if (pwd.length() < 6) {
            ToastUtils.toast("登录密码最少六位");
            XsqTools.showSoftInputFromWindow(password);
            return true;
        }
        return false;
    }

    private boolean passwordConfirmInvalid() {
        String passWord = password.getText().toString().trim();
        String confirmPassWord = passwordConfirm.getText().toString();
        confirmPassWord = TextUtils.isEmpty(confirmPassWord) ? null : confirmPassWord.trim();
        if (TextUtils.isEmpty(confirmPassWord)) {
            ToastUtils.toast(getResources().getString(R.string.not_null_is_confirm_logn_pwd));
            XsqTools.showSoftInputFromWindow(passwordConfirm);
            return true;
        }

        // Both sides are trimmed, so " abc123" and "abc123 " count as equal.
        if (!(confirmPassWord.equals("" + passWord))) {
            ToastUtils.toast("两次输入的密码不一致");
            XsqTools.showSoftInputFromWindow(passwordConfirm);
            return true;
        }
        return false;
    }

    private boolean mailInvalid() {
        String email = mail.getText().toString();
        email = TextUtils.isEmpty(email) ? null : email.trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtils.toast("邮不能为空");
            XsqTools.showSoftInputFromWindow(mail);
            return true;
        }

        // The format check is left to XsqTools; only non-empty trimmed input reaches it.
        if (!XsqTools.isVaildEmail(email)) {
            ToastUtils.toast("请填写正确邮箱号");
            XsqTools.showSoftInputFromWindow(mail);
            return true;
        }
        return false;
    }

    private boolean securityAnswerInvalid() {
        //没选安全问题则不进行此校验
        if (DEFAULT_CODE.equals(securityQuestionCode) || "-1".equals(securityQuestionCode))
            return false;
        String securityAnswer = security_answer.getText().toString();
        securityAnswer = TextUtils.isEmpty(securityAnswer) ? null : securityAnswer.trim();
        if (TextUtils.isEmpty(securityAnswer)) {
            ToastUtils.toast("安全问题答案不能为空");
            XsqTools.showSoftInputFromWindow(security_answer);
            return true;
        }

        // Limit applies after trimming: a ten-character answer passes, eleven is rejected.
        if (securityAnswer.length() > 10) {
            ToastUtils.toast("安全问题答案请控制在十个字符以内");
            XsqTools.showSoftInputFromWindow(security_answer);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan started with request code 101 fills the field; a cancelled scan
        // leaves any typed code.
        if (resultCode == RESULT_OK && requestCode == 101) {
            String inviteCode = data.getStringExtra("invite");
            invCode.setText(inviteCode);
        }
    }

}
