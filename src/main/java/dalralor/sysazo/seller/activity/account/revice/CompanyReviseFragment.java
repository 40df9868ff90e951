/*
 * Company variant of the revise form: it decides which fields are editable or shown, collects
 * their values as request parameters, and validates them before submission. loadUIConfig builds a
 * ReviseConfig once from the revise-type bit mask and caches it, unless updateUIConfig replaces
 * it. loadRequestParams and verifyParams both read that config, so its flags decide which fields
 * are required and which are sent. The field getters, getReviseType and showTipsDialog are
 * inherited, not defined here.
 */
package dalralor.sysazo.seller.activity.account.revice;

import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.sysazo.tools.IdcardUtils;

public class CompanyReviseFragment extends BaseReviseFragment {

    /**
     * Cached config: null until the first loadUIConfig call, and replaced whole by updateUIConfig.
     */
    private ReviseConfig reviseUIConfig;

    @Override
    @NonNull
    protected synchronized ReviseConfig loadUIConfig() {
        // The method is synchronized, so concurrent first calls cannot each build a config. A new
        // one is built only while this field is null.
        if (reviseUIConfig == null) {
            reviseUIConfig = new ReviseConfig();
            // revise type is a bit mask; the first matching bit decides the editable fields
            if ((getReviseType() & ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) == ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) {
                // Turning into a company makes every company, identity, bank and image field
                // editable. It also shows the company name, permit, code and email fields, but
                // leaves canShowAccount unset.
                reviseUIConfig.canReCompanyCode
                        = reviseUIConfig.canReCompanyName
                        = reviseUIConfig.canRePermitNumber
                        = reviseUIConfig.canReIdCard
                        = reviseUIConfig.canReName
                        = reviseUIConfig.canReRegAddress
                        = reviseUIConfig.canReBankName
                        = reviseUIConfig.canReEmail
                        = reviseUIConfig.canReSubName
                        = reviseUIConfig.canBankNumber
                        = reviseUIConfig.canReUploadImg
                        = reviseUIConfig.canReBankAccountName
                        = reviseUIConfig.canShowCompanyName
                        = reviseUIConfig.canShowRermitNumber
                        = reviseUIConfig.canShowCompanyCode
                        = reviseUIConfig.canShowEmail
                        = true;
            } else if ((getReviseType() & ReviseActivity.REVISE_TYPE_MODIFY) == ReviseActivity.REVISE_TYPE_MODIFY) {
                // Sets the same flags as the turn-to-company branch, plus canShowAccount.
                reviseUIConfig.canReCompanyCode
                        = reviseUIConfig.canReCompanyName
                        = reviseUIConfig.canRePermitNumber
                        = reviseUIConfig.canReIdCard
                        = reviseUIConfig.canReName
                        = reviseUIConfig.canReRegAddress
                        = reviseUIConfig.canReEmail
                        = reviseUIConfig.canReBankName
                        = reviseUIConfig.canReSubName
                        = reviseUIConfig.canBankNumber
                        = reviseUIConfig.canReUploadImg
                        = reviseUIConfig.canReBankAccountName
                        = reviseUIConfig.canShowCompanyName
                        = reviseUIConfig.canShowRermitNumber
                        = reviseUIConfig.canShowEmail
                        = reviseUIConfig.canShowAccount
                        = reviseUIConfig.canShowCompanyCode
                        = true;
            } else if ((getReviseType() & ReviseActivity.REVISE_TYPE_FILL_DEFAULT) == ReviseActivity.REVISE_TYPE_FILL_DEFAULT) {
                // Only the company code becomes editable; everything else is display-only, so
                // verifyParams requires just that code.
                reviseUIConfig.canReCompanyCode
                        = reviseUIConfig.canShowCompanyName
                        = reviseUIConfig.canShowRermitNumber
                        = reviseUIConfig.canShowEmail
                        = reviseUIConfig.canShowCompanyCode
                        = true;
            } else if ((getReviseType() & ReviseActivity.REVISE_TYPE_EDIT) == ReviseActivity.REVISE_TYPE_EDIT) {
                // Address, email, bank name, branch and card number become editable, but not
                // company identity, account name or images. If no bit matches, every flag keeps
                // whatever ReviseConfig starts with.
                reviseUIConfig.canReRegAddress
                        = reviseUIConfig.canReEmail
                        = reviseUIConfig.canReBankName
                        = reviseUIConfig.canReSubName
                        = reviseUIConfig.canBankNumber
                        = reviseUIConfig.canShowEmail
                        = reviseUIConfig.canShowCompanyName
                        = reviseUIConfig.canShowRermitNumber
                        = reviseUIConfig.canShowAccount
                        = reviseUIConfig.canShowCompanyCode
                        = true;
            }
        }
        return reviseUIConfig;
    }

    @Override
    protected void updateUIConfig(@NonNull ReviseConfig reviseConfig) {
        this.reviseUIConfig = reviseConfig;
    }

