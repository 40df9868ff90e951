/*
 * Declares, as a Retrofit service interface, the HTTP requests the client sends to one backend,
 * plus two absolute WeChat and Weibo URLs. The backend calls cover sign-up and login, home data,
 * events and prices, ticket posting and settlement, distribution buying and selling, orders,
 * wallet, messages and account details. Retrofit.create builds the implementation and turns each
 * method's annotations into a request. @FormUrlEncoded with @Field or @FieldMap yields a form
 * body, @Path fills the URL, and the type inside Call is the response type a converter must
 * produce. Each returned Call runs once through execute or enqueue, and clone gives a fresh one to
 * retry. Most methods also carry an ApiType integer alongside their path.
 */
package dalralor.sysazo.seller.okhttpnetwork.api;

import dalralor.sysazo.seller.activity.account.revice.PerfectCompanyInfoModel;
import dalralor.sysazo.seller.activity.account.revice.PersonInfoModel;
import dalralor.sysazo.seller.activity.distribution.model.DisHangTicketModel;
import dalralor.sysazo.seller.activity.distribution.model.DisOrderDetailPModel;
import dalralor.sysazo.seller.activity.distribution.model.DisOrderPack;
import dalralor.sysazo.seller.activity.distribution.model.DisSettlementPreviewModel;
import dalralor.sysazo.seller.activity.distribution.model.DisTckModel;
import dalralor.sysazo.seller.activity.distribution.model.DisUserOrderDetail;
import dalralor.sysazo.seller.activity.distribution.model.ProcurementDetailPModel;
import dalralor.sysazo.seller.activity.distribution.model.PurchaseOrderPack;
import dalralor.sysazo.seller.activity.distribution.model.StockModel;
import dalralor.sysazo.seller.activity.distribution.model.TickStockModel;
import dalralor.sysazo.seller.activity.distribution.store.model.DisGoodsDetailParentModel;
import dalralor.sysazo.seller.fragment.addtck.edit.model.ExpireDate;
import dalralor.sysazo.seller.fragment.addtck.edit.model.SettlementPreviewModel;
import dalralor.sysazo.seller.model.ActiviesResponse;
import dalralor.sysazo.seller.model.BaseDataModel;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.Comments;
import dalralor.sysazo.seller.model.CreateTwoQiModel;
import dalralor.sysazo.seller.model.LiveEvents;
import dalralor.sysazo.seller.model.LoginResponse;
import dalralor.sysazo.seller.model.MobileSmsCheckModel;
import dalralor.sysazo.seller.model.OrderDetailedList;
import dalralor.sysazo.seller.model.OrderInfoModel;
import dalralor.sysazo.seller.model.OrderList;
import dalralor.sysazo.seller.model.ProcessDataList;
import dalralor.sysazo.seller.model.ProgresseResponse;
import dalralor.sysazo.seller.model.RechargeModel;
import dalralor.sysazo.seller.model.SellerInfo;
import dalralor.sysazo.seller.model.ShareModel;
import dalralor.sysazo.seller.model.SimpleMessageModel;
import dalralor.sysazo.seller.model.UserAccInfo;
import dalralor.sysazo.seller.model.addticket.PaymentOrderModel;
import dalralor.sysazo.seller.model.addticket.PostponeStateModel;
import dalralor.sysazo.seller.model.addticket.PrivilegeNumRespModel;
import dalralor.sysazo.seller.model.addticket.PrivilegeRespModel;
import dalralor.sysazo.seller.model.addticket.SettlementRespModel;
import dalralor.sysazo.seller.model.distribution.DisListResponse;
import dalralor.sysazo.seller.model.distribution.OrderResponse;
import dalralor.sysazo.seller.model.distribution.PriceResponse;
import dalralor.sysazo.seller.model.distribution.PurchaseOrderList;
import dalralor.sysazo.seller.model.distribution.SessionResponse;
import dalralor.sysazo.seller.model.distribution.TickPriceResponse;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.model.entity.ActivieEventsResponse;
import dalralor.sysazo.seller.model.entity.AppUpdateInfoResponse;
import dalralor.sysazo.seller.model.entity.AreaDetaillResponse;
import dalralor.sysazo.seller.model.entity.BailPayInfoResponse;
import dalralor.sysazo.seller.model.entity.GetCitiesResponse;
import dalralor.sysazo.seller.model.entity.GetReparationResponse;
import dalralor.sysazo.seller.model.entity.GetSearchKeyResponse;
import dalralor.sysazo.seller.model.entity.GetVenueResponse;
import dalralor.sysazo.seller.model.entity.PostCashdetailResponse;
import dalralor.sysazo.seller.model.entity.QRResponse;
import dalralor.sysazo.seller.model.entity.RchgPaymentsResponse;
import dalralor.sysazo.seller.model.entity.SimpleActivieResponse;
import dalralor.sysazo.seller.model.entity.SystemMsgResponse;
import dalralor.sysazo.seller.model.entity.UnpaySettlementResponse;
import dalralor.sysazo.seller.model.entity.UserMsgResponse;
import dalralor.sysazo.seller.model.entity.Wallet.BailResponse;
import dalralor.sysazo.seller.model.entity.Wallet.WalletResponse;
import dalralor.sysazo.seller.model.entity.WalletInfoResponse;
import dalralor.sysazo.seller.model.entity.addtck.GetTopTagResponse;
import dalralor.sysazo.seller.model.entity.addtck.PriceDetailResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisCompleteResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisInfoResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisPreviewResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisPriceDetailResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisRightsResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisSettlementResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisSysParamsResponse;
import dalralor.sysazo.seller.model.entity.distribution.DisTicketChangeResponse;
import dalralor.sysazo.seller.model.entity.distribution.OrderTimeResponse;
import dalralor.sysazo.seller.model.entity.distribution.PayResponse;
import dalralor.sysazo.seller.model.entity.grabtck.LockingOrNotPaidSeekTckResponse;
import dalralor.sysazo.seller.model.entity.grabtck.SeekTckDetailsResponse;
import dalralor.sysazo.seller.model.entity.grabtck.SeekTckListResponse;
import dalralor.sysazo.seller.model.entity.home.HomeBannerResp;
import dalralor.sysazo.seller.model.entity.home.HomeDataResp;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.model.hptwh.detail.UserTickets;
import dalralor.sysazo.seller.model.ht.ActivityInfo;
import dalralor.sysazo.seller.model.ht.InventoryModel;
import dalralor.sysazo.seller.model.ht.NeedLiveSendParent;
import dalralor.sysazo.seller.model.ht.SettleTicket;
import dalralor.sysazo.seller.model.ht.TckExchangeInfo;
import dalralor.sysazo.seller.model.order.Order;
import dalralor.sysazo.seller.model.order.OrderValidation;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.annotation.ApiType;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Every member is an abstract declaration, so request behaviour comes only from annotations that
 * Retrofit reads when a method is first invoked. Paths starting with a slash replace the base
 * URL's path, while the few written without one are appended to it.
 */
