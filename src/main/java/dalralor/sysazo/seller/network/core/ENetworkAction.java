package dalralor.sysazo.seller.network.core;

/**
 * @ClassName: ENetworkAction
 * @Description: 网络请求动作
 * 
 */
public enum ENetworkAction {

    /**
     * Each constant names one request action; the trailing comments record where it is used.
     */
    INIT_APP, // 初始化
    CANCEL_SETTLEMENT, // 取消结算
    SALE_CONFIRM, // 交易匹配，バザー交易确认
    CHANGE_TICKET_STATE, // 改变票券状态(出票, 非接, 已上传场内)， バザー-デプロイ
    TICKET_CHANGE, // 放弃换票
    SMS_NOTIFY, // 短信提醒
    SEND_TICKETS, // 发送本地票
    DEPLOY_LAST_TICKETS, // バザー最后一组出票上传
    QR_CODE, // 二维码
    SMS_CODE, // 短信校验码
    SMS_CHECK, // 短信验证
    LOGIN, // 登录
    REGISTER, // 注册
    FIND_PWD, // 找回密码
    MODIFY_USER_ACCINFO, // 修改用户信息
    CHMOB_CHECK, // 更换手机验证
    CHMOB_BIND, // 绑定手机
    ACC_OPEN_PSN, // 开通账户(个人后台)
    ACC_OPEN_ORG, // 开通账户(服务器后台)
    PAYMENT_ORDER_ID, // 支付需要的订单序列号(微信/支付宝)
    WITHDRAWAL, // 提现
    CHPPWD_CHECK,
    CHPPWD_SET,
    WALLET_PAY, // 钱包支付
    MSG_RECEIPT, // 消息回执
    RECHARG, // 服务器充值
    PROTECTION_LEVEL, // 托管程度, で使用
    CUSTOMERSERV_SELL_INFO, // 客服电话, での取得
    CITIES, // 获取城市列表, で使用
    ACTIVIES, // 获取活动列表, で使用
    SIMPLE_ACTIVIES, // 获取简版活动列表, で使用
    VENUES, // 获取场馆列表, で使用
    ACTIVITY_EVENTS, // 获取活动相关信息列表, で使用
    PRICE_DETAIL, // 获取价格列表, で使用
    AREA_DETAIL, // 获取席位详情, で使用
    SETTLEMENT, // 获取结算信息, の精算対象の操作, で使用
    UNPAY_SETTLEMENT, // 获取未付款项, の精算対象の操作, で使用
    BAIL_PAY_INFO, // 获取保证金支付信息, の精算対象の操作, で使用
    USER_ACTIVITIES, // 获取活动信息列表, 有効のチケットのMENU, で使用
    USER_TICKETS, // 获取用户票券列表, 有効のチケットのMENU, 第一のTAB, で使用
    USER_TICKETS_DETAIL, // 获取票券详情信息
    SETTLE_TICKET_CHANGE, // 可以交换票券，精算操作時に使用
    USER_ORDERS, // 获取订单列表, 配送状態のMENU
    USER_ORDER_DETAIL, // 获取订单详情, 配送中 - 处理中 - 已完成のLIST
    HOME_PAGE_DATA, // 获取首页信息
    APP_UPDATE_INFO, // 获取应用升级信息
    SIMPLE_MSG, // 获取简易消息列表
    USER_ACC_INFO, // 获取用户头像, 第一のTAB
    SELLER_INFO, // 获取卖家信息, 第一のTAB
    SELLER_COMMENT, // 获取卖家评论, 第一のTAB
    WALLET_INFO, // 获取zzVIEW钱包信息, 第二のTAB
    RCHG_PAYMENTS, // 获取zzVIEW钱包充值列表, 第二のTAB
    HIS_ACCOUNTS, // 获取zzVIEW钱包历史收入列表, 第二のTAB
    WALLET_DATA, // 获取钱包详细信息, 第二のTAB
    DEPOSIT_PAYMENTS, // 获取保证金列表, 第二のTAB
    DEPOSIT_FREE, // 是否无需保证金
    ACTIVITY_DETAIL, // 获取活动详细信息, 活动一覧詳細画面
    SEAT_MAP, // 获取场馆的查询地图(接口内有城市缺省, ユーザーのTOP画面),  活动一覧詳細画面
    USER_MSG, // 获取指定用户的消息, PCの究者のAPI, 第三のTAB
    SYSTEM_MSG, // 获取系统消息, PCの究者のAPI, 第三のTAB
    PROTECTION_DATA, // 获取菜单栏中的托管数据
    OPEN_PROTECTION, // 一键开启托管
    POST_CASHDETAIL, // 发送提现信息
    POST_SHIPPING_INFO, // 发送发货信息
    SYS_PARAMS,    // 获取系统参数
    USER_PROTOCOL, // 获取平台协议
    
	/**
	 * Each service has production, test and beta variants side by side, so a new environment needs
	 * all three constants.
	 */
	BAIL_OPEN_FEXED, // 保证金支付接口
	BAIL_OPEN_FEXED_TEST, // 保证金支付测试接口
	BAIL_OPEN_FEXED_BETA, // 保证金支付beta接口

	/**
	 * Same three-way split as the deposit payment constants above.
	 */
	IMAGE_UPLOAD, // 图片上传础接口
	IMAGE_UPLOAD_TEST, // 图片上传础测试接口
	IMAGE_UPLOAD_BETA, // 图片上传础beta接口
    
	/**
	 * These four are payment callback addresses rather than requests: deposit and zzVIEW top-up,
	 * each for WeChat and Alipay.
	 */
	WX_CALLBACK_URL, // 保证金 - 微信支付回调地址
	WX_RECHARGE_URL, // zzVIEW充值 - 微信支付回调地址
	ALI_CALLBACK_URL, // 保证金 - 支付宝支付回调地址
	ALI_RECHARGE_URL // zzVIEW充值 - 支付宝支付回调地址
}
