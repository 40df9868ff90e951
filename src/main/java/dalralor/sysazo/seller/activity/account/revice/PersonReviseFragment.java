/*
 * Person-account variant of the revise form. It turns the revise type into a cached ReviseConfig
 * of visible and editable fields, then uses that config both to validate input and to choose which
 * fields go into the request. The config is built once per fragment unless updateUIConfig swaps
 * it, so verifyParams and loadRequestParams see the same flags.
 */
package dalralor.sysazo.seller.activity.account.revice;

import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.sysazo.tools.IdcardUtils;

public class PersonReviseFragment extends BaseReviseFragment {

    /**
     * Cached config; it is null until the first loadUIConfig call.
     */
    private ReviseConfig reviseUIConfig;

    @NonNull
    @Override
    synchronized protected ReviseConfig loadUIConfig() {
        // Lazy build under the method lock, so concurrent callers share one instance.
        if (reviseUIConfig == null) {
            reviseUIConfig = new ReviseConfig();
            int type = getReviseType();
            // Flags are tested in a fixed order (MODIFY, then FILL_DEFAULT, then EDIT) and the
            // first match wins. A type of 0x101 carries both MODIFY and FILL_DEFAULT but takes the
            // MODIFY branch, so it gets no turn-to-company button. A type with none of these bits
            // leaves every flag false.
            if ((type & ReviseActivity.REVISE_TYPE_MODIFY) == ReviseActivity.REVISE_TYPE_MODIFY) {
                reviseUIConfig.canShowAccount = true;
                reviseUIConfig.canShowEmail = true;
                reviseUIConfig.canReBankAccountName = true;
                reviseUIConfig.canReUploadImg = true;
                reviseUIConfig.canBankNumber = true;
                reviseUIConfig.canReSubName = true;
                reviseUIConfig.canReBankName = true;
                reviseUIConfig.canReEmail = true;
                reviseUIConfig.canReRegAddress = true;
                reviseUIConfig.canReName = true;
                reviseUIConfig.canReIdCard = true;
            }else if ((type&ReviseActivity.REVISE_TYPE_FILL_DEFAULT) == ReviseActivity.REVISE_TYPE_FILL_DEFAULT) {
                reviseUIConfig.canShowAccount = true;
                reviseUIConfig.canShowTurnToCompanyBtn = true;
                reviseUIConfig.canShowEmail = true;
                reviseUIConfig.canReBankAccountName = true;
                reviseUIConfig.canReUploadImg = true;
                reviseUIConfig.canBankNumber = true;
                reviseUIConfig.canReSubName = true;
                reviseUIConfig.canReBankName = true;
                reviseUIConfig.canReEmail = true;
                reviseUIConfig.canReRegAddress = true;
                reviseUIConfig.canReName = true;
                reviseUIConfig.canReIdCard = true;
            }else if ((type & ReviseActivity.REVISE_TYPE_EDIT) == ReviseActivity.REVISE_TYPE_EDIT) {
                reviseUIConfig.canShowAccount = true;
                reviseUIConfig.canShowTurnToCompanyBtn = true;
                reviseUIConfig.canShowEmail = true;
                reviseUIConfig.canBankNumber = true;
                reviseUIConfig.canReSubName = true;
                reviseUIConfig.canReBankName = true;
                reviseUIConfig.canReRegAddress = true;
                reviseUIConfig.canReEmail = true;
                reviseUIConfig.canReRegAddress = true;
            }
        }
        return reviseUIConfig;
    }

    @Override
    protected void updateUIConfig(@NonNull ReviseConfig reviseConfig) {
        // Replacing the cache here means later loadUIConfig calls return this object unchanged.
        reviseUIConfig = reviseConfig;
    }

    @Override
    protected ParamMap loadRequestParams() {
        ParamMap paramMap = new ParamMap();
        ReviseConfig config = loadUIConfig();
        // ID card and real name are sent only when editable, while the remaining fields are always
        // included.
        if (config.canReIdCard)
            paramMap.put("identification", getIdCard());
        if (config.canReName)
            paramMap.put("realName", getRealName());
        paramMap.put("cityCode", getCityCode());
        // If getBankInfo throws, the trace is printed and the request is built without bankInfo.
        try {
            paramMap.put("bankInfo", getBankInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The image list is sent as a JSON array string.
        paramMap.put("imagesList", new Gson().toJson(getImgList()));
        paramMap.put("email", getEmail());
        // commitType and accountType come from the cached user info, not from the form.
        paramMap.put("commitType",UserSharedValueUtils.getInstance().getUserInfo().getAgentData().getCommitType());
        paramMap.put("accountType",UserSharedValueUtils.getInstance().getUserInfo().getAccountType());
        return paramMap;
    }


    @Override
    protected boolean verifyParams() {
        boolean isValid = false;
        ReviseConfig config = loadUIConfig();
        // The ID card is checked first, with its own early returns: a blank value gets one tip and
        // a value rejected by IdcardUtils gets another.
        if (config.canReIdCard) {
            String idCard = getIdCard();
            if (XsqTools.isNull(idCard)) {
                showTipsDialog("请输入身份证号");
                return isValid;
            }
            if (!IdcardUtils.validateCard(idCard)) {
                showTipsDialog("身份证号码输入无效，\n请重新输入");
                return isValid;
            }
        }

        // Each branch shows one tip for the first editable required field that is blank, which
        // leaves isValid false.
        if (config.canReName && XsqTools.isNull(getRealName()))
            showTipsDialog("请输入真实姓名");
        else if (config.canReRegAddress && XsqTools.isNull(getCityCode()))
            showTipsDialog("请选择主营业务区域");
        else if (config.canReBankName && XsqTools.isNull(getBankName()))
            showTipsDialog("请选择银行名称");
        else if (config.canReSubName && XsqTools.isNull(getSubBankName()))
            showTipsDialog("请输入开户行");
        else if (config.canReBankAccountName && XsqTools.isNull(getAccountName()))
            showTipsDialog("请输入账户姓名");
        else if (config.canBankNumber && XsqTools.isNull(getBankCardNumber()))
            showTipsDialog("请输入银行卡号");
        else {
            if (config.canReUploadImg) {
                // At least three photos are required; for example, two uploaded photos still fail
                // with the upload tip.
                if (XsqTools.isNull(getImgList()) || getImgList().size() < 3) {
                    showTipsDialog("请上传照片");
                    return isValid;
                }
                if (!isImgUploaded()) {
                    showTipsDialog("照片正在上传中..");
                    return isValid;
                }
            }
            // 邮箱选填，填写时须格式正确
            if (config.canReEmail && !XsqTools.isNull(getEmail()) && !XsqTools.isVaildEmail(getEmail()))
                showTipsDialog("请输入正确的邮箱");
            else isValid = true;
        }

        // True only when every enabled check passed; any tip shown means false.
        return isValid;
    }
}
