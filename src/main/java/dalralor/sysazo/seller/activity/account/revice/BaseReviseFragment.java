/*
 * Base screen for revising seller account details. It reads a bit-flag revise type and an account
 * type from the fragment arguments, loads existing data from the endpoint those flags select, and
 * fills the form. It then applies the subclass's ReviseConfig to decide which fields can be edited
 * and which are shown. Subclasses supply validation, request parameters and the config. On submit
 * the form checks that the names match, then posts to the endpoint chosen by the same flag order
 * used for loading. The fragment registers with EventBus for its whole life so bank choices can
 * arrive as BankEvent objects. Every prompt shares the single dialog field.
 */
package dalralor.sysazo.seller.activity.account.revice;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.wallet.SelectBankActivity;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.ebus.BankEvent;
import dalralor.sysazo.seller.model.ebus.BaseEvent;
import dalralor.sysazo.seller.model.entity.home.AgentDataModel;
import dalralor.sysazo.seller.model.enums.EnumAccSt;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.SelectBankUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView2;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.input.TitleInputLayout;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysazo.tools.IyouLog;
import com.sysazo.tools.secret.AESCrypt;
import com.sysazo.ui.dialog.CaptainDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements four listener interfaces so one instance handles view clicks, address picks, bank
 * picks and network retry.
 */