public interface Api {

    //100 验证手机
    @ApiType(100)
    @FormUrlEncoded
    @POST("/agent/index/index/postSmsCode")
    Call<MobileSmsCheckModel> getSmsCode(@Field("mobile") String mobile, @Field("frm") String frm);

    @ApiType(107)
    @FormUrlEncoded
    @POST("/agent/index/index/postMobileSnsCheck")
    Call<MobileSmsCheckModel> checkSNS(@Field("mobile") String mobile,
                                       @Field("snsCd") String snsCd,
                                       @Field("sn") String sn);

    //101 首页数据
    @ApiType(101)
    @FormUrlEncoded
    @POST("/agent/index/index/homeData")
    Call<HomeDataResp> homeData(@Field("lastUpdate") String timeStamp,
                                @Field("isLive") int isLive);

    //106 验证登录
    @ApiType(106)
    @FormUrlEncoded
    @POST("/agent/index/index/login")
    Call<LoginResponse> login(@Field("token") String token);

    //105 首页Banner
    @ApiType(105)
    @POST("/agent/index/index/getHomeBanner")
    Call<HomeBannerResp> banner();

    @POST("/agent/activity/isNeedLiveSend")
    Call<NeedLiveSendParent> isNeedLiveSend();

    /**
     * page and rowNum are ints that Retrofit writes as decimal text; for example page 2 and rowNum
     * 20 produce the body page=2&rowNum=20. Like isNeedLiveSend, it has no ApiType.
     */
    @FormUrlEncoded
    @POST("/agent/activity/liveEvents")
    Call<LiveEvents> liveEvents(@Field("page")int page,@Field("rowNum")int rowNum);


    //116 获取当前演出场次
    @ApiType(116)
    @FormUrlEncoded
    @POST("/agent/ticket/act/activityEvents")
    Call<ActivieEventsResponse> activityEvents(@Field("actCode") String actCode);

    //116 获取分销演出场次
    @ApiType(116)
    @FormUrlEncoded
    @POST("/agent/ticket/act/activityEvents")
    Call<ActivieEventsResponse> disActivityEvents(@Field("actCode") String actCode,
                                                  @Field("eventIds") String eventIds);

    /**
     * saleId is the only form key. The Java parameter is named id, but the key on the wire comes
     * from the annotation, so renaming the parameter changes nothing in the request.
     */
    @ApiType(125)
    @FormUrlEncoded
    @POST("/agent/ticket/index/getPrivilegeNum")
    Call<PrivilegeNumRespModel> getPrivilegeNum(@Field("saleId") String id);

    //128 标签列表
    @ApiType(128)
    @POST("/agent/index/index/getTopTag")
    Call<GetTopTagResponse> getTopTag();


    //129 获取用户消息(统计未读信息)
    @ApiType(129)
    @FormUrlEncoded
    @POST("/agent/message/index/postUserMsg")
    Call<UserMsgResponse> userMsg(@Field("page") int page,
                                  @Field("rowNum") int rowNum);


    //130 获取系统消息(统计未读信息)
    @ApiType(130)
    @FormUrlEncoded
    @POST("/agent/message/index/postSystemMsg")
    Call<SystemMsgResponse> systemMsg(@Field("page") int page,
                                      @Field("rowNum") int rowNum);

    //131 消息回执
    @ApiType(131)
    @FormUrlEncoded
    @POST("/agent/message/index/postMsgReceipt")
    Call<BaseModel> msgReceipt(@Field("lastId") String lastId);

    //132 求票详情
    @ApiType(132)
    @FormUrlEncoded
    @POST("/agent/ticket/grab/seekTckDetails")
    Call<SeekTckDetailsResponse> seekTckDetails(@Field("seekTckId") String seekTckId);


    //113 卖家释放求票
    @ApiType(113)
    @FormUrlEncoded
    @POST("/agent/ticket/grab/releaseSeekTck")
    Call<BaseModel> releaseSeekTck(@Field("seekTckId") String seekTckId);



    /**
     * 卖家锁定求票
     */
    @ApiType(134)
    @FormUrlEncoded
    @POST("/agent/ticket/grab/lockingSeekTck")
    Call<LockingOrNotPaidSeekTckResponse> lockingSeekTck(@Field("seekTckId") String seekTckId);
    /**
     * 卖家未支付求票
     */
    @ApiType(114)
    @POST("/agent/ticket/grab/notPaidSeekTck")
    Call<LockingOrNotPaidSeekTckResponse> notPaidSeekTck();

    //102 简单演出数据
    @ApiType(102)
    @FormUrlEncoded
    @POST("/agent/ticket/act/postSimpleActivies")
    Call<SimpleActivieResponse> simpleActivies(@FieldMap ParamMap paramMap);


    //133 抢票确定
    @ApiType(133)
    @FormUrlEncoded
    @POST("/agent/ticket/grab/grabTckConfirm")
    Call<BaseModel> grabTckConfirm(@Field("token")String token);

    //135 未完成结算(废弃)
    @ApiType(135)
    @Deprecated
    @POST("/agent/ticket/index/postUnpaySettlement")
    Call<UnpaySettlementResponse> unpaySettlement();

    //222 报送物流信息
    @ApiType(222)
    @FormUrlEncoded
    @POST("/agent/distribution/order/disOrderDelivery")
    Call<BaseModel> disOrderDelivery(@Field("orderId") String orderId,
                                     @Field("exsheetId") String exsheetId,
                                     @Field("type") String type,
                                     @Field("orderType") String orderType);


    //103 获取所有演出场次
    @ApiType(103)
    @FormUrlEncoded
    @POST("/agent/ticket/act/postActivies")
    Call<ActiviesResponse> activies(@FieldMap ParamMap paramMap);

