/*
 * Loads an organization's distributor application from the server, shows it in a form, and submits
 * the completed form as one encrypted JSON string. orgInfo fills the form through initBaseData and
 * initBankData. A field the server already has a value for is shown and locked; an empty one is
 * left editable. The city picker, the merged-license selector and the photo views feed cityCode,
 * cateType and the photo URLs. cateType decides both which license rows cateChenge shows and which
 * fields checkData requires. A submit only succeeds after orgInfo has stored disInfoAgent, because
 * checkData rejects a null agent.
 */
package dalralor.sysazo.seller.fragment.distribution.enable;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.DistributionEnableActivity;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.distribution.DisInfoAgent;
import dalralor.sysazo.seller.model.distribution.DisInfoBank;
import dalralor.sysazo.seller.model.entity.distribution.DisInfoResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;
import dalralor.sysazo.seller.widget.dialog.silde.SildeBottomListDialog;
import dalralor.sysazo.seller.widget.input.TitleInputLayout;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.view.AccountEnableUpPhoto;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysazo.tools.secret.AESCrypt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * The fragment is its own listener for clicks, photo selection, retry after a network error, text
 * changes and upload events, so each callback below runs on the main fragment instance and shares
 * its fields.
 */
public class CommitOrgnizationDisInfoFragment extends BaseFragment implements View.OnClickListener, AccountEnableUpPhoto.OnAccEnableUpPhotoLisntener, NetworkErrView.OnRetryListener, TextWatcher, AccountEnableUpPhoto.OnUploadListener {
    private ScrollView v_content;
    private TitleInputLayout v_orgNm;
    private TitleInputLayout v_orgPh;
    private TitleItemLayout v_cateType;
    private View licenseLayout;
    private View permitLayout;
    private TitleInputLayout v_bsLisNo;
    private AccountEnableUpPhoto v_bsLisImg;
    private View v_bsLisDivider;

    /**
     * The merged and not-merged values of cateType match the ids 1 and 0 given to the two
     * ListPopItem entries in selectCate; -1 means nothing chosen yet.
     */
    private final int triLicenseYes = 1;
    private final int _NOT_3H1 = 0;

    private TitleInputLayout v_taxNo;
    private AccountEnableUpPhoto v_taxImg;
    private View v_taxDivider;

    private TitleInputLayout v_pmtNo;
    private AccountEnableUpPhoto v_pmtImg;
    private View v_pmtDivider;

    private TitleItemLayout v_accountNm;
    private TitleItemLayout v_mainBank;
    private TitleItemLayout v_subBank;
    private TitleItemLayout v_accountNum;

    private TitleInputLayout v_inName;
    private TitleInputLayout v_inTel;
    private TextView v_btn;

