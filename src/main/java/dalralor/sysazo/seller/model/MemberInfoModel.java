package dalralor.sysazo.seller.model;

/**
 * The Class MemberInfoModel.
 * 会员资料
 */
public class MemberInfoModel {

	
	/** 头像URL. */
	public String avatarUrl;
	
	/** 生日. */
	public String birthDate;

	/** 昵称. */
	public String nickName;

	/** 性别ID. */
	public String sex;

	/** 性别名称. */
	public String sexName;

	/** Email. */
	public String bindingEmail;

	/** 手机号码. */
	public String bindingPhone;

	/** 是否开通钱包 . */
	public String isWalletActivated;
	
	
	

}