    //104 场馆
    @ApiType(104)
    @FormUrlEncoded
    @POST("/agent/ticket/index/postVenues")
    Call<GetVenueResponse> venues(@FieldMap ParamMap paramMap);

    //109 找回密码
    @ApiType(109)
    @FormUrlEncoded
    @POST("/agent/index/index/postFindPwd")
    Call<BaseModel> findPWD(@FieldMap ParamMap paramMap);

    //318 注册
    @ApiType(318)
    @FormUrlEncoded
    @POST("/agent/index/index/postRegisterNew")
    Call<BaseModel> postRegisterNew(@Field("mobile") String phone,
                                   @Field("pwd") String pwd,
                                   @Field("smsCd") String smsCd,
                                   @Field("sn") String sn);

    //108 注册
    @ApiType(108)
    @FormUrlEncoded
    @POST("/agent/index/index/postRegister")
    Call<LoginResponse> register(@FieldMap ParamMap paramMap);
    /**
     * Shares ApiType 108 with register, so the tag alone cannot tell the two apart. It posts to
     * the same postRegisterNew path as postRegisterNew (318), but it takes a ParamMap and expects
     * LoginResponse instead of BaseModel. A null map, key or value makes Retrofit throw
     * IllegalArgumentException when the call runs, before anything is sent.
     */
    @ApiType(108)
    @FormUrlEncoded
    @POST("/agent/index/index/postRegisterNew")
    Call<LoginResponse> registerNew(@FieldMap ParamMap paramMap);
    //110/111 账户信息
    @ApiType(110)
    @FormUrlEncoded
    @POST("/agent/member/index/postAccOpenPsnNew")
    Call<BaseModel> accOpenPsn(@FieldMap ParamMap paramMap);

    /**
     * Posts to the organisation path, where accOpenPsn (110) posts to the personal one; both send
     * a caller-built ParamMap and get BaseModel back. Every map entry becomes one form field, so
     * the caller alone decides which keys go out.
     */
    @ApiType(111)
    @FormUrlEncoded
    @POST("/agent/member/index/postAccOpenOrgNew")
    Call<BaseModel> accOpenOrg(@FieldMap ParamMap paramMap);

    //112 求票列表
    @ApiType(112)
    @FormUrlEncoded
    @POST("/agent/ticket/grab/seekTckList")
    Call<SeekTckListResponse> seekTckList(@Field("page") String page,
                                          @Field("rowNum") String rowNum,
                                          @Field("key") String key);
    //115 获取演出详情
    @ApiType(115)
    @GET("/agent/ticket/act/getActivityDetail/{actId}")
    Call<ActivieDetailResponse> activityDetail(@Path("actId") String actId);

    @ApiType(121)
    @Deprecated
    @FormUrlEncoded
    @POST("/agent/ticket/index/postSettlement")
    Call<SettlementRespModel> settlement(@FieldMap ParamMap paramMap);

    //122 取消结算的订单
    @ApiType(122)
    @FormUrlEncoded
    @POST("/agent/ticket/index/postCancelSettlement")
    Call<BaseModel> cancelSettlement(@Field("saleId") String saleId);


    //117 获取演出价格
    @ApiType(117)
    @FormUrlEncoded
    @POST("/agent/ticket/act/priceDetail")
    Call<PriceDetailResponse> price(@Field("eventId") String eventId,
                                    @Field("pId") String pId);


    //118 获取演出区域
    @ApiType(118)
    @FormUrlEncoded
    @POST("/agent/ticket/act/postAreaDetail")
    Call<AreaDetaillResponse>areaDetail(@Field("eventId") String actId,
                                        @Field("dId") String dId);


    //123 赔付金额
    @ApiType(123)
    @FormUrlEncoded
    @POST("/agent/ticket/money/postBailPayInfo")
    Call<BailPayInfoResponse> bailPayInfo(@Field("saleId") String saleId,
                                          @Field("priCode") String priCode);

    //124 结算确认
    @ApiType(124)
    @Deprecated
    @FormUrlEncoded
    @POST("/agent/ticket/index/postSaleConfirm")
    Call<WalletInfoResponse> saleConfirm(@FieldMap ParamMap paramMap);

    //124 结算确认V38
    @ApiType(124)
    @FormUrlEncoded
    @POST("/agent/ticket/index/postSaleConfirmV38")
    Call<BaseDataModel<ShareModel>> saleConfirmV38(@FieldMap ParamMap paramMap);


    //126 获取保险列表
    @ApiType(126)
    @FormUrlEncoded
    @POST("/agent/ticket/index/getPrivilegeList")
    Call<PrivilegeRespModel> getPrivilegeList(@FieldMap ParamMap paramMap);

    //127 出现错误的演出名
    @ApiType(127)
    @FormUrlEncoded
    @POST("/agent/ticket/index/postEventError")
    Call<BaseModel> postEventError(@FieldMap ParamMap paramMap);

    //141
    @ApiType(141)
    @FormUrlEncoded
    @POST("/agent/order/index/customerservSellInfo")
    Call<BaseModel> customerservSellInfo(@FieldMap ParamMap paramMap);


    //140 模糊查询
    @ApiType(140)
    @FormUrlEncoded
    @POST("/agent/ticket/index/getSearchKey")
    Call<GetSearchKeyResponse> getSearchKey(@Field("key") String key,@Field("rowNum") String rowNum);

    /**
     * postSendTickets (212) and postDeployLastTickets (213) both post a ParamMap under
     * /agent/order/index and reply with the generic BaseModel. Any data the caller needs
     * afterwards has to come from another call.
     */
    @ApiType(212)
    @FormUrlEncoded
    @POST("/agent/order/index/postSendTickets")
    Call<BaseModel> postSendTickets(@FieldMap ParamMap paramMap);

    //213
    @ApiType(213)
    @FormUrlEncoded
    @POST("/agent/order/index/postDeployLastTickets")
    Call<BaseModel> postDeployLastTickets(@FieldMap ParamMap paramMap);

    //148 免费发起保护
    @ApiType(148)
    @FormUrlEncoded
    @POST("/agent/member/money/postDepositFree")
    Call<BaseModel> depositFree(@FieldMap ParamMap paramMap);



    //119 谅解书
    @ApiType(119)
    @FormUrlEncoded
    @POST("/agent/ticket/index/getReparation")
    Call<GetReparationResponse> getReparation(@Field("actCode") String actCode,
                                              @Field("eventId") String eventId,@Field("pattern") String pattern);