    @Override
    protected ParamMap loadRequestParams() {
        ParamMap params = new ParamMap();
        // This local shadows the field; going through loadUIConfig builds the config if this runs
        // before anything else has.
        ReviseConfig reviseUIConfig = loadUIConfig();
        if (reviseUIConfig.canReCompanyName) {
            params.put("companyName", getCompanyName());
        } //营业执照名称

        if (reviseUIConfig.canRePermitNumber) {
            params.put("businessPermitsId", getPermitNumber());
        }

        if (reviseUIConfig.canReCompanyCode) {
            params.put("creditCode", getCompanyId());
        }

        if (reviseUIConfig.canReIdCard) {
            params.put("identification", getIdCard());
        }
        if (reviseUIConfig.canReName) {
            params.put("realName", getRealName());
        }

        //RegAddress
        params.put("cityCode", getCityCode());

        //bankName subBankName accountName
        try {
            // If getBankInfo throws, the error is only printed and the request goes out without
            // bankInfo instead of being aborted.
            params.put("bankInfo", getBankInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Like cityCode above and email below, the image list is sent whatever the flags say,
        // serialized by Gson into a JSON string.
        params.put("imagesList", new Gson().toJson(getImgList()));

        params.put("email", getEmail());

        // When turning into a company, transformType is 1 if the modify bit is also set and 0
        // otherwise, so a mask with both bits gives 1. Every other revise type sends commitType
        // and accountType from the stored user info instead.
        if ((getReviseType() & ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) == ReviseActivity.REVISE_TYPE_TURN_TO_COMPANY) {
            params.put("transformType", (getReviseType() & ReviseActivity.REVISE_TYPE_MODIFY) == ReviseActivity.REVISE_TYPE_MODIFY ? 1 : 0);
        } else {
            params.put("commitType", UserSharedValueUtils.getInstance().getUserInfo().getAgentData().getCommitType());
            params.put("accountType", UserSharedValueUtils.getInstance().getUserInfo().getAccountType());
        }


        return params;
    }

    @Override
    protected boolean verifyParams() {
        // Checks run in a fixed order and stop at the first failure, which shows a tips dialog.
        // Only a form that passes every check returns true.
        boolean validate = false;
        ReviseConfig reviseUIConfig = loadUIConfig();
        if (reviseUIConfig.canReCompanyName && XsqTools.isNull(getCompanyName())) {
            showTipsDialog("请输入企业名称");
        } else if (reviseUIConfig.canReCompanyCode && XsqTools.isNull(getCompanyId())) {
            showTipsDialog("请输入企业号");
        } else if (reviseUIConfig.canRePermitNumber && XsqTools.isNull(getPermitNumber())) {
            showTipsDialog("请输入营业性演出许可证编号");
        } else if (reviseUIConfig.canReIdCard && XsqTools.isNull(getIdCard())) {
            showTipsDialog("请输入身份证号");
        } else if (reviseUIConfig.canReIdCard && !IdcardUtils.validateCard(getIdCard())) {
            showTipsDialog("身份证号码输入无效，\n请重新输入");
        } else if (reviseUIConfig.canReName && XsqTools.isNull(getRealName())) {
            showTipsDialog("请输入真实姓名");
        } else if (reviseUIConfig.canReRegAddress && XsqTools.isNull(getCityCode())) {
            showTipsDialog("请选择主营业务区域");
        } else if (reviseUIConfig.canReBankName && XsqTools.isNull(getBankName())) {
            showTipsDialog("请选择银行名称");
        } else if (reviseUIConfig.canReSubName && XsqTools.isNull(getSubBankName())) {
            showTipsDialog("请输入开户行");
        } else if (reviseUIConfig.canReBankAccountName && XsqTools.isNull(getAccountName())) {
            showTipsDialog("请输入账户姓名");
        } else if (reviseUIConfig.canBankNumber && XsqTools.isNull(getBankCardNumber())) {
            showTipsDialog("请输入银行卡号");
        } else if (reviseUIConfig.canReUploadImg && (
                XsqTools.isNull(getImgList()) || getImgList().size() < 4)) {
            // Reached when image upload is on and the list is null or holds fewer than 4 images,
            // so 3 images still prompt here.
            showTipsDialog("请上传照片");
        } else if (reviseUIConfig.canReUploadImg && !isImgUploaded()) {
            // Enough images are present but isImgUploaded is false, so the form is held back until
            // uploads finish.
            showTipsDialog("照片正在上传中..");
        } else if (!(reviseUIConfig.canReEmail && !XsqTools.isNull(getEmail()) && !XsqTools.isVaildEmail(getEmail()))) {
            // Email is optional. The form passes unless email is editable, non-empty and rejected
            // by XsqTools.isVaildEmail, so an empty email passes even when editable.
            validate = true;
        } else {
            showTipsDialog("请输入正确的邮箱");
        }
        return validate;
    }
}