public abstract class BaseReviseFragment extends BaseFragment
        implements SelectAddressUtils.OnSelectAddressListener, View.OnClickListener, SelectBankUtils.OnSelectBankListener, NetworkErrView.OnRetryListener {
    /**
     * 账号类型
     */
    public static final String INTENT_KEY_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    /**
     * 修改项类型标识
     */
    public static final String INTENT_KEY_REVISE_TYPE = "REVISE_TYPE";
    /**
     * 姓名
     */
    private ClearEditText etName;
    private EditText cetCompanyName;
    private EditText cetPermitNumb;
    /**
     * 帐号
     */
    private TextView tvAccount;
    /**
     * 身份证
     */
    private ClearEditText etId;
    /**
     * 统一社会信用代码
     */
    private ClearEditText etCompanyId;
    /**
     * 省市
     */
    private TitleItemLayout itemRegAddress;
    /**
     * 邮箱
     */
    private ClearEditText itemEmail;
    /**
     * 选择银行
     */
    private TitleItemLayout itemBank;
    /**
     * 输入支行
     */
    private TitleInputLayout etSubName;
    /**
     * 银行户名
     */
    private TitleInputLayout etAccountName;
    /**
     * 银行卡号
     */
    private TitleInputLayout etBankNumber;
    /**
     * Image picker and uploader. Its picture limit depends on the revise flags and account type,
     * and it needs onActivityResult forwarded to receive picked images.
     */
    private ImageUpLoadView2 iulv;
    private TextView btnSubmit;
    /**
     * Visibility comes from canShowTurnToCompanyBtn in setupConfig; clicks are routed through
     * onClick.
     */
    public TextView mTvBusAccount;
    /**
     * Serves as the loader for postAccInfoGet; its retry listener is this fragment.
     */
    private NetworkErrView netErr;
    /**
     * 修改项类型
     */
    private int reviseType;
    /**
     * 账号类型
     */
    private String accountType;

    private int bankPosition;
    /**
     * First-column index from the address picker, handed back to the picker so it reopens at the
     * last choice.
     */
    private int cityPosition;
    /**
     * 城市
     */
    protected String cityCode;
    /** 不可修改内容颜色 */
    private int unReviseTextColor;
    /** 可修改内容颜色 */
    private int reviseTextColor;
    private View rlpAccount;
    /**
     * Made visible in setUIData once a load returns data.
     */
    private View content;
    /**
     * Holds whichever prompt was shown last (tips, name mismatch or submit failure); button
     * handlers dismiss the dialog stored here at click time.
     */
    private CaptainDialog dialog;

    /**
     * The isRegistered guard avoids a second register call, which EventBus rejects with an
     * exception.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: readIntent runs before initView because initView reads accountType and
        // reviseType. The colors are resolved first because setupConfig inside initView uses them.
        // Listeners need the views, and initData comes last because its responses write into the
        // views.
        View view = inflater.inflate(R.layout.fragment_revise, container, false);
        unReviseTextColor = ContextCompat.getColor(getContext(), R.color.hint_color);
        reviseTextColor = ContextCompat.getColor(getContext(), R.color.text_color);
        readIntent();
        initView(view);
        initListener();
        initData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the upload view can take images returned from a picker it
        // started.
        iulv.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 转为企业账户
             */
            case R.id.tv_transfer_to_business_account:
                // Reads the turn-to-company status that setUIData stored from the server. Value 9
                // opens the turn-to-company revise screen, 2 opens it with the combined flags, and
                // 1 shows an under-review message. Any other value, including the default 0, does
                // nothing.
                if (ShareValueUtils.getInt(getActivity(), "EATRA_TURN_TO_COMPANY_TYPE", 0) == 9) {
                    IntentAction.toReviseActivity(getActivity(), ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY);
                    // Finishing closes this screen so the newly started revise screen replaces it.
                    getActivity().finish();
                } else if (ShareValueUtils.getInt(getActivity(), "EATRA_TURN_TO_COMPANY_TYPE", 0) == 2) {
                    // 0x1000 | 0x100
                    IntentAction.toReviseActivity(getActivity(), 0x1100);
                    getActivity().finish();
                } else if (ShareValueUtils.getInt(getActivity(), "EATRA_TURN_TO_COMPANY_TYPE", 0) == 1) {
                    ConfirmDialogUtil.instance().showErrorDialog(getActivity(), getString(R.string.str_enterprise_account_applied_for_is_under_review));
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.item_reg_address:
                selectCity();
                break;
            case R.id.item_bank:
                selectBank();
                break;
        }
    }

    @Override
    public void onOptionsSelect(final Region province, final Region city, Region county) {
        // Only the province is used: its id becomes cityCode (later sent by subclasses through
        // getCityCode) and its name is shown. The city and county are ignored.
        cityCode = province.getRegionIdString();
        itemRegAddress.setContentHtmlText(province.getRegionName());
    }

    @Override
    public void onOptionsSelectPosition(int options1, int options2, int options3) {
        cityPosition = options1;
    }

    @Override
    public void onRetry() {
        // Retry reruns the full load decision, so it picks the same endpoint as the first attempt.
        initData();
    }

    @Override
    public void onSelect(int position, String bankName) {
        // Keeps the picked index and shows the bank name as HTML content.
        bankPosition = position;
        itemBank.setContentHtmlText(bankName);
    }

    private void readIntent() {
        // If either key is missing, the field keeps its default (reviseType 0, accountType null),
        // and then none of the flag checks in initData or submit2Api match.
        Bundle bundle = getArguments();
        if (!XsqTools.isNull(bundle)) {
            if (bundle.containsKey(INTENT_KEY_REVISE_TYPE))
                reviseType = bundle.getInt(INTENT_KEY_REVISE_TYPE);
            if (bundle.containsKey(INTENT_KEY_ACCOUNT_TYPE))
                accountType = bundle.getString(INTENT_KEY_ACCOUNT_TYPE);
            // The arguments are kept, so a fragment restored from saved state reads them again.
        }
    }

    private void initView(View v) {
        EnumAccountType enumAccountType = EnumAccountType.mapEnum(accountType);
        rlpAccount = v.findViewById(R.id.rlp_account);
        content = v.findViewById(R.id.content);
        netErr = (NetworkErrView) v.findViewById(R.id.nev);
        tvAccount = (TextView) v.findViewById(R.id.tv_account);
        cetCompanyName = (EditText) v.findViewById(R.id.cet_company_name);
        etCompanyId = (ClearEditText) v.findViewById(R.id.et_company_id);
        cetPermitNumb = (EditText) v.findViewById(R.id.cet_permit_numb);
        etName = (ClearEditText) v.findViewById(R.id.et_name);
        etId = (ClearEditText) v.findViewById(R.id.et_id);
        // This hint is replaced below by the COMPANY or non-COMPANY branch, so that branch decides
        // the final text.
        etId.setHint(EnumAccountType.COMPANY == enumAccountType ? "请输入法人身份证号码" : "请输入身份证号码");
        itemRegAddress = (TitleItemLayout) v.findViewById(R.id.item_reg_address);
        itemEmail = (ClearEditText) v.findViewById(R.id.item_email);
        itemBank = (TitleItemLayout) v.findViewById(R.id.item_bank);
        etSubName = (TitleInputLayout) v.findViewById(R.id.et_sub_name);
        etSubName.setContentAlign(2);
        etAccountName = (TitleInputLayout) v.findViewById(R.id.et_account_name);
        etAccountName.setContentAlign(2);
        etBankNumber = (TitleInputLayout) v.findViewById(R.id.et_bank_number);
        etBankNumber.setContentAlign(2);
        mTvBusAccount = (TextView) v.findViewById(R.id.tv_transfer_to_business_account);
        iulv = (ImageUpLoadView2) v.findViewById(R.id.iulv);
        // The turn-to-company flag is checked before the account type. A company account or
        // turn-to-company allows 4 pictures, a person account 3. With neither, the view keeps its
        // own default limit.
        if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) == ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) {
            iulv.setPicMaxCount(4);
        } else if (enumAccountType == EnumAccountType.COMPANY) {
            iulv.setPicMaxCount(4);
        } else if (enumAccountType == EnumAccountType.PERSON) {
            iulv.setPicMaxCount(3);
        }
        iulv.setFrm(new ImageUpLoadView2.From() {
            @Override
            public int uploadFromCode() {
                return 20;
            }
        });
        // Company accounts ask for the legal representative's name, ID and four pictures including
        // licences. Everyone else gets the personal ID wording.
        if (EnumAccountType.COMPANY == enumAccountType) {
            etName.setHint("请输入企业法人代表姓名");
            etId.setHint("请输入企业法人代表身份证号码");
            ((TextView) v.findViewById(R.id.iulv_tips)).setText(new RichTextUtils.MultiBuilder()
                    .addSpanText("为确保审核通过，请上传清晰的企业法人代表身份证扫描件（照片）正面、反面及营业性演出许可证，营业执照共4张照片。\n", R.style.content_99)
                    .addSpanText("(每张照片大小限20M以内，仅限\"jpg\",\"jpeg\",\"png\",\"bmp\"格式)", R.style.hint_99)
                    .build());
        } else {
            etName.setHint("请输入身份证上的姓名");
            etId.setHint("请输入身份证号码");
            ((TextView) v.findViewById(R.id.iulv_tips)).setText(new RichTextUtils.MultiBuilder()
                    .addSpanText("为确保审核通过，请上传清晰的身份证扫描件（照片）正面、反面及手持身份证正面照。\n", R.style.content_99)
                    .addSpanText("(每张照片大小限20M以内，仅限\"jpg\",\"jpeg\",\"png\",\"bmp\"格式)", R.style.hint_99)
                    .build());
        }
        btnSubmit = (TextView) v.findViewById(R.id.btn_submit);

        // Applies the subclass config before any data arrive, so fields start locked or hidden as
        // configured until setUIData may relax them.
        setupConfig();
    }

    private void initData() {
        // When the stored account state is UNSUBMIT_NEW, no request is made and the form keeps its
        // layout defaults.
        EnumAccSt enumAccSt = UserSharedValueUtils.getInstance().getAccSt();

        if (EnumAccSt.UNSUBMIT_NEW != enumAccSt) {
            // The first matching flag wins: turn-to-company, then edit, then fill-default or
            // modify. Example: turn-to-company together with modify calls
            // postTurnToCompanyInfoGet(true), which sends 2.
            if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) == ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) {
                if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_MODIFY) == ReviseActivity.REVISE_TYPE_MODIFY)
                    postTurnToCompanyInfoGet(true);
                else
                    postTurnToCompanyInfoGet(false);
            } else if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_EDIT) == ReviseActivity.REVISE_TYPE_EDIT) {
                postAccInfoGet();
            } else if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_FILL_DEFAULT) == ReviseActivity.REVISE_TYPE_FILL_DEFAULT ||
                    (this.getReviseType() & ReviseActivity.REVISE_TYPE_MODIFY) == ReviseActivity.REVISE_TYPE_MODIFY) {
                // Uses the account from cached user info, so saved user info must be present
                // before this screen opens.
                String account = UserSharedValueUtils.getInstance().getUserInfo().getAccount();
                postPersonInfo(account);
            }
        }
    }

    private void initListener() {
        btnSubmit.setOnClickListener(this);
        itemRegAddress.setOnClickListener(this);
        itemBank.setOnClickListener(this);
        netErr.setOnRetryListener(this);
        mTvBusAccount.setOnClickListener(this);
    }

    public int getReviseType() {
        return reviseType;
    }

    private void setUIData(PersonAccountModel accModel) {
        content.setVisibility(View.VISIBLE);
        // Persists the turn-to-company status that onClick later reads to decide where the
        // transfer button leads.
        ShareValueUtils.saveInt(getActivity(), "EATRA_TURN_TO_COMPANY_TYPE", accModel.getTurnToCompanyType());
        cetCompanyName.setText(accModel.getCompanyName());
        cetPermitNumb.setText(accModel.getBusinessPermitsId());
        tvAccount.setText(UserSharedValueUtils.getInstance().getUserInfo().getAccount());
        etId.setText(accModel.getIdentification());
        etCompanyId.setText(accModel.getCreditCode());
        etName.setText(accModel.getRealName());
        cityCode = accModel.getCityCode();
        // Asks the address helper to resolve the stored code, passing this fragment as the
        // listener for the result.
        SelectAddressUtils.getInstance().getAddressAgent(cityCode, this);
        itemEmail.setText(accModel.getEmail());
        itemBank.setContentHtmlText(accModel.getMainBank());
        etSubName.setContentText(accModel.getSubBank());
        etAccountName.setContentText(accModel.getBankAccountName());
        etBankNumber.setContentText(accModel.getBankAccountNo());
        iulv.setImgUris(accModel.getImagesList());
        // In turn-to-company mode the config set up in initView stays as it is; loaded values are
        // shown but editability is not recomputed.
        if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) == ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) {
            return;
        }
        ReviseConfig reviseConfig = loadUIConfig();
        // The bank account name is editable only when the server sent none. For example, a null
        // name gives true, so the user can enter it.
        reviseConfig.canReBankAccountName = XsqTools.isNull(accModel.getBankAccountName());
        // Fill-default mode unlocks each field only if the server value is empty, so data already
        // on file stay read-only.
        if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_FILL_DEFAULT) == ReviseActivity.REVISE_TYPE_FILL_DEFAULT) {
            reviseConfig.canReCompanyName = XsqTools.isNull(accModel.getCompanyName());
            reviseConfig.canReCompanyCode = XsqTools.isNull(accModel.getCreditCode());
            reviseConfig.canRePermitNumber = XsqTools.isNull(accModel.getBusinessPermitsId());
            reviseConfig.canReIdCard = XsqTools.isNull(accModel.getIdentification());
            reviseConfig.canReName = XsqTools.isNull(accModel.getRealName());
            reviseConfig.canReRegAddress = XsqTools.isNull(accModel.getCityCode());
            reviseConfig.canReEmail = XsqTools.isNull(accModel.getEmail());
            reviseConfig.canReBankName = XsqTools.isNull(accModel.getMainBank());
            reviseConfig.canReSubName = XsqTools.isNull(accModel.getSubBank());
            reviseConfig.canReBankAccountName = XsqTools.isNull(accModel.getBankAccountName());
            reviseConfig.canBankNumber = XsqTools.isNull(accModel.getBankAccountNo());
        }
        // setupConfig re-reads the config through loadUIConfig, so these changes take effect only
        // if updateUIConfig stores them where loadUIConfig returns them.
        updateUIConfig(reviseConfig);
        setupConfig();
    }

    /**
     * Turns each can* flag into enabled and clickable state, and each canShow* flag into VISIBLE
     * or GONE. The upload view gets its own edit switch.
     */
    private void setupConfig() {
        ReviseConfig reviseConfig = loadUIConfig();
        setCanRevise(etId, reviseConfig.canReIdCard);
        setCanRevise(etName, reviseConfig.canReName);
        setCanRevise(itemRegAddress, reviseConfig.canReRegAddress);
        setCanRevise(itemEmail, reviseConfig.canReEmail);
        setCanRevise(itemBank, reviseConfig.canReBankName);
        setCanRevise(etSubName, reviseConfig.canReSubName);
        setCanRevise(etBankNumber, reviseConfig.canBankNumber);
        iulv.setCanEdit(reviseConfig.canReUploadImg);
        setCanRevise(etAccountName, reviseConfig.canReBankAccountName);
        setCanRevise(etCompanyId, reviseConfig.canReCompanyCode);
        setCanRevise(cetCompanyName, reviseConfig.canReCompanyName);
        setCanRevise(cetPermitNumb, reviseConfig.canRePermitNumber);
        ViewUtils.changeVisibility(rlpAccount, reviseConfig.canShowAccount ? View.VISIBLE : View.GONE);
        ViewUtils.changeVisibility(mTvBusAccount, reviseConfig.canShowTurnToCompanyBtn ? View.VISIBLE : View.GONE);
        ViewUtils.changeVisibility(etCompanyId, reviseConfig.canShowCompanyCode ? View.VISIBLE : View.GONE);
        ViewUtils.changeVisibility(cetCompanyName, reviseConfig.canShowCompanyName ? View.VISIBLE : View.GONE);
        ViewUtils.changeVisibility(cetPermitNumb, reviseConfig.canShowRermitNumber ? View.VISIBLE : View.GONE);
        ViewUtils.changeVisibility(itemEmail, reviseConfig.canShowEmail ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置是否可编辑
     */
    private void setCanRevise(View view, boolean canRevise) {
        // A null view is ignored. ClearEditText changes text color and TitleItemLayout changes
        // title style; other view types only change enabled and clickable state.
        if (!XsqTools.isNull(view)) {
            view.setEnabled(canRevise);
            view.setClickable(canRevise);
            if (view instanceof ClearEditText)
                ((ClearEditText) view).setTextColor(canRevise ? reviseTextColor : unReviseTextColor);
            else if (view instanceof TitleItemLayout)
                ((TitleItemLayout) view).setTitleAppearance(canRevise ? R.style.bindBankTitle : R.style.edit_data);
        }
    }

    private void selectBank() {
        // Opens the bank list screen; this method does not read its result back.
        SelectBankActivity.startActivity(getActivity());
    }

    private void selectCity() {
        // Passes the last first-column index so the picker opens at the previous choice.
        SelectAddressUtils.getInstance().showSelectAddressAlertAgent(getActivity(), cityPosition, this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives every BaseEvent but acts only on BankEvent, setting plain text rather than the HTML
     * text that onSelect uses.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof BankEvent)
            itemBank.setContentText(((BankEvent) event).bankName);
    }

    protected boolean isImgUploaded() {
        return iulv.isUploaded();
    }

    protected String getBankCardNumber() {
        // The bank getters read the input layouts' content and trim it, so surrounding spaces
        // never reach the request.
        return etBankNumber.getContextText().toString().trim();
    }

    protected String getAccountName() {
        return etAccountName.getContextText().toString().trim();
    }

    protected String getSubBankName() {
        return etSubName.getContextText().toString().trim();
    }

    protected String getEmail() {
        return itemEmail.getText().toString().trim();
    }

    protected List<String> getImgList() {
        return iulv.getImageList();
    }

    protected String getBankName() {
        // Unlike the other getters, the bank name is returned untrimmed from the item's content.
        return itemBank.getContextText();
    }

    protected String getCityCode() {
        return cityCode;
    }

    protected String getRealName() {
        return etName.getText().toString().trim();
    }

    protected String getIdCard() {
        // Upper-cases the ID so a trailing lowercase x is sent as X.
        String idCard = etId.getText().toString().trim();
        if (idCard != null) {
            idCard = idCard.toUpperCase();
        }
        return idCard;
    }

    /**
     * Serialises the four bank fields into one JSON object and returns it AES-encrypted. Any JSON
     * or encryption failure is thrown to the caller.
     */
    protected String getBankInfo() throws Exception {

        /**
         * 对银行卡信息进行加密
         */
        JSONObject params = new JSONObject();
        params.put("mainBank", getBankName());
        params.put("subBank", getSubBankName());
        params.put("bankAccountName", getAccountName());
        params.put("bankAccountNo", getBankCardNumber());

        return new AESCrypt().encrypt(params.toString());
    }

    protected String getCompanyName() {
        return cetCompanyName.getText().toString().trim();
    }

    protected String getCompanyId() {
        // Lower-cases the credit code before returning it.
        return etCompanyId.getText().toString().toLowerCase();
    }

    protected String getPermitNumber() {
        return cetPermitNumb.getText().toString().trim();
    }

    private boolean verifyAccountName() {

        ReviseConfig reviseConfig = loadUIConfig();
        // Names are compared only when the real name or the bank account name is editable; if both
        // are locked, the check passes. Because both getters trim, "abc " and "abc" count as
        // equal.
        if (reviseConfig.canReName || reviseConfig.canReBankAccountName) {
            return TextUtils.equals(getRealName(), getAccountName());
        } else {
            return true;
        }
    }

    protected void showTipsDialog(String tips) {
        showTipsDialog(tips, null);
    }

    protected void showTipsDialog(String tips, DialogInterface.OnDismissListener onDismissListener) {
        // Builds an auto-closing prompt and stores it in the shared dialog field. The dismiss
        // listener is attached only when one is given.
        CaptainDialog.Builder builder = new PromptBuilder(getActivity()).setPromptTitle(tips).setAutoClose();
        dialog = new CaptainDialog(builder);
        if (!XsqTools.isNull(onDismissListener))
            dialog.setOnDismissListener(onDismissListener);
        // The window animation is set before show so the first display already uses it.
        dialog.getWindow().setWindowAnimations(R.style.dialog_scale_form_center);
        dialog.show();
    }

    private LoadingDialog getSubmitDialog() {
        // Not cancelable, so the user cannot dismiss it while a submit request is running.
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setCancelable(false);
        return dialog;
    }

    private void submit() {
        // Subclass validation runs first. Only when it passes are the names compared, and a
        // mismatch asks for confirmation instead of blocking.
        if (this.verifyParams()) {
            if (verifyAccountName()) {
                submit2Api();
            } else {
                CaptainDialog.Builder builder = new PromptBuilder(getActivity())
                        .setPromptTitle("身份证姓名与银行账户姓名不一致，确定提交吗？")
                        .setPromptTips(new RichTextUtils.MultiBuilder()
                                .addSpanText("身份证姓名与银行账户姓名不一致\n可能会影响审核结果\n请联系您的招商专员或客服！\n电话")
                                .addSpanText("400-000-0000", R.style.tips_3be)
                                .build())
                        .addButton("去修改", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog != null)
                                    dialog.dismiss();
                            }

                        }).addButton("提交", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog != null)
                                    dialog.dismiss();
                                // Dismisses the prompt first, then submits anyway despite the name
                                // mismatch.
                                submit2Api();
                            }

                        });
                // Stored in the field so both button handlers above can dismiss it.
                dialog = new CaptainDialog(builder);
                dialog.show();
            }
        }
    }

    private void submit2Api() {
        // Uses the same flag precedence as initData, so each mode submits to the endpoint that
        // matches the one it loaded from.
        if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) == ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) {
            postTurnToCompany();
        } else if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_EDIT) == ReviseActivity.REVISE_TYPE_EDIT) {
            postAccInfoUpdate();
        } else if ((this.getReviseType() & ReviseActivity.REVISE_TYPE_FILL_DEFAULT) == ReviseActivity.REVISE_TYPE_FILL_DEFAULT ||
                (this.getReviseType() & ReviseActivity.REVISE_TYPE_MODIFY) == ReviseActivity.REVISE_TYPE_MODIFY) {
            postPersonComplete();
        }
    }

    /**
     * Returning false stops submission before the name check and before any request.
     */
    protected abstract boolean verifyParams();

    /**
     * Supplies the request body for all three submit endpoints.
     */
    protected abstract ParamMap loadRequestParams();

    @NonNull
    protected abstract ReviseConfig loadUIConfig();

    /**
     * Receives the config that setUIData adjusted from loaded data.
     */
    protected abstract void updateUIConfig(@NonNull ReviseConfig reviseConfig);

    private void postPersonInfo(String account) {
        // Unlike the submit calls, this load attaches no loader.
        Call<PersonInfoModel> call = Request.getInstance().getApi().postPersonInfo(account);
        addCall(call);
        Request.getInstance().request(call, new LoadingCallback<PersonInfoModel>() {
            @Override
            public void onSuccess(PersonInfoModel response) {
                PersonAccountModel personAccountModel = response.getData();
                // A response without data is ignored, leaving the form unfilled.
                if (personAccountModel != null) {
                    UserAccInfo userAccInfo = UserSharedValueUtils.getInstance().getUserInfo();
                    userAccInfo.setAccountType(personAccountModel.getAccountType());
                    // Replaces only the commit type in the cached agent data and keeps its message
                    // and freeze flag, so the cached user info must already have agent data.
                    userAccInfo.setAgentData(new AgentDataModel(personAccountModel.getCommitType(), userAccInfo.getAgentData().getMsg(), userAccInfo.getAgentData().isCheckFreezeAcc()));
                    UserSharedValueUtils.getInstance().saveUserInfo(userAccInfo);
                    setUIData(personAccountModel);
                }
            }

            @Override
            public void onFailure(FlowException exception) {
                showTipsDialog(exception.getMessage());
                IyouLog.e("ApiEnum.POST_PERSON_INFO", exception.getRawMessage());
            }
        });
    }

    /**
     * 提交
     */
    private void postPersonComplete() {
        Call<BaseModel> call = Request.getInstance().getApi().postPersonComplete(loadRequestParams());
        addCall(call);
        Request.getInstance().request(call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // The tips dialog closes itself, and dismissing it finishes the activity, so a
                // successful completion leaves the screen.
                showTipsDialog(response.getRspDesc(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onFailure(FlowException exception) {
                // Failure keeps the user on the form; the only button closes the prompt so the
                // fields can be corrected.
                CaptainDialog.Builder builder = new PromptBuilder(getActivity())
                        .setPromptTitle(exception.getMessage())
                        .addButton("重新修改", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog != null)
                                    dialog.dismiss();
                            }

                        });
                dialog = new CaptainDialog(builder);
                dialog.show();
                IyouLog.e("ApiEnum.POST_PERSON_COMPLETE", exception.getRawMessage());
            }
        }.addLoader(getSubmitDialog()));
    }

    /**
     * 转为企业账户
     */
    private void postTurnToCompany() {
        Call<BaseModel> call = Request.getInstance().getApi().postTurnToCompany(loadRequestParams());
        addCall(call);
        Request.getInstance().request(call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                showTipsDialog(response.getRspDesc(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Sends the user to login with a fixed code and finishes this screen after
                        // the success prompt is dismissed.
                        IntentAction.toLoginActivity(getActivity(), 872448000);
                        getActivity().finish();
                    }
                });
            }

            @Override
            public void onFailure(FlowException exception) {
                showTipsDialog(exception.getMessage());
            }
        }.addLoader(getSubmitDialog()));
    }

    /**
     * 获得转为企业账户数据
     */
    private void postTurnToCompanyInfoGet(boolean isModify) {
        // Modify mode sends 2 and first-time viewing sends 1.
        Call<PersonInfoModel> call = Request.getInstance().getApi().postTurnToCompanyInfoGet(isModify ? 2 : 1);
        addCall(call);
        Request.getInstance().request(call, new LoadingCallback<PersonInfoModel>() {
            @Override
            public void onSuccess(PersonInfoModel response) {
                PersonAccountModel personAccountModel = response.getData();
                // Caches the returned account type before filling the form. Agent data are not
                // touched here.
                if (personAccountModel != null) {
                    UserAccInfo userAccInfo = UserSharedValueUtils.getInstance().getUserInfo();
                    userAccInfo.setAccountType(personAccountModel.getAccountType());
                    UserSharedValueUtils.getInstance().saveUserInfo(userAccInfo);
                    setUIData(personAccountModel);
                }
            }

            @Override
            public void onFailure(FlowException exception) {
                showTipsDialog(exception.getMessage());
                IyouLog.e("ApiEnum.POST_PERSON_INFO", exception.getRawMessage());
            }
        });
    }

    /**
     * 获得账户数据
     */
    private void postAccInfoGet() {
        Call<PersonInfoModel> call = Request.getInstance().getApi().postAccInfoGet();
        addCall(call);
        // The error view is the loader here, and its retry listener is this fragment, whose
        // onRetry reruns initData.
        Request.getInstance().request(call, new LoadingCallback<PersonInfoModel>() {
            @Override
            public void onSuccess(PersonInfoModel response) {
                PersonAccountModel personAccountModel = response.getData();
                if (personAccountModel != null) {
                    UserAccInfo userAccInfo = UserSharedValueUtils.getInstance().getUserInfo();
                    userAccInfo.setAccountType(personAccountModel.getAccountType());
                    UserSharedValueUtils.getInstance().saveUserInfo(userAccInfo);
                    setUIData(personAccountModel);
                }
            }

            @Override
            public void onFailure(FlowException exception) {
                showTipsDialog(exception.getMessage());
                IyouLog.e("ApiEnum.POST_PERSON_INFO", exception.getRawMessage());
            }
        }.addLoader(netErr));
    }

    /**
     * 修改完成
     */
    private void postAccInfoUpdate() {
        Call<BaseModel> call = Request.getInstance().getApi().postAccInfoUpdate(loadRequestParams());
        addCall(call);
        Request.getInstance().request(call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                // Success only shows the tips prompt and, unlike the other submits, keeps the
                // screen open.
                showTipsDialog(response.getRspDesc());
            }

            @Override
            public void onFailure(FlowException exception) {
                // On failure the user stays on the form; the single button just dismisses the
                // prompt.
                CaptainDialog.Builder builder = new PromptBuilder(getActivity())
                        .setPromptTitle(exception.getMessage())
                        .addButton("重新修改", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog != null)
                                    dialog.dismiss();
                            }

                        });
                dialog = new CaptainDialog(builder);
                dialog.show();
                IyouLog.e("ApiEnum.POST_PERSON_COMPLETE", exception.getRawMessage());
            }
        }.addLoader(getSubmitDialog()));
    }
}