    /**
     * bankInfo is a single string field, so the caller must pack whatever it wants to send into
     * that one value. Form encoding percent-escapes characters such as & and =, so they cannot
     * split the value into extra fields.
     */
    @ApiType(301)
    @FormUrlEncoded
    @POST("/agent/member/money/postAoEBankCard")
    Call<BaseModel> postAoEBankCard(@Field("bankInfo") String bankInfo);

    //获取提现明细
    @ApiType(303)
    @FormUrlEncoded
    @POST("/agent/member/money/postCashdetail")
    Call<PostCashdetailResponse> postCashdetail(@Field("order") String order,
                                                @Field("type") String type,
                                                @Field("rowNum") String rowNum,
                                                @Field("page") String page);

    //获取提现管理
    @ApiType(302)
    @FormUrlEncoded
    @POST("/agent/member/money/postWalletDataNew")
    Call<WalletResponse> postWalletData(@Field("rowNum") String rowNum,
                                        @Field("page") String page,
                                        @Field("startTime") String startTime,
                                        @Field("endTime") String endTime,
                                        @Field("code") String code);

    //提现
    @ApiType(305)
    @FormUrlEncoded
    @POST("/agent/member/money/postWithdrawalNew")
    Call<BaseModel> postWithdrawal(@Field("withdrawalInfo") String withdrawalInfo);

    //获取钱包信息
    @ApiType(307)
    @FormUrlEncoded
    @POST("/agent/member/money/postWalletInfo")
    Call<WalletInfoResponse> postWalletInfo(@Field("reqTp") String reqTp);

    //成功保险列表
    @ApiType(308)
    @FormUrlEncoded
    @POST("/agent/member/fixed/postProtectionData")
    Call<BailResponse> postProtectionData(@Field("rowNum") String rowNum,
                                          @Field("page") String page);

    //获取转入方式信息
    @ApiType(151)
    @GET("/agent/member/money/getRchgPayments")
    Call<RchgPaymentsResponse> rchgPayments();

    /**
     * Sends eventId, pageNum, pageSize, typePrice and dId, with Retrofit adding them in parameter
     * order. Paging here uses pageNum and pageSize as Strings, whereas liveEvents and
     * sellerComment pass page and rowNum as ints.
     */
    @ApiType(311)
    @FormUrlEncoded
    @POST("/agent/distribution/buy/postDisTicList")
    Call<TickPriceResponse> postDisTicList(@Field("eventId") String eventId,
                                           @Field("pageNum") String pageNum,
                                           @Field("pageSize") String pageSize,
                                           @Field("typePrice") String typePrice,@Field("dId") String dId);

    /**
     * Takes only eventId and returns PriceResponse. postDisTicList sends the same eventId key but
     * adds typePrice, dId and paging fields.
     */
    @ApiType(312)
    @FormUrlEncoded
    @POST("/agent/distribution/buy/postDisPricList")
    Call<PriceResponse> postDisPricList(@Field("eventId") String eventId);

    /**
     * Searches by orderId but returns WalletResponse, the type postWalletData also returns. Code
     * that reads the paged wallet list can therefore read this single-order result the same way.
     */
    @ApiType(306)
    @FormUrlEncoded
    @POST("/agent/member/money/postSearchOrder")
    Call<WalletResponse> postSearchOrder(@Field("orderId") String orderId);
    //获取充值方式信息
    @ApiType(150)
    @GET("/agent/member/money/getDepositPayments")
    Call<RchgPaymentsResponse> depositPayments();
    //cmb217
    @POST("/agent/member/cmb217/postCreateCmb217")
    Call<CreateTwoQiModel> postCreateCmb217();

    /**
     * recharg (144) and protectionLevel (143) post to different paths, but both return
     * RechargeModel, so their replies can be handled alike. The ParamMap supplies every field, and
     * an empty map sends an empty form body.
     */
    @ApiType(144)
    @FormUrlEncoded
    @POST("/agent/member/money/recharge")
    Call<RechargeModel> recharg(@FieldMap ParamMap paramMap);

    //143
    @ApiType(143)
    @FormUrlEncoded
    @POST("/agent/member/fixed/postProtectionLevel")
    Call<RechargeModel> protectionLevel(@FieldMap ParamMap paramMap);

    //145
    @ApiType(145)
    @POST("/agent/member/fixed/postOpenProtection")
    Call<BaseModel> openProtection();

    //142
    @ApiType(142)
    @FormUrlEncoded
    @POST("/agent/member/money/postWalletPay")
    Call<BaseModel> walletPay(@FieldMap ParamMap paramMap);

    //146 获取二维码
    @ApiType(146)
    @FormUrlEncoded
    @POST("/agent/order/postQRCode")
    Call<QRResponse> qrCode(@FieldMap ParamMap paramMap);

    //149 重置密码
    @ApiType(149)
    @FormUrlEncoded
    @POST("/agent/member/index/postChppwdSet")
    Call<BaseModel> chppwdSet(@FieldMap ParamMap paramMap);

    //152 验证手机
    @ApiType(152)
    @FormUrlEncoded
    @POST("/agent/member/index/postChppwdCheck")
    Call<MobileSmsCheckModel> chppwdCheck(@FieldMap ParamMap paramMap);

    /**
     * 153 获取卖家评论
     */
    @ApiType(153)
    @FormUrlEncoded
    @POST("/agent/member/comment/getSellerComment")
    Call<Comments> sellerComment(@Field("page") int page, @Field("rowNum") int rowNum);
    /**
     * 147 获取卖家信息
     */
    @ApiType(147)
    @GET("/agent/member/comment/getSellerInfo")
    Call<SellerInfo> sellerInfo();
    /**
     * 155 获取系统参数
     */
    @ApiType(155)
    @FormUrlEncoded
    @POST("/agent/index/index/postSysParams")
    Call<String> sysParams(@Field("lastUpdate") String lastUpdate);


    /**
     * Like sysParams, it is declared Call<String>, so the result reaches the caller as text rather
     * than as a model class. The POST has no fields and therefore an empty body.
     */
    @ApiType(154)
    @POST("/agent/index/index/initApp")
    Call<String> initApp();
    //获取app更新信息
    @ApiType(136)
    @POST("/agent/index/index/postAppUpdateInfo")
    Call<AppUpdateInfoResponse> appUpdateInfo();