    private NetworkErrView v_nev;
    private TitleItemLayout v_cityCode;
    private DisInfoAgent disInfoAgent;
    private LoadingDialog loadingDialog;
    private SildeBottomListDialog categoryDialog;
    /**
     * Holds the province and city indexes last reported by the picker, so showSelectAddressAlert
     * reopens at the previous choice; it starts at the first entry of each list.
     */
    private int[] addressPos = new int[]{0, 0};
    /**
     * Stays -1 until a city is picked, and checkData refuses to build a request while it is -1.
     */
    private int cityCode = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_dis_commit_org, null);

        v_content = (ScrollView) v.findViewById(R.id.fdco_content);
        v_nev = (NetworkErrView) v.findViewById(R.id.fdco_nev);
        v_nev.setOnRetryListener(this);

        v_cityCode = (TitleItemLayout) v.findViewById(R.id.fdco_till1);
        v_orgNm = (TitleInputLayout) v.findViewById(R.id.fdco_til1);
        v_orgPh = (TitleInputLayout) v.findViewById(R.id.fdco_til2);
        v_cateType = (TitleItemLayout) v.findViewById(R.id.fdco_till2);
        v_cityCode.setOnClickListener(this);

        licenseLayout = v.findViewById(R.id.fdco_ll1);
        permitLayout = v.findViewById(R.id.fdco_ll2);
        v_bsLisNo = (TitleInputLayout) v.findViewById(R.id.fdco_til3);
        v_bsLisImg = (AccountEnableUpPhoto) v.findViewById(R.id.fdco_aeup1);
        v_bsLisDivider = v.findViewById(R.id.fdco_divider1);

        v_taxNo = (TitleInputLayout) v.findViewById(R.id.fdco_til4);
        v_taxImg = (AccountEnableUpPhoto) v.findViewById(R.id.fdco_aeup2);
        v_taxDivider = v.findViewById(R.id.fdco_divider2);

        v_pmtNo = (TitleInputLayout) v.findViewById(R.id.fdco_til5);
        v_pmtImg = (AccountEnableUpPhoto) v.findViewById(R.id.fdco_aeup3);
        v_pmtDivider = v.findViewById(R.id.fdco_divider3);

        v_accountNm = (TitleItemLayout) v.findViewById(R.id.ldif_til1);
        v_mainBank = (TitleItemLayout) v.findViewById(R.id.ldif_til2);
        v_subBank = (TitleItemLayout) v.findViewById(R.id.ldif_til3);
        v_accountNum = (TitleItemLayout) v.findViewById(R.id.ldif_til4);

        v_inName = (TitleInputLayout) v.findViewById(R.id.ldif_till1);
        v_inTel = (TitleInputLayout) v.findViewById(R.id.ldif_till2);

        // Shows a phone keypad for the introducer phone; unlike the organization phone, no digit
        // filter is set on it.
        v_inTel.setInputType(InputType.TYPE_CLASS_PHONE);

        v_btn = (TextView) v.findViewById(R.id.ldif_btn_submit);
        v_btn.setOnClickListener(this);


        v_orgNm.setInputType(InputType.TYPE_CLASS_TEXT);
        v_orgPh.setInputType(InputType.TYPE_CLASS_PHONE);
        v_bsLisNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
        v_taxNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
        v_pmtNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);

        // Limits the organization phone to digits and hyphens, and each license number to ASCII
        // letters and digits.
        v_orgPh.setDigits("0123456789-");
        v_bsLisNo.setDigits("1234567890qwertyuiopasdfghjklmnbvcxzQWERTYUIOPASDFGHJKLMNBVCXZ");
        v_taxNo.setDigits("1234567890qwertyuiopasdfghjklmnbvcxzQWERTYUIOPASDFGHJKLMNBVCXZ");
        v_pmtNo.setDigits("1234567890qwertyuiopasdfghjklmnbvcxzQWERTYUIOPASDFGHJKLMNBVCXZ");

        v_bsLisImg.setOnAccEnableUpPhotoLisntener(this);
        v_taxImg.setOnAccEnableUpPhotoLisntener(this);
        v_pmtImg.setOnAccEnableUpPhotoLisntener(this);

        // Region data is loaded here, before any click on the city row can open the address
        // picker.
        SelectAddressUtils.getInstance().initRegions(getActivity());
        orgInfo();
        return v;
    }

    private void orgInfo() {
        // The NetworkErrView is passed as the loader, so it covers loading and failure; the form
        // content becomes visible only in onSuccess.
        Call<DisInfoResponse> call = Request.getInstance().getApi().orgDisInfo(1);
        Request.getInstance().request(164, call, new LoadingCallback<DisInfoResponse>() {
            @Override
            public void onSuccess(DisInfoResponse response) {
                // disInfoAgent is stored before the form is filled, because checkData later reads
                // each server value from it in preference to the view's text.
                v_content.setVisibility(View.VISIBLE);
                disInfoAgent = response.getAgent();
                initBaseData(disInfoAgent);
                initBankData(response.getBank());
            }

            @Override
            public void onFailure(FlowException t) {
                // Only server-type errors record the tag; other failure types are left to the
                // loader view.
                if (t.getErrTp() == FlowException.ERR_TP_SERVER)
                    MainTagUtils.getInstance().saveDisTag(501);
            }
        }.addLoader(v_nev));
    }

    /**
     * 初始化基本信息页
     */
    private void initBaseData(DisInfoAgent agent) {
        // A null agent leaves the form blank and skips cateChenge, so every license row keeps its
        // layout default.
        if (agent == null) return;
        v_orgNm.setContentText(agent.getOrgNm());
        // Editable only when the server sent no name; for example, a returned name is shown greyed
        // out and checkData submits the server value, not the view text.
        v_orgNm.setEnabled(TextUtils.isEmpty(agent.getOrgNm()));
        v_orgPh.setContentText(agent.getOrgPh());
        v_orgPh.setEnabled(TextUtils.isEmpty(agent.getOrgPh()));
        // When the server asks for a type choice, cateType is reset to -1 and only in this branch
        // does the selector get a click listener. Otherwise the type comes from is3H1 and cannot
        // be changed.
        if (agent.isSelectCateType()) {
            cateType = -1;
            v_cateType.setOnClickListener(this);
            v_cateType.setContentHint("请选择");
        } else {
            v_bsLisNo.setContentText(agent.getBsLisNo());
            v_bsLisNo.setEnabled(TextUtils.isEmpty(agent.getBsLisNo()));
            v_bsLisImg.setPhotoUrl(agent.getBsLisImg());
            v_bsLisImg.setEnabled(TextUtils.isEmpty(agent.getBsLisImg()));
            // In the merged case the tax and permit rows are disabled and not filled, since
            // checkData neither requires nor sends them.
            if (agent.is3H1()) {
                cateType = triLicenseYes;
                v_cateType.setContentHtmlText("是");
                v_taxNo.setEnabled(false);
                v_taxImg.setEnabled(false);
                v_pmtNo.setEnabled(false);
                v_pmtImg.setEnabled(false);
            } else {
                cateType = _NOT_3H1;
                v_cateType.setContentHtmlText("否");
                v_taxNo.setContentText(agent.getTaxNo());
                v_taxNo.setEnabled(TextUtils.isEmpty(agent.getTaxNo()));
                v_taxImg.setPhotoUrl(agent.getTaxImg());
                v_taxImg.setEnabled(TextUtils.isEmpty(agent.getTaxImg()));
                v_pmtNo.setContentText(agent.getPmtNo());
                v_pmtNo.setEnabled(TextUtils.isEmpty(agent.getPmtNo()));
                v_pmtImg.setPhotoUrl(agent.getPmtImg());
                v_pmtImg.setEnabled(TextUtils.isEmpty(agent.getPmtImg()));
            }
        }
        // cateChenge must run after cateType is set in the branches above, because it chooses
        // which rows to show from that value.
        cateChenge();
        btnEnabledChange();
    }

    /**
     * 初始化银行信息页
     */
    private void initBankData(DisInfoBank bank) {
        if (bank == null) return;
        // Bank details are display-only rows; none of them are read back or sent by checkData.
        v_accountNm.setContentHtmlText(bank.getAccountNm());
        v_mainBank.setContentHtmlText(bank.getMainBank());
        v_subBank.setContentHtmlText(bank.getSubBank());
        v_accountNum.setContentHtmlText(bank.getAccountNum());
    }


    private void btnEnabledChange() {
    }

    /**
     * 提交分销商申请
     */
    private void accOpenOrg() {
        // checkData returns null on the first missing or invalid field, after scrolling to it and
        // showing a toast; otherwise it returns the encrypted payload.
        String data = checkData(true);
        if (!TextUtils.isEmpty(data)) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(getActivity());
            // The dialog cannot be dismissed by the user while the submit request is running.
            loadingDialog.setCancelable(false);
            Call<BaseModel> call = Request.getInstance().getApi().accOrgDis(data);
            Request.getInstance().request(165, call, new LoadingCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel response) {
                    // Uses the server's description when it has one, otherwise a default success
                    // message. The host activity is then told to move on, so it must be a
                    // DistributionEnableActivity.
                    ToastUtils.toast(TextUtils.isEmpty(response.getRspDesc()) ? "提交申请成功" : response.getRspDesc());
                    ((DistributionEnableActivity) CommitOrgnizationDisInfoFragment.this.getActivity()).submitSuccess();
                }

                @Override
                public void onFailure(FlowException t) {
                    ToastUtils.toast(t.getMessage());
                    if (t.getErrTp() == FlowException.ERR_TP_SERVER)
                        MainTagUtils.getInstance().saveDisTag(501);
                }
            }.addLoader(loadingDialog));
        }
    }

    /**
     * Checks run in screen order: city, name, phone, type, licence number, tax and permit numbers,
     * then the three photos. For each, the server value wins and the view's content is used only
     * when the server value is empty. With showTips false, the checks run silently and the method
     * returns before reading the introducer or encrypting.
     */
    private String checkData(boolean showTips) {
        if (cityCode == -1) {
            if (showTips) {
                // Scrolls the form to the city row and opens the picker, so the user lands on the
                // missing choice.
                v_content.scrollTo(0, v_cityCode.getTop());
                v_cityCode.performClick();
                ToastUtils.toast("请选择所在城市");
            }
            return null;
        }
        if (disInfoAgent == null) {
            ToastUtils.toast("数据异常");
            return null;
        }

        String orgNm = disInfoAgent.getOrgNm();
        if (TextUtils.isEmpty(orgNm)) {
            orgNm = v_orgNm.getContextText();
            if (TextUtils.isEmpty(orgNm)) {
                if (showTips) {
                    v_content.scrollTo(0, v_orgNm.getTop());
                    ToastUtils.toast("公司名称不得为空");
                }
                return null;
            } else if (!XsqTools.checkStrChese(orgNm)) {
                if (showTips) {
                    v_content.scrollTo(0, v_orgNm.getTop());
                    ToastUtils.toast("公司名称必须为中文");
                }
                return null;
            }
        }

        String orgPh = disInfoAgent.getOrgPh();
        if (TextUtils.isEmpty(orgPh)) {
            orgPh = v_orgPh.getContextText();
            if (TextUtils.isEmpty(orgPh)) {
                if (showTips) {
                    v_content.scrollTo(0, v_orgPh.getTop());
                    ToastUtils.toast("固定电话不得为空");
                }
                return null;
            }
        }

        // A -1 type can only remain when the server asked for a choice; opening the selector
        // prompts the user to pick yes or no.
        if (cateType == -1) {
            if (showTips) {
                v_content.scrollTo(0, v_cateType.getTop());
                v_cateType.performClick();
                ToastUtils.toast("请选择是否三证合一");
            }
            return null;
        }

        String bsLisNo = disInfoAgent.getBsLisNo();
        if (TextUtils.isEmpty(bsLisNo)) {
            bsLisNo = v_bsLisNo.getContextText();
            if (TextUtils.isEmpty(bsLisNo)) {
                if (showTips) {
                    v_content.scrollTo(0, v_bsLisNo.getTop());
                    ToastUtils.toast("营业执照注册号不得为空");
                }
                return null;
            }
        }

        // The tax and permit numbers are read from the server up front but checked only when the
        // licenses are not merged; in the merged case they are neither required nor sent.
        String taxNo = disInfoAgent.getTaxNo();
        String pmtNo = disInfoAgent.getPmtNo();
        if (cateType == _NOT_3H1) {
            if (TextUtils.isEmpty(taxNo)) {
                taxNo = v_taxNo.getContextText();
                if (TextUtils.isEmpty(taxNo)) {
                    if (showTips) {
                        v_content.scrollTo(0, v_taxNo.getTop());
                        ToastUtils.toast("税务登记证号不得为空");
                    }
                    return null;
                }
            }

            if (TextUtils.isEmpty(pmtNo)) {
                pmtNo = v_pmtNo.getContextText();
                if (TextUtils.isEmpty(pmtNo)) {
                    if (showTips) {
                        v_content.scrollTo(0, v_pmtNo.getTop());
                        ToastUtils.toast("开户许可证账号不得为空");
                    }
                    return null;
                }
            }
        }

        String bsLisImg = disInfoAgent.getBsLisImg();
        if (TextUtils.isEmpty(bsLisImg)) {
            bsLisImg = v_bsLisImg.getPhotoUrl();
            if (TextUtils.isEmpty(bsLisImg)) {
                if (showTips) {
                    v_content.scrollTo(0, licenseLayout.getTop());
                    // Besides the toast, the photo picker is opened straight away for the missing
                    // image, and the upload result is delivered back to this view.
                    onSelectPic(v_bsLisImg);
                    ToastUtils.toast("请上传营业执照照片");
                }
                return null;
            }
        }

        String taxImg = disInfoAgent.getTaxImg();
        String pmtImg = disInfoAgent.getPmtImg();
        if (cateType == _NOT_3H1) {
            if (TextUtils.isEmpty(taxImg)) {
                taxImg = v_taxImg.getPhotoUrl();
                if (TextUtils.isEmpty(taxImg)) {
                    if (showTips) {
                        v_content.scrollTo(0, licenseLayout.getTop());
                        onSelectPic(v_taxImg);
                        ToastUtils.toast("请上传税务登记证照片");
                    }
                    return null;
                }
            }

            if (TextUtils.isEmpty(pmtImg)) {
                pmtImg = v_pmtImg.getPhotoUrl();
                if (TextUtils.isEmpty(pmtImg)) {
                    if (showTips) {
                        v_content.scrollTo(0, permitLayout.getTop());
                        onSelectPic(v_pmtImg);
                        ToastUtils.toast("请上传开户许可证照片");
                    }
                    return null;
                }
            }
        }

        // The non-empty marker lets a silent caller tell "all required fields present" from the
        // null failure result.
        if (!showTips) return "t";

        // bit 1: name filled in, bit 2: phone filled in
        int flag = 0;
        String inName = v_inName.getContextText();

        String inTel = v_inTel.getContextText();
        if (!TextUtils.isEmpty(inName)) flag++;
        if (!TextUtils.isEmpty(inTel)) flag += 2;
        // Flag 1 or 3 both mean a name was entered, so the Chinese check runs whenever a name
        // exists. For example, phone only gives flag 2 and skips the check; name plus phone gives
        // 3 and checks the name.
        if (flag == 3 || flag == 1) {
            if (!XsqTools.checkStrChese(inName)) {
                ToastUtils.toast("介绍人姓名必须为中文");
                return null;
            }
        }

        // The JSON carries the city, type and required license data; the tax and permit keys are
        // added only for the not-merged type, and introducer keys only when filled in.
        try {
            JSONObject paramMap = new JSONObject();
            paramMap.put("cityCode", cityCode);
            paramMap.put("orgNm", orgNm);
            paramMap.put("orgPh", orgPh);
            paramMap.put("cateType", cateType);
            paramMap.put("bsLisNo", bsLisNo);
            paramMap.put("bsLisImg", bsLisImg);
            if (cateType == _NOT_3H1) {
                paramMap.put("taxNo", taxNo);
                paramMap.put("taxImg", taxImg);
                paramMap.put("pmtNo", pmtNo);
                paramMap.put("pmtImg", pmtImg);
            }
            if (!TextUtils.isEmpty(inName)) paramMap.put("inName", inName);
            if (!TextUtils.isEmpty(inTel)) paramMap.put("inTel", inTel);
            // The whole JSON string is encrypted with AESCrypt and becomes the request body; any
            // exception from building or encrypting ends in a toast and a null result.
            return new AESCrypt().encrypt(paramMap.toString());
        } catch (Exception e) {
            ToastUtils.toast("参数解析失败");
        }
        return null;
    }

    @Override
    public void onRetry() {
        // Retry repeats the full load, refilling every field from the fresh response.
        orgInfo();
    }

    /**
     * The host activity picks an image, and its callback passes the chosen path in msg.obj to this
     * photo view's upload. The view passed in must be an AccountEnableUpPhoto, because of the
     * cast.
     */
    @Override
    public void onSelectPic(final View v) {
        ((DistributionEnableActivity) getActivity()).selectPic(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ((AccountEnableUpPhoto) v).uploadImg(msg.obj.toString());
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three clickable views are told apart by reference; the type selector reaches this
        // dispatch only when initBaseData attached the listener.
        if (v == v_cityCode)
            SelectAddressUtils.getInstance().showSelectAddressAlert(getActivity(), addressPos[0], addressPos[1], addressListener);
        else if (v == v_cateType)
            selectCate();
        else if (v == v_btn)
            accOpenOrg();
    }

    /**
     * Only the city's region id is stored and sent; the province and county from the picker are
     * ignored.
     */
    SelectAddressUtils.OnSelectAddressListener addressListener = new SelectAddressUtils.OnSelectAddressListener() {
        @Override
        public void onOptionsSelect(Region province, Region city, Region county) {
            cityCode = city.getRegionId();
            v_cityCode.setContentHint("");
            v_cityCode.setContentHtmlText(city.getRegionName());
            btnEnabledChange();
        }

        @Override
        public void onOptionsSelectPosition(int options1, int options2, int options3) {
            // Only the first two picker indexes are kept, so the third list reopens from its
            // start.
            addressPos[0] = options1;
            addressPos[1] = options2;
        }
    };

    /**
     * Starts at -1 (unchosen) and is set by initBaseData or by a pick in the selector; it drives
     * both cateChenge and the checks in checkData.
     */
    private int cateType = -1;

    private void selectCate() {
        // The dialog and its two items are built on first use and then reused for every later
        // click.
        if (categoryDialog == null) {
            categoryDialog = new SildeBottomListDialog(getActivity());
            categoryDialog.setOnItemClickListener(new SildeBottomListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(ListPopItem item) {
                    // The item id becomes cateType directly, so a pick of 1 or 0 maps onto the
                    // merged and not-merged constants.
                    cateType = item.getId();
                    v_cateType.setContentHint("");
                    v_cateType.setContentHtmlText(item.getTitle());
                    cateChenge();
                    btnEnabledChange();
                }
            });
            List<ListPopItem> items = new ArrayList<>();
            // Each item gets an id of 1 or 0 that must stay in step with the constants, or
            // cateChenge falls through to its default and hides every license row.
            items.add(new ListPopItem("是", 1, "1"));
            items.add(new ListPopItem("否", 0, "0"));
            categoryDialog.setDatas(items);
        }
        categoryDialog.show();
    }

    private void cateChenge() {
        switch (cateType) {
            // The default covers -1 and any unexpected value: every license row is hidden until a
            // type is known.
            default:
                licenseLayout.setVisibility(View.GONE);
                permitLayout.setVisibility(View.GONE);

                v_bsLisNo.setVisibility(View.GONE);
                v_bsLisImg.setVisibility(View.GONE);
                v_bsLisDivider.setVisibility(View.GONE);

                v_taxNo.setVisibility(View.GONE);
                v_taxImg.setVisibility(View.GONE);
                v_taxDivider.setVisibility(View.GONE);

                v_pmtNo.setVisibility(View.GONE);
                v_pmtImg.setVisibility(View.GONE);
                v_pmtDivider.setVisibility(View.GONE);

                break;
            // Not merged shows all three license groups, matching the fields checkData requires in
            // this case.
            case _NOT_3H1:
                licenseLayout.setVisibility(View.VISIBLE);
                permitLayout.setVisibility(View.VISIBLE);

                v_bsLisNo.setVisibility(View.VISIBLE);
                v_bsLisImg.setVisibility(View.VISIBLE);
                v_bsLisDivider.setVisibility(View.VISIBLE);

                v_taxNo.setVisibility(View.VISIBLE);
                v_taxImg.setVisibility(View.VISIBLE);
                v_taxDivider.setVisibility(View.VISIBLE);

                v_pmtNo.setVisibility(View.VISIBLE);
                v_pmtImg.setVisibility(View.VISIBLE);
                v_pmtDivider.setVisibility(View.VISIBLE);
                break;
            case triLicenseYes:
                licenseLayout.setVisibility(View.VISIBLE);
                permitLayout.setVisibility(View.GONE);

                v_bsLisNo.setVisibility(View.VISIBLE);
                v_bsLisImg.setVisibility(View.VISIBLE);
                v_bsLisDivider.setVisibility(View.VISIBLE);

                v_taxNo.setVisibility(View.GONE);
                // The tax photo is made INVISIBLE instead of GONE, so it still takes up its space
                // in the license layout while the other tax and permit views collapse.
                v_taxImg.setVisibility(View.INVISIBLE);
                v_taxDivider.setVisibility(View.GONE);

                v_pmtNo.setVisibility(View.GONE);
                v_pmtImg.setVisibility(View.GONE);
                v_pmtDivider.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every text edit re-runs btnEnabledChange, the same hook the city and type selections
        // call.
        btnEnabledChange();
    }

    @Override
    public void onUpStart() {

    }

    @Override
    public void onUpFailure() {

    }

    @Override
    public void onUpSuccess() {
        // A finished upload re-runs btnEnabledChange, as text edits and selections do; start and
        // failure events trigger nothing here.
        btnEnabledChange();
    }
}
