/*
 * Collects a seller's account details, validates them and posts them to the server. The details
 * are nickname, real name, ID card number, city, bank details, certificate photos and, for company
 * accounts only, company name, credit code and permit number. The account type from the fragment
 * arguments picks the layout, the number of photos required and whether the company fields exist.
 * Every text change or picker result reruns onTextWatcher, which enables the submit button only
 * once every field present is filled. A click then runs checkParams, which shows a tip dialog on
 * the first failed rule or builds a ParamMap for submit; the main bank name arrives as an EventBus
 * BankEvent.
 */
package dalralor.sysazo.seller.fragment.accountenable;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.revice.EnumAccountType;
import dalralor.sysazo.seller.activity.wallet.SelectBankActivity;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ebus.BankEvent;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.SelectBankUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView2;
import dalralor.sysazo.seller.widget.input.TitleInputLayout;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysazo.tools.IdcardUtils;
import com.sysazo.tools.secret.AESCrypt;
import com.sysazo.ui.dialog.CaptainDialog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 提交资料页面
 */

public class CommitFragment extends BaseFragment implements SelectAddressUtils.OnSelectAddressListener,
        SelectBankUtils.OnSelectBankListener, View.OnClickListener, TextWatcher {

    private EditText cetNickname;//昵称
    private EditText vRealName;//申请人姓名
    /**
     * vCreditCode, cetCreditName and cetPermitNumb are bound only in initCreditView, which runs
     * for company accounts, so in the personal layout they stay null and both onTextWatcher and
     * checkParams test them before reading.
     */
    private EditText vCreditCode;//申请人信用编号
    private EditText cetCreditName;//企业名称
    private EditText cetPermitNumb;//许可证编号
    private EditText vIdCard;//身份证号码
    private TitleItemLayout vCity;//所在城市
    private TitleItemLayout vMainBank;//主行
    private TitleInputLayout vSubBank;//子行
    private TitleInputLayout vBankAccountName;//银行账户名
    private TitleInputLayout vBankAccountNo;//银行卡号
    private View vBtn;
    private ImageUpLoadView2 vImg;//图片上传View

    /**
     * Filled from the chosen province in onOptionsSelect; while it is still null, onTextWatcher
     * keeps the submit button disabled.
     */
    private String cityCode;//城市编码
    private LoadingDialog loadingDialog;//加载对话框
    /**
     * Holds the name-mismatch dialog so its two buttons can dismiss it; getTipsDialog builds its
     * own local dialogs and never touches this field.
     */
    private CaptainDialog dialog;//弹窗对象

    /**
     * Handed back to the pickers so they reopen at the last choice; cityPosition stores the second
     * picker column index.
     */
    private int cityPosition;//城市选中位置
    private int bankPosition;//银行选中位置

    private String accountType;//账户类型

    /**
     * @param type 账户类型
     * @return Fragment
     */
    public static Fragment newInstance(String type) {
        // The type travels through the arguments so it survives re-creation; onCreate reads it
        // back before onCreateView runs, so accountType is already set when the layout is chosen.
        CommitFragment fragment = new CommitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("accountType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, hence the isRegistered guard;
        // registration lasts until onDestroy, so a BankEvent is still received while
        // SelectBankActivity is in front.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Bundle b = getArguments();
        if (b != null) {
            accountType = b.getString("accountType");
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        // Only BankEvent is acted on and every other BaseEvent is ignored; this is how the bank
        // chosen in SelectBankActivity reaches the form.
        if (event instanceof BankEvent) setBankName(((BankEvent) event).bankName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's XML layout params are not resolved
        // against the container.
        View v = inflater.inflate(getLayoutResId(), null, false);
        initView(v);
        initLitener();
        return v;
    }

    private int getLayoutResId() {
        // Any type that mapEnum does not map to COMPANY gets the personal layout.
        return EnumAccountType.mapEnum(accountType) == EnumAccountType.COMPANY ? R.layout.fragment_orgnization_commit : R.layout.fragment_persion_commit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload view receives picker results only through this forwarding call.
        vImg.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化VIew
     *
     * @param v 根部局View
     */
    private void initView(View v) {
        cetNickname = (EditText) v.findViewById(R.id.cet_nickname);
        vIdCard = (EditText) v.findViewById(R.id.foc_idcard);
        vRealName = (EditText) v.findViewById(R.id.foc_realName);
        vSubBank = (TitleInputLayout) v.findViewById(R.id.foc_subBank);
        vSubBank.setContentAlign(2);
        vBankAccountName = (TitleInputLayout) v.findViewById(R.id.foc_bankAccountName);
        vBankAccountName.setContentAlign(2);
        vBankAccountNo = (TitleInputLayout) v.findViewById(R.id.foc_bankAccountNo);
        vBankAccountNo.setContentAlign(2);
        vCity = (TitleItemLayout) v.findViewById(R.id.foc_city);
        vMainBank = (TitleItemLayout) v.findViewById(R.id.foc_mainBank);
        vBtn = v.findViewById(R.id.btn_submit);
        vImg = (ImageUpLoadView2) v.findViewById(R.id.iulv);
        vImg.setFrm(new ImageUpLoadView2.From() {
            @Override
            public int uploadFromCode() {
                return 20;
            }
        });
        // The photo limits set here, 4 for company and 3 for personal, are the same counts that
        // checkParams requires.
        if (EnumAccountType.mapEnum(accountType) == EnumAccountType.COMPANY) {//设置图片最大数量
            vImg.setPicMaxCount(4);
            initCreditView(v);
            ((TextView) v.findViewById(R.id.tv_tips)).setText(new RichTextUtils.MultiBuilder()
                                                                      .addSpanText("为确保审核通过，请上传清晰的企业法人代表身份证扫描件（照片）正面、反面及营业性演出许可证，营业执照共4张照片。\n", R.style.content_99)
                                                                      .addSpanText("(每张照片大小限20M以内，仅限\"jpg\",\"jpeg\",\"png\",\"bmp\"格式)", R.style.hint_99)
                                                                      .build());
        } else {//设置图片最大数量
            vImg.setPicMaxCount(3);
            ((TextView) v.findViewById(R.id.tv_tips)).setText(new RichTextUtils.MultiBuilder()
                                                                      .addSpanText("为确保审核通过，请上传清晰的身份证扫描件（照片）正面、反面及手持身份证正面照。\n", R.style.content_99)
                                                                      .addSpanText("(每张照片大小限20M以内，仅限\"jpg\",\"jpeg\",\"png\",\"bmp\"格式)", R.style.hint_99)
                                                                      .build());
        }
    }


    private void initLitener() {
        vBtn.setOnClickListener(this);
        vCity.setOnClickListener(this);
        vMainBank.setOnClickListener(this);
        cetNickname.addTextChangedListener(this);
        vIdCard.addTextChangedListener(this);
        vRealName.addTextChangedListener(this);
        vSubBank.addTextChangedListener(this);
        vBankAccountName.addTextChangedListener(this);
        vBankAccountNo.addTextChangedListener(this);
    }

    private void initCreditView(View v) {
        cetCreditName = (EditText) v.findViewById(R.id.cet_company_name);
        vCreditCode = (EditText) v.findViewById(R.id.foc_creditCode);
        cetPermitNumb = (EditText) v.findViewById(R.id.cet_permit_numb);
        vCreditCode.addTextChangedListener(this);
        cetCreditName.addTextChangedListener(this);
        cetPermitNumb.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        // The city opens a picker dialog whose answer comes back through onOptionsSelect; the main
        // bank opens SelectBankActivity, whose answer comes back as a BankEvent.
        if (v == vBtn) checkParams();
        else if (v == vCity) selectCity();
        else if (v == vMainBank) SelectBankActivity.startActivity(getActivity());
    }

    private void selectBink() {
        SelectBankUtils.getInstance().showBankPicker(getActivity(), bankPosition, this);
    }

    /**
     * 选择所属城市
     */
    private void selectCity() {
        SelectAddressUtils.getInstance().showSelectAddressAlertAgent(getActivity(), cityPosition, this);
    }

    /**
     * 获取地址选择回调内容
     *
     * @param province province.getRegionName() 等参数
     * @param city     city
     * @param county   county
     */
    @Override
    public void onOptionsSelect(Region province, Region city, Region county) {
        // Only the province is used: its id becomes cityCode and its name is shown; city and
        // county are ignored.
        cityCode = province.getRegionIdString();
        vCity.setContentHtmlText(province.getRegionName());
        onTextWatcher();
    }

    @Override
    public void onOptionsSelectPosition(int options1, int options2, int options3) {
        this.cityPosition = options2;
    }

    @Override
    public void onSelect(int position, String bankName) {
        // Remembers the row so the bank picker reopens there, then rechecks the form.
        this.bankPosition = position;
        vMainBank.setContentHtmlText(bankName);
        onTextWatcher();
    }

    /**
     * 检查输入是否完整，全部填写后启用提交按钮
     */
    private void onTextWatcher() {
        // The checks run left to right and stop at the first empty one, and checkTextNull has
        // already disabled the button by then; e.g. with everything filled but the account number,
        // only the last check returns true, the button ends disabled and the method returns.
        if ((!XsqTools.isNull(cetNickname) && checkTextNull(cetNickname.getText().toString().trim()))//昵称
                || (!XsqTools.isNull(cetCreditName) && checkTextNull(cetCreditName.getText().toString().trim()))//企业名称
                || (!XsqTools.isNull(cetPermitNumb) && checkTextNull(cetPermitNumb.getText().toString().trim()))//营业性演出编号
                || (!XsqTools.isNull(vCreditCode) && checkTextNull(vCreditCode.getText().toString().trim()))//信用编号
                || checkTextNull(vRealName.getText().toString().trim())//真实姓名
                || checkTextNull(vIdCard.getText().toString().trim())//身份证号
                || checkTextNull(cityCode)//城市信息
                || checkTextNull(vMainBank.getContextText())//银行
                || checkTextNull(vSubBank.getContextText().toString().trim())//银行
                || checkTextNull(vBankAccountName.getContextText().toString().trim())//银行
                || checkTextNull(vBankAccountNo.getContextText().toString().trim()))//银行
            return;

        // Reached only when every check returned false, i.e. each field present is non-empty.
        vBtn.setEnabled(true);
    }

    /**
     * Beyond the test, it has a side effect: an empty or null text disables the submit button
     * before returning true.
     */
    private boolean checkTextNull(String text) {
        if (TextUtils.isEmpty(text)) {
            vBtn.setEnabled(false);
            return true;
        }
        return false;
    }


    /**
     * 检查参数
     */

    private void checkParams() {
        String realName = vRealName.getText().toString().trim();
        String idCard = vIdCard.getText().toString().trim();
        String mainBankName = vMainBank.getContextText();
        String subBank = vSubBank.getContextText().toString().trim();
        String bankAccountName = vBankAccountName.getContextText().toString().trim();
        String bankAccountNo = vBankAccountNo.getContextText().toString().trim();
        String nickName = cetNickname.getText().toString().trim();

        // The checks below run in a fixed order and only the first failure is shown, each in its
        // own tip dialog.
        if (XsqTools.isNull(nickName)) {
            getTipsDialog("请输入昵称").show();
            return;
        } else {
            try {
                // The byte length must lie between 4 and 10, so a byte length of 3 or 11 is
                // rejected; an encoding exception is treated the same as an invalid nickname.
                int nickNamelen = XsqTools.getByteLength(nickName);
                if (nickNamelen < 4 || nickNamelen > 10 || !XsqTools.checkUnSign(nickName)) {
                    getTipsDialog("请按要求输入昵称").show();
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                getTipsDialog("请按要求输入昵称").show();
                return;
            }
        }

        String companyName = null;
        // The company fields are checked only when their views exist, so personal accounts skip
        // these three blocks and keep the values null.
        if (!XsqTools.isNull(cetCreditName)) {
            companyName = cetCreditName.getText().toString().trim();
            if (XsqTools.isNull(companyName)) {
                getTipsDialog("请输入企业名称").show();
                return;
            }
        }
        String creditCode = null;
        if (!XsqTools.isNull(vCreditCode)) {
            creditCode = vCreditCode.getText().toString().trim();
            if (XsqTools.isNull(creditCode)) {
                getTipsDialog("请输入企业号").show();
                return;
            }
        }
        String permitNumb = null;
        if (!XsqTools.isNull(cetPermitNumb)) {
            permitNumb = cetPermitNumb.getText().toString().trim();
            if (XsqTools.isNull(permitNumb)) {
                getTipsDialog("请输入营业性演出许可证编号").show();
                return;
            }
        }


        // The ID card number is validated before the photos are checked; it is sent upper-cased,
        // so a trailing x goes out as X.
        if (!IdcardUtils.validateCard(idCard)) {
            getTipsDialog("身份证号码输入无效，\n请重新输入").show();
            return;
        } else {

            List<String> imgs = vImg.getImageList();
            if (EnumAccountType.mapEnum(accountType) == EnumAccountType.COMPANY) {//校验图片数量
                // A company needs at least 4 image entries and a person at least 3, matching the
                // limits set in initView.
                if (XsqTools.isNull(imgs) || imgs.size() < 4) {
                    getTipsDialog("请上传证件照片").show();
                    return;
                }

            } else {//校验图片数量
                if (XsqTools.isNull(imgs) || imgs.size() < 3) {
                    getTipsDialog("请上传证件照片").show();
                    return;
                }
            }

            // Checked after the count, so a full set of photos that is still uploading gets its
            // own message.
            if (!vImg.isUploaded()) {
                getTipsDialog("照片正在上传中..").show();
                return;
            }
            // The image list is serialized by Gson to a JSON array string, e.g. three entries
            // become ["p1","p2","p3"], and sent as one parameter.
            String imagesList = new Gson().toJson(imgs);


            // The four bank fields are packed into one JSON object and sent encrypted as the
            // single bankInfo string, not as separate parameters; exceptions in either step are
            // only logged.
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("mainBank", mainBankName);
                mJsonObject.put("subBank", subBank);
                mJsonObject.put("bankAccountName", bankAccountName);
                mJsonObject.put("bankAccountNo", bankAccountNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String bankInfo = null;
            try {
                bankInfo = new AESCrypt().encrypt(mJsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            ParamMap params = new ParamMap();
            params.put("nickname", nickName);
            // Company keys are added only when they hold a value, so a personal submission omits
            // them entirely.
            if (!XsqTools.isNull(companyName)) {
                params.put("companyName", companyName);
            }
            if (!XsqTools.isNull(permitNumb)) {
                params.put("businessPermitsId", permitNumb);
            }
            if (!XsqTools.isNull(creditCode)) {
                params.put("creditCode", creditCode);
            }
            params.put("identification", idCard.toUpperCase());
            params.put("realName", realName);
            params.put("cityCode", cityCode);
            params.put("bankInfo", bankInfo);
            params.put("imagesList", imagesList);
            params.put("commitType", "0");
            params.put("accountType", accountType);
            // The match is exact and case-sensitive after trimming: "Li" against "li" still opens
            // the confirm dialog, while identical names submit at once.
            if (!TextUtils.equals(realName, bankAccountName)) {
                //身份证姓名与银行账户姓名不一致
                showTipsDialog(params);
            } else {
                submit(params);
            }
        }
    }

    private void submit(ParamMap params) {
        // The LoadingCallback carries the loader from getLoadDialog, so a non-cancelable loading
        // dialog covers the request.
        Call<BaseModel> call = Request.getInstance().getApi().postPersonComplete(params);
        addCall(call);
        Request.getInstance().request(183, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // Dismissing the success tip opens the main screen with CLEAR_TOP, sets RESULT_OK
                // on the host activity and finishes it; the result is set before finish so the
                // caller receives it.
                CaptainDialog dialog = getTipsDialog("提交成功!\n我们将尽快处理。");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        startActivity(new Intent("iyou.sysazo.seller.main").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure(FlowException t) {
                // On failure the exception message is shown, and the form stays as it was so the
                // user can resubmit.
                getTipsDialog(t.getMessage()).show();
            }
        }.addLoader(getLoadDialog()));//添加加载框
    }

    private LoadingDialog getLoadDialog() {
        // Created lazily once and reused for later submissions; making it non-cancelable stops the
        // user dismissing it mid-request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        return loadingDialog;
    }

    /**
     * 身份证姓名与银行账户姓名不一致时的提示框
     */
    private void showTipsDialog(final ParamMap params) {
        String title = "身份证姓名与银行账户姓名不一致，确定提交吗？";
        String msg = "身份证姓名与银行帐户姓名不一致可能会影响审核结果<br>请联系您的招商专员或客服！<br>电话：<font color='#41cef2'>400-000-000</font>";
        PromptBuilder builder = new PromptBuilder(getActivity());
        builder.setPromptTitle(title);
        builder.setPromptContent(Html.fromHtml(msg));
        builder.addButton("去修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss through the field, which is assigned further down before
                // show, so it is set by the time a click happens.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.addButton("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Submits the params already built in checkParams, with no second round of
                // validation.
                submit(params);//提交
            }
        });
        dialog = new CaptainDialog(builder);
        dialog.getWindow().setWindowAnimations(R.style.dialog_scale_form_center);
        dialog.show();
    }

    /**
     * 获取弹窗框对象
     *
     * @param msg 提示框信息
     * @return CaptainDialog
     */
    private CaptainDialog getTipsDialog(CharSequence msg) {
        PromptBuilder builder = new PromptBuilder(getActivity());
        builder.setPromptTitle(msg);
        builder.setAutoClose();
        // The dialog is returned unshown so that a caller such as submit can attach a dismiss
        // listener before showing it.
        CaptainDialog dialog = new CaptainDialog(builder);
        dialog.getWindow().setWindowAnimations(R.style.dialog_scale_form_center);
        return dialog;
    }

    private void setBankName(String bankName) {
        // Unlike onSelect, this sets plain text rather than HTML; the recheck afterwards updates
        // the button for the new bank name.
        vMainBank.setContentText(bankName);
        onTextWatcher();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every watched field, company ones included, rechecks the whole form after each edit.
        onTextWatcher();
    }
}