    /**
     *139 修改账户信息
     */
    @ApiType(139)
    @FormUrlEncoded
    @POST("/agent/member/index/postModifyUserAccInfo")
    Call<BaseModel> modifyUserAccinfo(@FieldMap ParamMap param);
    /**
     * 137 原手机验证
     */
    @ApiType(137)
    @FormUrlEncoded
    @POST("/agent/member/index/postChmobCheck")
    Call<MobileSmsCheckModel> chmobCheck(@FieldMap ParamMap paramMap);
    /**
     * 138 绑定新号
     */
    @ApiType(138)
    @FormUrlEncoded
    @POST("/agent/member/index/postChmobBind")
    Call<BaseModel> chmobBind(@FieldMap ParamMap paramMap);

    /**
     * 156 售票流程
     */
    @ApiType(156)
    @FormUrlEncoded
    @POST("/agent/order/index/postShippingInfo")
    Call<ProcessDataList> shippingInfo(@Field("orderId") String orderId,
                                       @Field("orderType") String orderType);
    /**
     * 158 城市列表
     */
    @ApiType(158)
    @GET("/agent/ticket/index/getCities")
    Call<GetCitiesResponse> cities();

    /**
     * The absolute https URL overrides the base URL, so this request goes straight to the WeChat
     * OAuth endpoint. wxUserinfo (160) declares the very same URL and parameter type and differs
     * only in name and ApiType.
     */
    @ApiType(159)
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<String> wxAuth(@FieldMap ParamMap paramMap);
    /**
     * 162
     */
    @ApiType(162)
    @GET("/agent/message/index/getSimpleMsg")
    Call<SimpleMessageModel> simpleMsg();
    //从新浪获取用户信息
    @ApiType(161)
    @GET("https://api.weibo.com/2/users/show.json")
    Call<String> sinaUsers(@FieldMap ParamMap paramMap);

    //微信登陆
    @ApiType(160)
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<String> wxUserinfo(@FieldMap ParamMap paramMap);

    /**
     * 165
     */
    @ApiType(165)
    @FormUrlEncoded
    @POST("/agent/distribution/member/accPersonDis")
    Call<BaseModel> accPersonDis(@Field("data") String s);

    /**
     * 167
     */
    @ApiType(167)
    @FormUrlEncoded
    @POST("/agent/distribution/member/postAccOpenOrg")
    Call<BaseModel> accOrgDis(@Field("data") String s);
    /**
     * 168
     */
    @ApiType(168)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postPrepare")
    Call<DisSettlementResponse> disPrepare(@FieldMap ParamMap paramMap);

    /**
     * 501
     */
    @ApiType(501)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postPrepareV39")
    Call<DisPreviewResponse> postPrepareV39(@FieldMap ParamMap paramMap);

    /**
     * 174
     */
    @ApiType(174)
    @FormUrlEncoded
    @POST("/agent/order/index/orderValidation")
    Call<OrderValidation> orderValidation(@Field("qrCode") String qrCode,
                                          @Field("sign") String sign);
    /**
     * Checks an order by orderCode and orderId and returns OrderValidation. orderValidation (174)
     * returns the same type for a qrCode and sign pair, so both verification routes share one
     * result model.
     */
    @ApiType(500)
    @FormUrlEncoded
    @POST("/agent/order/index/orderCodeVerify")
    Call<OrderValidation> orderCodeVerify(@Field("orderCode") String orderCode,
                                          @Field("orderId") String orderId);
    /**
     * 164
     */
    @ApiType(164)
    @FormUrlEncoded
    @POST("/agent/distribution/member/postPersonInfo")
    Call<DisInfoResponse> personDisInfo(@Field("isNew") int isNew);
    /**
     * 170
     */
    @ApiType(170)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postHandTickets")
    Call<DisCompleteResponse> disHandTickets(@Field("disSaleId") String disSaleId);

    /**
     * 170
     */
    @ApiType(170)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postCancelSettlement")
    Call<BaseModel> disCancelSettlement(@Field("disSaleId")String disId);
    /**
     * Deprecated, and it shares tag 169 with postUnSettlementV39. This method returns
     * DisSettlementResponse, as disPrepare (168) does, whereas the V39 call returns
     * DisPreviewResponse like postPrepareV39.
     */
    @Deprecated
    @ApiType(169)
    @POST("/agent/distribution/tickets/postUnSettlement")
    Call<DisSettlementResponse> disUnSettlement();

    /**
     * 169
     */
    @ApiType(169)
    @POST("/agent/distribution/tickets/postUnSettlementV39")
    Call<DisPreviewResponse> postUnSettlementV39();
    /**
     * 172
     */
    @ApiType(172)
    @POST("/agent/distribution/tickets/postSysParams")
    Call<DisSysParamsResponse> disSysParams();

    /**
     * 166
     */
    @ApiType(166)
    @FormUrlEncoded
    @POST("/agent/distribution/member/postOrgInfo")
    Call<DisInfoResponse> orgDisInfo(@Field("isNew") int isNew);
    /**
     * 163
     */
    @ApiType(163)
    @POST("/agent/distribution/member/getDisRights")
    Call<DisRightsResponse> disRights();

    //173
    @ApiType(173)
    @FormUrlEncoded
    @POST("/agent/ticket/act/priceDetailNew")
    Call<DisPriceDetailResponse> disPrice(@Field("eventId") String eventId,
                                          @Field("pId") String pId);


    /**
     * 176
     */
    @ApiType(176)
    @FormUrlEncoded
    @POST("/agent/order/index/postDepositConfirm")
    Call<PostponeStateModel> postDepositConfirm(@Field("orderId")String orderId,
                                                @Field("changeTime")String changTime,
                                                @Field("isLive") int isLive,
                                                @Field("password")String password,
                                                @Field("pwdType")int pwdType,
                                                @Field("deliveryStartTime")String st,
                                                @Field("deliveryEndTime")String et,
                                                @Field("deliveryMobile")String deliveryMobile);

