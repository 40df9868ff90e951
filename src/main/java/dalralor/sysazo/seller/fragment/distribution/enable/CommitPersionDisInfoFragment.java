/*
 * Loads an agent's existing personal distribution profile and bank details, lets the user complete
 * the missing fields, and submits an encrypted application. Creating the view starts the profile
 * request, and the returned agent is kept in disInfoAgent. Later validation reads that agent, the
 * chosen city code and the form widgets. Pressing submit runs checkData, which returns either null
 * or an AES-encrypted JSON payload; only a non-null payload is sent. Photo picking goes through
 * the host DistributionEnableActivity, so this fragment only works inside that activity.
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

import com.sysazo.tools.IdcardUtils;
import com.sysazo.tools.secret.AESCrypt;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 提交个人代理申请
 */

public class CommitPersionDisInfoFragment extends BaseFragment implements View.OnClickListener,
        AccountEnableUpPhoto.OnAccEnableUpPhotoLisntener, NetworkErrView.OnRetryListener, AccountEnableUpPhoto.OnUploadListener, TextWatcher {

    private ScrollView v_content;
    private NetworkErrView v_nev;
    private TextView v_btn;
    private TitleItemLayout v_cityCode;
    private TitleInputLayout v_name, v_phone, v_idCard;
    private AccountEnableUpPhoto v_idCardImg1, v_idCardImg2;
    private TitleItemLayout v_accountNm, v_mainBank, v_subBank, v_accountNum;
    private TitleInputLayout v_inName, v_inTel;

    private DisInfoAgent disInfoAgent;
    private LoadingDialog loadingDialog;

    /**
     * Province and city indices from the last picker selection, so the picker reopens where the
     * user left it. The county index is not stored.
     */
    private int[] addressPos = new int[]{0, 0};
    /**
     * City region id from the picker; -1 means no city has been chosen yet, and checkData rejects
     * submission in that case.
     */
    private int cityCd = -1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dis_commit_per,null);
        v_content = (ScrollView) v.findViewById(R.id.fdcp_content);

        v_nev = (NetworkErrView) v.findViewById(R.id.fdcp_nev);
        v_cityCode = (TitleItemLayout) v.findViewById(R.id.fdcp_til1);

        v_name = (TitleInputLayout) v.findViewById(R.id.fdcp_til2);
        v_phone = (TitleInputLayout) v.findViewById(R.id.fdcp_til3);
        v_idCard = (TitleInputLayout) v.findViewById(R.id.fdcp_til4);

        v_idCardImg1 = (AccountEnableUpPhoto) v.findViewById(R.id.fdcp_aeup1);
        v_idCardImg2 = (AccountEnableUpPhoto) v.findViewById(R.id.fdcp_aeup2);

        v_accountNm = (TitleItemLayout) v.findViewById(R.id.ldif_til1);
        v_mainBank = (TitleItemLayout) v.findViewById(R.id.ldif_til2);
        v_subBank = (TitleItemLayout) v.findViewById(R.id.ldif_til3);
        v_accountNum = (TitleItemLayout) v.findViewById(R.id.ldif_til4);

        v_inName = (TitleInputLayout) v.findViewById(R.id.ldif_till1);
        v_inTel = (TitleInputLayout) v.findViewById(R.id.ldif_till2);
        v_inTel.setInputType(InputType.TYPE_CLASS_PHONE);

        v_btn = (TextView) v.findViewById(R.id.ldif_btn_submit);

        v_btn.setOnClickListener(this);
        v_cityCode.setOnClickListener(this);

        v_name.setInputType(InputType.TYPE_CLASS_TEXT);
        v_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        v_idCard.setInputType(192);

        v_phone.setDigits("0123456789");
        v_idCard.setDigits("0123456789Xx");

        v_idCardImg1.setOnAccEnableUpPhotoLisntener(this);
        v_idCardImg2.setOnAccEnableUpPhotoLisntener(this);

        v_nev.setOnRetryListener(this);

        // Region data is prepared here so that the city picker opened from onClick has its options
        // ready.
        SelectAddressUtils.getInstance().initRegions(getActivity());

        // The content area stays as laid out until this request succeeds; the network error view
        // is attached as the loader and offers retry through onRetry.
        personInfo();
        return v;
    }

    @Override
    public void onRetry() {
        personInfo();
    }

    private void personInfo() {
        // The profile request passes 1 as its argument, and both 164 and 1 are forwarded unchanged
        // to the request layer.
        Call<DisInfoResponse> call = Request.getInstance().getApi().personDisInfo(1);
        Request.getInstance().request(164, call, new LoadingCallback<DisInfoResponse>() {
            @Override
            public void onSuccess(DisInfoResponse response) {
                v_content.setVisibility(View.VISIBLE);
                disInfoAgent = response.getAgent();
                initBaseData(disInfoAgent);

                initBankData(response.getBank());
            }

            @Override
            public void onFailure(FlowException t) {
                // Only server-type errors record the distribution tag 501 through MainTagUtils;
                // other failure types are left to the error view.
                if(t.getErrTp()==FlowException.ERR_TP_SERVER){
                    MainTagUtils.getInstance().saveDisTag(501);
                }
            }
        }.addLoader(v_nev));
    }

    //***************************初始化数据******************************//
    private void initBaseData(DisInfoAgent agent) {
        // With a null agent every field stays empty and editable, but checkData will later refuse
        // to submit with a toast.
        if (agent != null) {
            //提交后将部分内容字段限制输入
            v_name.setContentText(agent.getName());
            // A field is enabled only when the server value is empty, so data that was already
            // submitted cannot be edited. For example, a stored name locks v_name, and checkData
            // then uses the stored name instead of the typed text.
            v_name.setEnabled(TextUtils.isEmpty(agent.getName()));

            v_phone.setContentText(agent.getPhone());
            v_phone.setEnabled(TextUtils.isEmpty(agent.getPhone()));

            v_idCard.setContentText(agent.getIdCard());
            v_idCard.setEnabled(TextUtils.isEmpty(agent.getIdCard()));

            // Each photo URL is applied only when present, so an empty value leaves that widget
            // unset, and checkData will ask for the image.
            if (!TextUtils.isEmpty(agent.getIdCardImg1())) {
                v_idCardImg1.setPhotoUrl(agent.getIdCardImg1());
            }

            if (!TextUtils.isEmpty(agent.getIdCardImg2())) {
                v_idCardImg2.setPhotoUrl(agent.getIdCardImg2());
            }

            btnEnabledChange();
        }
    }

    private void initBankData(DisInfoBank bank) {
        if (bank != null) {
            // Bank fields are display-only items filled as HTML text, and none of them is read
            // back or sent on submit.
            v_accountNm.setContentHtmlText(bank.getAccountNm());
            v_mainBank.setContentHtmlText(bank.getMainBank());
            v_subBank.setContentHtmlText(bank.getSubBank());
            v_accountNum.setContentHtmlText(bank.getAccountNum());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == v_cityCode) {
            // The picker opens at the stored province and city indices, and its result arrives
            // through addressListener.
            SelectAddressUtils.getInstance().showSelectAddressAlert(getActivity(), addressPos[0], addressPos[1], addressListener);
        } else if (v == v_btn) {
            accPersonDis();
        }
    }

    SelectAddressUtils.OnSelectAddressListener addressListener = new SelectAddressUtils.OnSelectAddressListener() {
        @Override
        public void onOptionsSelect(Region province, Region city, Region county) {
            // Only the city's region id is kept; province and county are ignored apart from the
            // positions saved below.
            cityCd = city.getRegionId();
            // Clearing the hint keeps it from showing alongside the chosen city name.
            v_cityCode.setContentHint("");
            v_cityCode.setContentHtmlText(city.getRegionName());
            btnEnabledChange();
        }

        @Override
        public void onOptionsSelectPosition(int options1, int options2, int options3) {
            addressPos[0] = options1;
            addressPos[1] = options2;
        }
    };

    @Override
    public void onSelectPic(final View v) {
        ((DistributionEnableActivity) getActivity()).selectPic(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ((AccountEnableUpPhoto) v).uploadImg(msg.obj.toString());
                // Returning true reports the message as handled by this callback.
                return true;
            }
        });
    }

    private void accPersonDis() {
        // A null or empty result means validation failed and the user has already been told why,
        // so nothing is sent.
        String data = checkData(true);
        if (!TextUtils.isEmpty(data)) {
            // The dialog is created once and reused on later submits. Making it non-cancelable
            // keeps the user from dismissing it while the request is still running.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.setCancelable(false);

            Call<BaseModel> call = Request.getInstance().getApi().accPersonDis(data);
            Request.getInstance().request(165, call, new LoadingCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel response) {
                    // A non-empty server description is shown in preference to the fixed success
                    // text. The activity is then told the submission is done.
                    ToastUtils.toast(TextUtils.isEmpty(response.getRspDesc()) ? "提交申请成功" : response.getRspDesc());
                    ((DistributionEnableActivity) getActivity()).submitSuccess();
                }

                @Override
                public void onFailure(FlowException t) {
                    // Every failure shows its message, and server-type errors also record tag 501,
                    // the same as the profile load.
                    ToastUtils.toast(t.getMessage());
                    if(t.getErrTp()==FlowException.ERR_TP_SERVER){
                        MainTagUtils.getInstance().saveDisTag(501);
                    }
                }
            }.addLoader(loadingDialog));
        }
    }

    /**
     * Validates fields in form order (city, agent, name, phone, ID number, two photos, introducer)
     * and returns at the first failure with null. When showTips is true, each failure scrolls to
     * the field and shows a toast. When showTips is false, a passing form returns the marker "t"
     * and no JSON is built or encrypted.
     */
    private String checkData(boolean showTips) {
        String rtnStr = null;

        if (cityCd == -1) {
            if (showTips) {
                v_content.scrollTo(0, v_cityCode.getTop());
                // Clicking the city item in code goes through onClick, so the picker opens
                // straight away.
                v_cityCode.performClick();
                ToastUtils.toast("请选择所在城市");
            }
        } else {

            // This check runs even when showTips is false and always shows its toast.
            if (disInfoAgent == null) {
                ToastUtils.toast("数据异常");
                return rtnStr;
            }

            // Server values take priority, and typed text is read and validated only when the
            // stored value is empty. This matches the fields that initBaseData leaves enabled.
            String name = disInfoAgent.getName();
            if (TextUtils.isEmpty(name)) {
                name = v_name.getContextText();
                if (TextUtils.isEmpty(name)) {
                    if (showTips) {
                        v_content.scrollTo(0, v_name.getTop());
                        ToastUtils.toast("申请人姓名不得为空");
                    }
                    return rtnStr;
                } else {
                    if (!XsqTools.checkStrChese(name)) {
                        if (showTips) {
                            v_content.scrollTo(0, v_name.getTop());
                            ToastUtils.toast("申请人姓名必须为中文");
                        }
                        return rtnStr;
                    }
                }
            }

            String phone = disInfoAgent.getPhone();
            if (TextUtils.isEmpty(phone)) {
                phone = v_phone.getContextText();
                if (TextUtils.isEmpty(phone)) {
                    if (showTips) {
                        v_content.scrollTo(0, v_phone.getTop());
                        ToastUtils.toast("联系方式不得为空");
                    }
                    return rtnStr;
                } else {
                    if (!XsqTools.isMobileNO(phone)) {
                        if (showTips) {
                            v_content.scrollTo(0, v_phone.getTop());
                            ToastUtils.toast("请输入正确联系方式");
                        }
                        return rtnStr;
                    }
                }
            }

            String idCard = disInfoAgent.getIdCard();
            if (TextUtils.isEmpty(idCard)) {
                idCard = v_idCard.getContextText();
                if (TextUtils.isEmpty(idCard)) {
                    if (showTips) {
                        v_content.scrollTo(0, v_idCard.getTop());
                        ToastUtils.toast("身份证号码不得为空");
                    }
                    return rtnStr;
                } else {
                    if (!IdcardUtils.validateCard(idCard)) {
                        if (showTips) {
                            v_content.scrollTo(0, v_idCard.getTop());
                            ToastUtils.toast("请输入正确身份证号码");
                        }
                        return rtnStr;
                    }
                }
            }

            // Photos have no stored fallback here: each one comes from its widget, which
            // initBaseData seeds with the server URL when one exists.
            String idCardImg1 = v_idCardImg1.getPhotoUrl();
            if (TextUtils.isEmpty(idCardImg1)) {
                if (showTips) {
                    // The photo widget's own top is measured within its container, so the scroll
                    // uses the parent's top to reach the section. onSelectPic then starts picking
                    // for the missing image.
                    v_content.scrollTo(0, ((ViewGroup) v_idCardImg1.getParent()).getTop());
                    onSelectPic(v_idCardImg1);
                    ToastUtils.toast("请上传手持身份证照");
                }
                return rtnStr;
            }

            String idCardImg2 = v_idCardImg2.getPhotoUrl();
            if (TextUtils.isEmpty(idCardImg2)) {
                if (showTips) {
                    v_content.scrollTo(0, ((ViewGroup) v_idCardImg2.getParent()).getTop());
                    onSelectPic(v_idCardImg2);
                    ToastUtils.toast("请上传身份证正面照");
                }
                return rtnStr;
            }

            if (showTips) {
                // Bit 1 marks a non-empty introducer name, and bit 2 marks a non-empty phone. For
                // example, phone only gives 2, so no check runs, while name only gives 1 and name
                // plus phone gives 3, and both of these require a Chinese name. The introducer
                // phone's format is never validated.
                int introducerFlags = 0;
                String inName = v_inName.getContextText();
                String inTel = v_inTel.getContextText();

                if (!TextUtils.isEmpty(inName)) introducerFlags++;
                if (!TextUtils.isEmpty(inTel)) introducerFlags += 2;

                if (introducerFlags == 3 || introducerFlags == 1) {
                    if (!XsqTools.checkStrChese(inName)) {
                        ToastUtils.toast("介绍人姓名必须为中文");
                        return rtnStr;
                    }
                }

                try {
                    // The required fields are always present, and the introducer fields are added
                    // only when non-empty. cityCode is sent as the integer region id.
                    JSONObject paramMap = new JSONObject();
                    paramMap.put("name", name);
                    paramMap.put("phone", phone);
                    paramMap.put("idCard", idCard);
                    paramMap.put("idCardImg1", idCardImg1);
                    paramMap.put("idCardImg2", idCardImg2);
                    paramMap.put("cityCode", cityCd);

                    if (!TextUtils.isEmpty(inName)) {
                        paramMap.put("inName", inName);
                    }
                    if (!TextUtils.isEmpty(inTel)) {
                        paramMap.put("inTel", inTel);
                    }

                    // The whole JSON string is AES-encrypted, and this ciphertext becomes the
                    // single data argument of accPersonDis.
                    rtnStr = new AESCrypt().encrypt(paramMap.toString());
                } catch (Exception e) {
                    // Any failure while building or encrypting the payload leaves rtnStr null, so
                    // nothing is submitted.
                    ToastUtils.toast("参数解析失败");
                }
            } else {
                rtnStr = "t";
            }
        }

        return rtnStr;
    }

    private void btnEnabledChange() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any watched text change re-runs the button state update.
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
        // A finished photo upload changes what counts as complete, so the button state update runs
        // again.
        btnEnabledChange();
    }
}
