/*
 * Collects a new account's password, its confirmation, an email and an optional security question
 * and answer, then posts the registration. Each field's listener runs its own check with
 * notifyError true to show an error, then calls checkInputValid, which reruns every check silently
 * and enables the register button only when all pass. A click first asks for confirmation if no
 * question is selected, then commit builds the request from intent extras and hashed inputs. On
 * success it stores the token and user info and lets the user go either to account enabling or to
 * the main screen.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.ListPopItem;
import dalralor.sysazo.seller.model.LoginResponse;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamSecurityQuestion;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.MD5Tool;
import dalralor.sysazo.seller.utils.SHA1Tool;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.dialog.ConfirmDialog;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.widget.layout.FocusLayout4_DropdownStyle;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.model.UserAccInfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistSetPasswordActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Text fields; each is read through getEditText and marked through setError by the matching
     * xxxInvalid method.
     */
    private FocusLayout passwordLayout, passwordConfirmLayout, security_answer, mail;
    private FocusLayout4_DropdownStyle security_question;

    private View registBtn;
    /**
     * Created on the first submit and reused by later submits, so repeated taps share one loading
     * dialog.
     */
    private LoadingDialog loadingDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("设置密码");
        addBackActionButton(this, "上一步");
        setContentView(R.layout.activity_regist_setting_old);

        // The button is enabled and disabled only by checkInputValid; nothing here disables it
        // before the first check runs.
        registBtn = findViewById(R.id.btn_regist);
        if (registBtn != null) {

            registBtn.setOnClickListener(this);
        }

        passwordLayout = (FocusLayout) findViewById(R.id.password);
        if (passwordLayout != null) {
            passwordLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The check runs only when the password field loses focus, so errors do not
                    // appear while the user is still typing.
                    if (!hasFocus) {
                        // An empty field shows no error yet, but checkInputValid still counts it
                        // as invalid and keeps the button disabled.
                        if (!TextUtils.isEmpty(passwordLayout.getEditText())) {
                            passwordInvalid(true);
                        }
                        checkInputValid();
                    }
                }
            });
        }

        passwordConfirmLayout = (FocusLayout) findViewById(R.id.password_confirm);
        if (passwordConfirmLayout != null) {
            passwordConfirmLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Unlike the password field, this runs on both gaining and losing focus.
                    if (!TextUtils.isEmpty(passwordConfirmLayout.getEditText())) {
                        passwordConfirmInvalid(true);
                    }
                    checkInputValid();
                }
            });
        }

        mail = (FocusLayout) findViewById(R.id.mail);
        if (mail != null) {
            mail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!TextUtils.isEmpty(mail.getEditText())) {
                        mailInvalid(true);
                    }
                    checkInputValid();
                }
            });
        }

        security_question =
                (FocusLayout4_DropdownStyle) findViewById(R.id.security_question);

        if (security_question != null) {
            List<ListPopItem> items = new ArrayList<ListPopItem>();
            // Placeholder entry that stands for no security question; it has id -1 and null codes.
            items.add(new ListPopItem("（不设置安全问题）", -1, null, null));
            List<SysParamSecurityQuestion> questions =
                    SysParamsSharedUtils.getInstance()
                            .getListSysParam(
                                    new ParamLoader<SysParamSecurityQuestion>(
                                            EnumSystemParam.SECURITY_QUESTION));
            for (SysParamSecurityQuestion question : questions) {
                ListPopItem item = new ListPopItem();
                // The id is the question's position in the loaded list, found with equals; two
                // equal questions would both get the first one's index.
                item.setId(questions.indexOf(question));
                // itemID holds the question's server code, which commit later sends as "code".
                item.setItemID(question.getCode());
                item.setTitle(question.getQuestion());
                items.add(item);
            }
            security_question.setDropdownDatas(items);

            security_question
                    .setOnSelectedEventListener(new FocusLayout4_DropdownStyle.OnSelectedEventListener() {
                        @Override
                        public void onSelected(ListPopItem item) {
                            // Selecting a question changes whether an empty answer is allowed, so
                            // the button state is recomputed.
                            checkInputValid();
                        }
                    });
        }

        security_answer = (FocusLayout) findViewById(R.id.security_answer);
        if (security_answer != null) {
            security_answer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (!TextUtils.isEmpty(security_answer.getEditText())) {
                            securityAnswerInvalid(true);
                        }
                        checkInputValid();
                    }
                }
            });

            security_answer.addTextChangedListener(new TextWatcher() {
                // Last known validity of the answer, starting as valid; it lets afterTextChanged
                // skip the full recheck on keystrokes that do not change it.
                boolean oldState = true;

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // only recheck the button when the answer's validity flips
                    boolean invalid = securityAnswerInvalid(true);
                    // Example: oldState true, the answer grows to 11 characters, invalid becomes
                    // true; true ^ true is false, so no recheck. When it first became invalid,
                    // true ^ false... rather, the XOR is true only when the two differ, and then
                    // the stored state is updated.
                    if (oldState ^ invalid) {
                        oldState = invalid;
                        checkInputValid();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_regist:

            // A null selection means no question was chosen; the dialog defers the submit to its
            // positive button, and the negative button only closes it so the user can pick one.
            if (security_question.getSelection() == null) { // 询问用户是否要设置安全问题
                new ConfirmDialog.Builder(_this).setTitle("提示")
                        .setMessage("尚未编辑账号安全问题.")
                        .setTips("设置账号安全问题将提高您账户的安全级别，以防不法分子修改您的绑定手机。")
                        .setPositiveButton("继续注册", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                commit();
                            }
                        }).setNegativeButton("我要编辑", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                // Returning here keeps commit from running before the user answers the dialog.
                return;
            }
            commit();
            break;
        }
    }

    @SuppressWarnings("unchecked")
    private void commit() {
        Map<String, Object> params = new HashMap<String, Object>();
        // mobile, smsCd and sn come from the launching intent; if an extra is missing, its value
        // is null.
        params.put("mobile", getIntent().getStringExtra("mobile"));
        // Only the SHA-1 hash of the password is sent, never the plain text.
        params.put("pwd", SHA1Tool.sha1(passwordLayout.getEditText()));
        params.put("smsCd", getIntent().getStringExtra("smsCd"));
        params.put("sn", getIntent().getStringExtra("sn"));
        params.put("mail", mail.getEditText());

        // Without a selected question, neither code nor aspa is added, so the server receives only
        // the five base fields.
        if (security_question.getSelection() != null) {
            params.put("code", security_question.getSelection().getItemID()); // 提交选项CODE
            params.put("aspa",
                    MD5Tool.md5(security_answer.getEditText())); // 提交密码提示答案MD5值

        }

        XsqBaseJsonCallback<LoginResponse> callback = new XsqBaseJsonCallback<LoginResponse>(
                _this, LoginResponse.class) {

            @Override
            public void onSuccessImpl(XsqBaseJsonCallback<?> callback,
                    LoginResponse t) {

                // Runs only when the server reports success; the same mobile extra that was
                // submitted becomes the saved history account and user identity.
                getSellerApplicationContext().saveHistoryAccount(
                        getIntent().getStringExtra("mobile"));
                UserSharedValueUtils.getInstance().saveLoginInfo(t.getToken(), true);
                UserSharedValueUtils.getInstance().saveUserInfo(new UserAccInfo(getIntent().getStringExtra("mobile"), "", "0", null, null));
                new ConfirmDialog.Builder(_this).setTitle("提示")
                        .setMessage("注册已成功，是否立刻前往提交审核资料？").setTips("完成资料提交，并通过审核后即可进行卖票。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent it = new Intent(_this, AccountEnableActivity.class).putExtra("from", AccountEnableActivity.FROM_REGISTER);
                                startActivity(it);
                                // finishAffinity closes this activity and those beneath it in the
                                // task, so Back cannot return to the registration steps.
                                finishAffinity();
                            }
                        })
                        .setNegativeButton("稍后处理", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Intent it = new Intent(_this, MainActivity.class);
                                startActivity(it);
                                finishAffinity();
                            }
                        }).create().show();
            }
        };

        // Creates the loading dialog on first use and stores it in the field for reuse.
        callback.setNetworkLoader(loadingDailog == null ? (loadingDailog = new LoadingDialog(
                this)) : loadingDailog);
        // Passes 500 milliseconds as the callback's minimum delay.
        callback.setMinDelayTime(500L);

        HttpUtils
                .requestHttp(ENetworkAction.REGISTER, HttpUtils.RequestType.POST, params,
                        callback);
    }

    /**
     * 检查编辑框输入状态
     * 
     * @return true valid, false invalid
     */
    private boolean checkInputValid() {
        // All four checks always run; the &= lines do not short-circuit, so every field is checked
        // even after one has failed.
        boolean btnState = passwordConfirmInvalid(false) ? false : true;
        btnState &= passwordInvalid(false) ? false : true;
        btnState &= securityAnswerInvalid(false) ? false : true;
        btnState &= mailInvalid(false) ? false : true;
        // Every caller in this class depends on this call to keep the button in step with the
        // inputs.
        registBtn.setEnabled(btnState);
        return btnState;
    }

    /**
     * 
     * @param notifyError whether to show the error message
     * @return true invalid gramma
     */
    private boolean passwordInvalid(boolean notifyError) {

        // Example: "abc12" has length 5, which is below 6, so the result is true; "abc123" passes
        // and its error is cleared.
        boolean state = false;
        if (TextUtils.isEmpty(passwordLayout.getEditText())) {
            // With notifyError false, every branch sets the error to null, so a silent check only
            // returns a result and hides any shown message.
            passwordLayout.setError(notifyError ? "请填写登录密码" : null);
            state = true;
        } else if (passwordLayout.getEditText().length() < 6) {

            passwordLayout.setError(notifyError ? "登录密码至少六个字符" : null);
            state = true;
        } else
            passwordLayout.setError(null);
        return state;
    }

    /**
     * 
     * @param notifyError whether to show the error message
     * @return true invalid gramma
     */
    private boolean passwordConfirmInvalid(boolean notifyError) {

        boolean state = false;
        // The comparison is exact and case-sensitive; two empty fields count as matching, but
        // passwordInvalid still rejects an empty password.
        if (!passwordConfirmLayout.getEditText().equals(
                passwordLayout.getEditText())) {
            passwordConfirmLayout.setError(notifyError ? "两次输入的密码不一致" : null);
            state = true;
        } else
            passwordConfirmLayout.setError(null);
        return state;

    }

    /**
     * 
     * @param notifyError whether to show the error message
     * @return true invalid gramma
     */
    private boolean mailInvalid(boolean notifyError) {

        // The result starts as invalid and becomes valid only in the last branch, so an empty
        // email blocks registration.
        boolean state = true;

        String mailStr = mail.getEditText();

        if (TextUtils.isEmpty(mailStr)) {
            mail.setError(notifyError ? "请填写邮箱" : null);
        } else if (!XsqTools.isVaildEmail(mailStr)) {
            mail.setError(notifyError ? "请填写正确邮箱号" : null);
        } else {
            state = false;
            mail.setError(null);
        }
        return state;
    }

    /**
     * 
     * @param notifyError whether to show the error message
     * @return true invalid gramma
     */
    private boolean securityAnswerInvalid(boolean notifyError) {
        boolean state = false;
        // An empty answer is an error only while a question is selected; with no question, an
        // empty answer passes.
        if (TextUtils.isEmpty(security_answer.getEditText())
                && security_question.getSelection() != null) {
            security_answer.setError(notifyError ? "请填写安全问题答案" : null);
            state = true;
        } else if (security_answer.getEditText().length() > 10) {
            security_answer.setError(notifyError ? "请控制在十个字符以内" : null);
            state = true;
        } else
            security_answer.setError(null);
        return state;
    }
}