    /**
     * 177
     */
    @ApiType(177)
    @FormUrlEncoded
    @POST("/agent/order/index/postDepositPrepare")
    Call<PaymentOrderModel> postDepositPrepare(@Field("orderId")String orderId);
    /**
     * Shares tag 177 with postDepositPrepare but posts to a different path. It returns
     * PostponeStateModel, the same type as postOrderDelayConfirm and postDepositConfirm, rather
     * than PaymentOrderModel.
     */
    @ApiType(177)
    @FormUrlEncoded
    @POST("/agent/order/index/postOrderDelayPrepare")
    Call<PostponeStateModel> postOrderDelayPrepare(@Field("orderId")String orderId);
    /**
     * Sends orderId, isLive as a decimal int, and changeTime. The parameter is spelled changTime,
     * but the form key is changeTime from the annotation. A null changeTime is dropped from the
     * body instead of being sent empty.
     */
    @ApiType(178)
    @FormUrlEncoded
    @POST("/agent/order/index/postOrderDelayConfirm")
    Call<PostponeStateModel> postOrderDelayConfirm(@Field("orderId")String orderId,
                                                   @Field("isLive")int isLive,
                                                   @Field("changeTime")String changTime);
    /**
     * Needs only orderId and returns ProgresseResponse. shippingInfo (156) posts to the same
     * /agent/order/index directory but also needs orderType and returns a ProcessDataList.
     */
    @ApiType(319)
    @FormUrlEncoded
    @POST("/agent/order/index/postCustomerService")
    Call<ProgresseResponse> postCustomerService(@Field("orderId") String orderId);

    //详情
    @ApiType(206)
    @FormUrlEncoded
    @POST("/agent/order/index/postUserOrders")
    Call<OrderDetailedList> postUserOrders(@FieldMap ParamMap paramMap);
    //订单列表新接口
    @ApiType(206)
    @FormUrlEncoded
    @POST("/agent/order/index/postUserOrdersNew")
    Call<OrderList> postUserOrdersNew(@FieldMap ParamMap paramMap);

    //211 订单详情
    @ApiType(211)
    @FormUrlEncoded
    @POST("/agent/order/index/postUserOrderDetailNew")
    Call<Order> postUserOrderDetailNew(@Field("orderId") String orderId);

    //323
    @ApiType(323)
    @FormUrlEncoded
    @POST("/agent/order/index/stubHubTWTckConfirmOrRefund")
    Call<BaseModel> stubHubTWTckConfirmOrRefund(@Field("orderId") String orderId, @Field("type") int type);

    //204
    @ApiType(204)
    @FormUrlEncoded
    @POST("/agent/ticket/data/postUserTicketsDetail")
    Call<HangTicketD> postUserTicketsDetail(@FieldMap ParamMap paramMap);
    //201
    @ApiType(201)
    @FormUrlEncoded
    @POST("/agent/ticket/data/postUserTickets")
    Call<UserTickets> postUserTickets(@FieldMap ParamMap paramMap);
    //207 置顶
    @ApiType(207)
    @FormUrlEncoded
    @POST("/agent/ticket/data/setUserTckTop")
    Call<BaseModel> setUserTckTop(@Field("tckId") String tckId, @Field("frmCode") String frmCode);
    // 504
    @ApiType(504)
    @FormUrlEncoded
    @POST("/agent/order/index/postUserLocalOrders")
    Call<OrderInfoModel> postGetOrderInfo(@Field("orderId") String orderId, @Field("rowNum") String rowNum);

    /**
     * 181 获取城市信息
     */
    @ApiType(181)
    @POST("/agent/member/index/getAgentCityCode")
    Call<GetCitiesResponse> getAgentCityCode();
    // 182
    @ApiType(182)
    @FormUrlEncoded
    @POST("/agent/member/index/postPersonInfo")
    Call<PersonInfoModel> postPersonInfo(@Field("account") String account);
    /**
     * Posts whatever the ParamMap holds and returns BaseModel. postPersonInfo (182) reads person
     * data by account into a PersonInfoModel.
     */
    @ApiType(183)
    @FormUrlEncoded
    @POST("/agent/member/index/postPersonComplete")
    Call<BaseModel> postPersonComplete(@FieldMap ParamMap paramMap);

    //120 用户账户信息
    @ApiType(120)
    @POST("/agent/member/index/postUserAccInfo")
    Call<UserAccInfo> postUserAccInfo();

    //179
    @ApiType(179)
    @POST("/agent/member/index/postAccInfoGet")
    Call<PersonInfoModel> postAccInfoGet();

    //180
    @ApiType(180)
    @FormUrlEncoded
    @POST("/agent/member/index/postAccInfoUpdate")
    Call<BaseModel> postAccInfoUpdate(@FieldMap ParamMap paramMap);

    /**
     * Has no ApiType and no fields, so its POST body is empty. It is the read counterpart of
     * postCompanyNewInfoUpdate below, returning PerfectCompanyInfoModel.
     */
    @POST("/agent/member/index/postCompanyNewInfoGet")
    Call<PerfectCompanyInfoModel> postCompanyNewInfoGet();

    /**
     * Form fields come only from the ParamMap. Retrofit rejects a null map, a null key or a null
     * value with IllegalArgumentException when the call runs, before any network traffic.
     */
    @FormUrlEncoded
    @POST("/agent/member/index/postCompanyNewInfoUpdate")
    Call<BaseModel> postCompanyNewInfoUpdate(@FieldMap ParamMap paramMap);

    /**
     * Posts a ParamMap to postTurnToCompany, in the same way postCompanyNewInfoUpdate does. None
     * of the company calls from here to pubNotice carries an ApiType.
     */
    @FormUrlEncoded
    @POST("/agent/member/index/postTurnToCompany")
    Call<BaseModel> postTurnToCompany(@FieldMap ParamMap paramMap);

    /**
     * infoGetType is an int written in decimal, so infoGetType 2 sends infoGetType=2. The reply
     * reuses PersonInfoModel, which postPersonInfo and postAccInfoGet also return.
     */
    @FormUrlEncoded
    @POST("/agent/member/index/postTurnToCompanyInfoGet")
    Call<PersonInfoModel> postTurnToCompanyInfoGet(@Field("infoGetType") int infoGetType);

    //修改昵称
    @FormUrlEncoded
    @POST("/agent/member/index/postEditNickName")
    Call<BaseModel> postEditNickName(@Field("nickName") String nickName);

    /**
     * Sends two fields, eventId and notice. Form encoding percent-escapes any & or = in the
     * notice, so the text arrives as one value. Like postEditNickName above, it has no ApiType.
     */
    @FormUrlEncoded
    @POST("/agent/index/activity/pubNotice")
    Call<BaseModel> pubNotice(@Field("eventId") String eventId, @Field("notice") String notice);

