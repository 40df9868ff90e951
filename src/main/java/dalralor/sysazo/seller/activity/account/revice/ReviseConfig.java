package dalralor.sysazo.seller.activity.account.revice;

/**
 * Every flag defaults to false, so a field is shown or editable only where a fragment turns its
 * flag on.
 */
public class ReviseConfig {

    public boolean canShowAccount;//是否显示账号
    public boolean canShowEmail;//是否显示邮箱
    public boolean canShowCompanyName;//是否显示公司名称
    public boolean canShowCompanyCode;//是否显示企业代码
    public boolean canShowRermitNumber;//是否显示许可证编号
    public boolean canShowTurnToCompanyBtn;//是否显示转换为企业的按钮
    public boolean canReName;//是否可编辑真实姓名
    public boolean canReIdCard;//是否可编辑身份证信息
    public boolean canReEmail;//是否可编辑邮箱
    public boolean canReRegAddress;//是否可编辑所属区域
    public boolean canReBankName;//是否可编辑银行名称
    public boolean canReSubName;//是否可编辑支行信息
    public boolean canReBankAccountName;//是否可编辑账户姓名
    public boolean canBankNumber;//是否可编辑银行卡信息
    public boolean canReCompanyName;//是否可编辑公司名
    public boolean canReCompanyCode;//是否可编辑企业代码
    public boolean canRePermitNumber;//是否可编辑许可证编号
    public boolean canReUploadImg;//是否可以重新上传照片
}
