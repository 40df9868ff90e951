/*
 * Lets the user set or change a nickname and submit it to the server. The current nickname arrives
 * as an intent extra, fills the input and picks the screen title. While typing, a text watcher
 * removes listed punctuation and cuts the text to a byte budget, and every change re-checks
 * whether the submit button is enabled. Tapping the button repeats that check with toasts and
 * posts the trimmed name. Success returns RESULT_OK and closes the screen, while failure shows the
 * server message under the field.
 */
package dalralor.sysazo.seller.activity.account;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.input.ClearEditText;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.sysazo.tools.PatternUtils;

import java.io.UnsupportedEncodingException;

import retrofit2.Call;

public class EditNickNameActivity extends ActionBarActivity {
    private ClearEditText cetNickname;
    private String mNickName;
    private TextView tvErrorPrompt;
    private TextView tvTips;
    private TextView tvBtn;
    /**
     * Latest nickname request, kept so onDestroy can cancel it; it stays null until the first
     * submit.
     */
    private Call call;
    /**
     * True until the watcher's first afterTextChanged, normally caused by initData's setText, so a
     * pre-filled nickname is not filtered or cut.
     */
    private boolean isFirst = true;

    /**
     * The result goes to the given fragment under requestCode, and postEditNickName sets RESULT_OK
     * on success; a null or absent nickname selects the "set" title instead of the "modify" one.
     */
    public static void startActivityForResult(FragmentActivity context, Fragment fragment, int requestCode, String nickname) {
        Intent intent = new Intent(context, EditNickNameActivity.class);
        intent.putExtra("intent_key_data", nickname);

        context.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick_name);

        // readIntent must run before initView because the title depends on mNickName, and the
        // listeners must be attached before initData so the watcher sees the initial setText and
        // clears isFirst.
        readIntent();
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending nickname request so its callback does not touch views or finish an
        // activity that is already destroyed.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (!XsqTools.isNull(bundle)) {
            try {
                if (bundle.containsKey("intent_key_data"))
                    mNickName = bundle.getString("intent_key_data");
            } finally {
                // Runs even when reading throws, so the extras are emptied once they have been
                // read.
                bundle.clear();
            }
        }
    }

    private void initView() {
        addBackActionButton(this);
        setActionBarTitle(getString(R.string.str_edit_nickname, getString(!XsqTools.isNull(mNickName) ? R.string.text_modify : R.string.str_site)));

        cetNickname = (ClearEditText) findViewById(R.id.cet_nickname);
        tvErrorPrompt = (TextView) findViewById(R.id.tv_error_prompt);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvBtn = (TextView) findViewById(R.id.tv_btn);
    }

    private void initListener() {
        cetNickname.addTextChangedListener(new TextWatcher() {
            String lastText = "";
            // Any character of the input found in this set is removed, covering both ASCII and
            // full-width punctuation.
            String symbols = "~!@#$%^&*() `;':\"\\,\\.\n\t?/<>\\|{}[]-=_+~！@#￥%……&*（）——+·-=；‘：“，。、《》？";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the cursor at the end of the text, including after the watcher replaces
                // the whole text.
                cetNickname.setSelection(s.length());
                changeBtnState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips only the first change; the else branch flips isFirst to false, so every
                // later change is filtered.
                if (!isFirst) {
                    String str = s.toString();
                    // Without this check, a change that leaves the text as it was would run the
                    // filter again.
                    if (!TextUtils.equals(str, lastText)) {
                        StringBuffer sb = new StringBuffer();
                        boolean hasSymbol = false;
                        int len = str.length();

                        for (int i = 0; i < len; i++) {
                            if (symbols.indexOf(str.charAt(i)) < 0) {
                                sb.append(str.charAt(i));
                            } else {
                                hasSymbol = true;
                            }
                        }

                        // Symbols are removed first, and the length is checked only on a later
                        // pass: "ab!c" becomes "abc", and setText calls this watcher again with
                        // the cleaned text.
                        if (hasSymbol) {
                            lastText = sb.toString();
                            cetNickname.setText(lastText);
                        } else if (!limitInputLength(s.toString(), 0, 10, true)) {
                            lastText = getLimitInput(s.toString(), 10);
                            cetNickname.setText(lastText);
                        }
                    }
                } else
                    isFirst = !isFirst;
            }
        });

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkParams(true))
                    postEditNickName(cetNickname.getText().toString().trim());
            }
        });
    }

    /**
     * Spends maxLen as a budget: a character that encodes to 1 byte in the platform default
     * charset costs 1, one that encodes to 2 or 3 bytes costs 2, and any other length is dropped.
     * Characters are appended while budget remains. Example: with maxLen 10, "abcdefgh" plus two
     * CJK characters goes 10→2 over the letters, then 2→0 for the first CJK character, so the
     * second is dropped. It returns null for null or empty input or a maxLen of 0 or less.
     */
    private String getLimitInput(CharSequence s, int maxLen) {
        String str = null;
        if (!XsqTools.isNull(s)) {
            if (maxLen > 0) {
                StringBuffer sb = new StringBuffer();
                int len = s.length();
                for (int i = 0; i < len; i++) {
                    char c = s.charAt(i);
                    int slen = String.valueOf(c).getBytes().length;
                    if (maxLen > 0) {
                        if (slen == 1) {
                            maxLen--;
                            sb.append(c);
                        } else if (slen == 2 || slen == 3) {
                            maxLen -= 2;
                            sb.append(c);
                        }
                    }
                }
                str = sb.toString();
            }
        }


        return str;
    }

    /**
     * Whether the byte length of s lies in [min, max]; with tell, a length outside is toasted.
     */
    private boolean limitInputLength(CharSequence s, int min, int max, boolean tell) {
        boolean inRange = false;
        try {
            // When getByteLength throws UnsupportedEncodingException, inRange stays false, so the
            // text counts as out of range.
            int len = XsqTools.getByteLength(s);
            if (len < min) {
                if (tell) ToastUtils.toast(R.string.str_string_min_limit_error);
            } else if (len > max) {
                if (tell) ToastUtils.toast(R.string.str_string_max_limit_error);
            } else {
                inRange = true;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return inRange;
    }

    private void initData() {
        // This setText is the change that the isFirst skip consumes.
        cetNickname.setText(mNickName);
        changeBtnState();
    }

    private void changeBtnState() {
        // The same rules as the submit, without their toasts, which would come at every keystroke.
        tvBtn.setEnabled(checkParams(false));
    }

    private boolean checkParams(boolean tell) {
        String nickname = cetNickname.getText().toString().trim();

        return !XsqTools.isNull(nickname)
                && PatternUtils.newInstance().hasPattern(nickname, "^[A-Za-z0-9\\u4e00-\\u9fa5]+$")
                && limitInputLength(nickname, 4
                , 10, tell);
    }

    private void postEditNickName(String nickname) {
        call = Request.getInstance().getApi().postEditNickName(nickname);
        Request.getInstance().request(call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast(response.getRspDesc());
                // Only success sets a result, so the caller sees RESULT_OK just after the server
                // accepted the name.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                // The error label is shown only on failure and stays visible after a later
                // attempt.
                ViewUtils.changeVisibility(tvErrorPrompt, View.VISIBLE);
                tvErrorPrompt.setText("*" + t.getMessage());
            }
        });
    }
}