    /**
     * getOrderList (217) and getBuyOrderList (216) both post a ParamMap and return
     * OrderDetailedList, the same type postUserOrders (206) returns. One list handler can
     * therefore read all three.
     */
    @ApiType(217)
    @FormUrlEncoded
    @POST("/agent/distribution/order/getOrderList")
    Call<OrderDetailedList> getOrderList(@FieldMap ParamMap paramMap);

    /**
     * Differs from getOrderList only in path and tag. Which filter and paging keys are sent
     * depends entirely on the caller's ParamMap.
     */
    @ApiType(216)
    @FormUrlEncoded
    @POST("/agent/distribution/order/getBuyOrderList")
    Call<OrderDetailedList> getBuyOrderList(@FieldMap ParamMap paramMap);
    /**
     * Returns DisOrderPack for an orderId. The next method sends the same orderId key but answers
     * with DisUserOrderDetail.
     */
    @ApiType(218)
    @FormUrlEncoded
    @POST("/agent/distribution/order/postUserOrderDetail")
    Call<DisOrderPack> postDisOrderDetail(@Field("orderId") String orderId);
    /**
     * This path has no leading slash, so Retrofit appends it to the base URL's path. With a base
     * ending in /api/, the request goes to .../api/agent/distribution/...; a leading slash would
     * drop the /api/ segment. With a host-only base, both forms give the same URL.
     */
    @ApiType(236)
    @FormUrlEncoded
    @POST("agent/distribution/order/postUserOrderDetailNew")
    Call<DisUserOrderDetail> postDisUserOrderDetailNew(@Field("orderId") String orderId);
    /**
     * Takes orderId and returns PurchaseOrderPack. postDisOrderDetail sends the same field but
     * answers with DisOrderPack.
     */
    @ApiType(219)
    @FormUrlEncoded
    @POST("/agent/distribution/order/getBuyOrderDetail")
    Call<PurchaseOrderPack> getBuyOrderDetail(@Field("orderId") String orderId);

    /**
     * Sends an empty POST and returns RchgPaymentsResponse, the type rchgPayments and
     * depositPayments fetch with GET. Code that lists payment options can read the result of any
     * of the three.
     */
    @ApiType(314)
    @POST("/agent/distribution/buy/getPayType")
    Call<RchgPaymentsResponse> getPayType();
    /**
     * Cancels by orderId alone and replies with BaseModel. createPay, by contrast, identifies its
     * target only through a token field.
     */
    @ApiType(315)
    @FormUrlEncoded
    @POST("/agent/distribution/order/cancleOrder")
    Call<BaseModel> cancleOrder(@Field("orderId") String orderId);
    //创建订单
    @ApiType(313)
    @FormUrlEncoded
    @POST("/agent/distribution/buy/createOrder")
    Call<OrderResponse> createOrder(@Field("ticketsId") String taskId,
                                    @Field("quantity") String quantity,
                                    @Field("pattern") String pattern,
                                    @Field("mobile") String mobile,
                                    @Field("name") String name,
                                    @Field("stateCode") String stateCode,
                                    @Field("cityCode") String cityCode,
                                    @Field("countyCode") String countyCode,
                                    @Field("address") String address
    );

    //点击确认支付
    @ApiType(316)
    @FormUrlEncoded
    @POST("/agent/distribution/buy/createPay")
    Call<PayResponse> createPay(@Field("token") String token);

    /**
     *主buy列表
     */
    @ApiType(309)
    @FormUrlEncoded
    @POST("/agent/distribution/buy/postDisActList")
    Call<DisListResponse> postDisActList(@Field("pageNum") String pageNum,@Field("rowNum") String rowNum,@Field("key") String key);
    /**
     * 倒计时
     */
    @ApiType(317)
    @FormUrlEncoded
    @POST("/agent/distribution/order/postOrderTime")
    Call<OrderTimeResponse> postOrderTime(@Field("orderId") String orderId);

    /**
     * Another relative path, appended to the base URL's path like postDisUserOrderDetailNew. The
     * ParamMap supplies every field, and the reply is DisTckModel.
     */
    @ApiType(321)
    @FormUrlEncoded
    @POST("agent/distribution/buy/postDisBuyTckList")
    Call<DisTckModel> postDisBuyTckList(@FieldMap ParamMap paramMap);

    /**
     * ticketsId is the wire key for the id argument. postTicketsDetail at the end also sends
     * ticketsId, but under agent/distribution/tickets rather than buy, and it returns
     * DisGoodsDetailParentModel.
     */
    @ApiType(235)
    @FormUrlEncoded
    @POST("agent/distribution/buy/postDisBuyTckDetail")
    Call<ProcurementDetailPModel> postDisBuyTckDetail(@Field("ticketsId") String id);

    /**
     * Buy-side order detail by orderId, returned as DisOrderDetailPModel. Its path is relative,
     * like its neighbours.
     */
    @ApiType(234)
    @FormUrlEncoded
    @POST("agent/distribution/buy/postDisBuyOrderDetail")
    Call<DisOrderDetailPModel> postDisBuyOrderDetail(@Field("orderId") String orderId);

    /**
     * Sends a caller-built ParamMap and answers with PurchaseOrderList. Its relative path resolves
     * against the base URL as described for postDisUserOrderDetailNew.
     */
    @ApiType(322)
    @FormUrlEncoded
    @POST("agent/distribution/buy/postDisBuyOrderList")
    Call<PurchaseOrderList> postDisBuyOrderList(@FieldMap ParamMap paramMap);

    /**
     * Maps disttckid to ticketsId, leftCount to leftQuantity, and disPrice to disPrice, all as
     * Strings. Retrofit sends the text exactly as given, so a caller passing "12.50" posts
     * disPrice=12.50 and formatting is the caller's job.
     */
    @ApiType(227)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postTicketEditView")
    Call<DisSettlementPreviewModel> postTicketEditView(@Field("ticketsId") String disttckid,
                                                       @Field("leftQuantity") String leftCount,
                                                       @Field("disPrice") String disPrice);
    /**
     * postTicketsList (224), postEditTickets (228) and postUserTicketsList (223) each post a
     * caller-built ParamMap under /agent/distribution/tickets. They differ only in path, tag and
     * response type.
     */
    @ApiType(224)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postTicketsList")
    Call<DisHangTicketModel> postTicketsList(@FieldMap ParamMap paramMap);
    //edit post
    @ApiType(228)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postEditTickets")
    Call<BaseModel> postEditTickets(@FieldMap ParamMap paramMap);
    //purchase list
    @ApiType(223)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postUserTicketsList")
    Call<StockModel> postUserTicketsList(@FieldMap ParamMap paramMap);
    /**
     * Uses the postUserTicketsList path plus a New suffix, with tag 320 and TickStockModel in
     * place of StockModel. Retrofit maps each method on its own, so the two coexist without
     * conflict.
     */
    @ApiType(320)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postUserTicketsListNew")
    Call<TickStockModel> postUserTicketsListNew(@FieldMap ParamMap paramMap);
    /**
     * postDisTicketChange (226) and postTicketChangeNew (502) post a ParamMap to sibling paths and
     * both return BaseModel.
     */
    @ApiType(226)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postTicketChange")
    Call<BaseModel> postDisTicketChange(@FieldMap ParamMap paramMap);
    /**
     * Posts to the postTicketChangeNew path with the same signature as postDisTicketChange. Which
     * keys it needs is left entirely to the map.
     */
    @ApiType(502)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/postTicketChangeNew")
    Call<BaseModel> postTicketChangeNew(@FieldMap ParamMap paramMap);
    /**
     * Sends a single ticketsId field and reads the reply into DisTicketChangeResponse. Retrofit
     * omits the field when the argument is null, which leaves the form empty.
     */
    @ApiType(503)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/getTicketChange")
    Call<DisTicketChangeResponse> getDisTicketChange(@Field("ticketsId") String ticketsId);
    /**
     * Finishes a distribution order by orderId and replies with BaseModel. postDisComplaints below
     * passes its fields through a ParamMap instead.
     */
    @ApiType(220)
    @FormUrlEncoded
    @POST("/agent/distribution/order/disOrderFinish")
    Call<BaseModel> disOrderFinish(@Field("orderId") String orderId);
    //买家-客服
    @ApiType(221)
    @FormUrlEncoded
    @POST("/agent/distribution/order/postDisComplaints")
    Call<BaseModel> postDisComplaints(@FieldMap ParamMap paramMap);

    /**
     * postChangeTicketState (205) and postTicketChange (215) post ParamMaps under
     * /agent/ticket/data. postTicketChange shares its last path segment with the distribution call
     * postDisTicketChange, but the directories differ, so they are separate endpoints.
     */
    @ApiType(205)
    @FormUrlEncoded
    @POST("/agent/ticket/data/postChangeTicketState")
    Call<BaseModel> postChangeTicketState(@FieldMap ParamMap paramMap);
    //list
    @ApiType(215)
    @FormUrlEncoded
    @POST("/agent/ticket/data/postTicketChange")
    Call<BaseModel> postTicketChange(@FieldMap ParamMap paramMap);


    /**
     * 锁票
     */
    @ApiType(214)
    @FormUrlEncoded
    @POST("/agent/ticket/data/postSettleTicketChange")
    Call<SettleTicket> postSettleTicketChange(@FieldMap ParamMap map);


    /**
     * Sends actCode, eventId and eventTp as three string fields and returns ActivityInfo.
     */
    @ApiType(210)
    @FormUrlEncoded
    @POST("/agent/ticket/act/getActivityInfo")
    Call<ActivityInfo> getActivityInfo(@Field("actCode") String actCode,@Field("eventId") String eventId,@Field("eventTp") String eventTp);
    /**
     * Sends the same three fields and returns the same ActivityInfo as getActivityInfo, but under
     * /agent/distribution/tickets with tag 225. A caller can switch between the two by choosing
     * the method alone.
     */
    @ApiType(225)
    @FormUrlEncoded
    @POST("/agent/distribution/tickets/getActivityInfo")
    Call<ActivityInfo> getDisActivityInfo(@Field("actCode") String actCode,@Field("eventId") String eventId,@Field("eventTp") String eventTp);

    /**
     * Takes a caller-built ParamMap and returns InventoryModel; it is tag 202 in the
     * /agent/ticket/data group.
     */
    @ApiType(202)
    @FormUrlEncoded
    @POST("/agent/ticket/data/postUserActivitiesList")
    Call<InventoryModel> postUserActivitiesList(@FieldMap ParamMap paramMap);

    /**
     * The Java parameter is rowNum, but the form key is num, so getTopNum(5) posts num=5.
     */
    @ApiType(208)
    @FormUrlEncoded
    @POST("/agent/ticket/data/getTopNum")
    Call<BaseModel> getTopNum(@Field("num") int rowNum);

    /**
     * Sends eventId and deliveryTime and returns ExpireDate. deliveryTime travels in whatever text
     * format the caller supplies, because Retrofit applies no date conversion to a String field.
     */
    @ApiType(230)
    @FormUrlEncoded
    @POST("/agent/ticket/index/getSysDownTckEXPT")
    Call<ExpireDate> getSysDownTckEXPT(@Field("eventId") String eventId,
                                       @Field("deliveryTime") String deliveryTime);

    /**
     * Sends an empty-body POST and returns TckExchangeInfo. getTopNum above sends num, while this
     * call sends no fields.
     */
    @ApiType(209)
    @POST("/agent/ticket/data/getMyTopNum")
    Call<TckExchangeInfo> getMyTopNum();


    /**
     * postUnPaySettlementV38 (232) takes no fields, and postSettlementV38 (231) posts a ParamMap.
     * Both return SettlementPreviewModel, so one model type covers both replies.
     */
    @ApiType(232)
    @POST("/agent/ticket/index/postUnPaySettlementV38")
    Call<SettlementPreviewModel> postUnPaySettlementV38();

    /**
     * 预结算
     */
    @ApiType(231)
    @FormUrlEncoded
    @POST("/agent/ticket/index/postSettlementV38")
    Call<SettlementPreviewModel> postSettlementV38(@FieldMap ParamMap map);

    //performace
    @ApiType(310)
    @FormUrlEncoded
    @POST("/agent/distribution/buy/postDisEvnList")
    Call<SessionResponse> postDisEvnList(@Field("actCode") String actCode);
    //商品详情
    @ApiType(233)
    @FormUrlEncoded
    @POST("agent/distribution/tickets/postTicketsDetailNew")
    Call<DisGoodsDetailParentModel> postTicketsDetail(@Field("ticketsId")String id);
}
