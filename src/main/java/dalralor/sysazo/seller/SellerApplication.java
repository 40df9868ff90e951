/*
 * Sets up the app-wide helpers when the process starts and keeps a static handle to the running
 * application. Screens reach shared state through that handle. It serves several groups of
 * lookups: system parameter lists read through SysParamsSharedUtils, request addresses built from
 * the AppNetworkEnvironment base address plus a fixed path per action, the login history in
 * LoginAccDao, small values in shared preferences, and the encrypted token sent with requests. The
 * lookups keep no cache here; each call reads its source again.
 */
package dalralor.sysazo.seller;

import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.SystemUtils;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamHpOrderTabStatus;
import dalralor.sysazo.seller.model.sysParams.SysParamIndemnifyLevel;
import dalralor.sysazo.seller.model.sysParams.SysParamsModel;
import dalralor.sysazo.seller.database.bean.LoginAccBean;
import dalralor.sysazo.seller.database.dao.LoginAccDao;
import dalralor.sysazo.seller.network.core.EEnvironment;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.okhttpnetwork.api.AppNetworkEnvironment;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.shared.ShareValueUtils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysazo.tools.AppUtils;
import com.sysazo.tools.IyouLog;
import com.sysazo.tools.secret.AESCrypt;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The application: app-wide state that the screens share.
 */
public class SellerApplication extends Application {

    /**
     * Set in onCreate, so it is null for any code that runs before the application's onCreate.
     */
    private static SellerApplication instance;

    /**
     * The ticketsId of the link that launched the app, kept until the main screen opens it.
     */
    private String intentId;

    /**
     * Returns the handle stored by onCreate.
     */
    public static SellerApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The handle is set first so code reached from the init calls below can already use
        // instance(). AppUtils.init must come before IyouLog.init, because isDebug returns false
        // while no context is stored.
        instance = this;
        AppUtils.init(this);
        IyouLog.init(AppUtils.isDebug());
        ToastUtils.initToast(this);
        // Toast and HTTP helpers get the application once here, before any activity is created.
        HttpUtils.initHttp(this);
    }

    public Application getApplication() {
        return this;
    }

    public SharedPreferences getSharedPreferences() {
        // The same file as ShareValueUtils: the screens write a value through one and read it through the other.
        return getSharedPreferences(ShareValueUtils.FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    /**
     * The sale types a listing may have (system parameter SALE_TP).
     */
    public List<SysParamsModel> getSaleTp() {
        // Each call builds a new ParamLoader keyed by the parameter and reads the list again.
        return SysParamsSharedUtils.getInstance().getListSysParam(
                new ParamLoader<SysParamsModel>(EnumSystemParam.SALE_TP));
    }

    /**
     * The compensation levels offered to an account type (accTp) for a ticket type (ticketTp, "1"
     * for last tickets, "0" otherwise): the remark of the INDEMNIFY_LEVEL entry coded
     * accTp-ticketTp, empty when there is none.
     */
    public List<SysParamsModel> getPeifu(String accTp, String ticketTp) {
        // The whole INDEMNIFY_LEVEL list is read on every call and searched in stored order.
        List<SysParamIndemnifyLevel> levels = SysParamsSharedUtils.getInstance().getListSysParam(
                new ParamLoader<SysParamIndemnifyLevel>(EnumSystemParam.INDEMNIFY_LEVEL));
        for (SysParamIndemnifyLevel level : levels) {
            // Example: accTp "2" and ticketTp "1" look for code "2-1". The first entry with that
            // code and a non-null remark wins; a matching entry with no remark is passed over and
            // the search goes on.
            if (TextUtils.equals(accTp + "-" + ticketTp, level.getCode()) && level.getRemark() != null) {
                return level.getRemark();
            }
        }
        // A fresh empty list rather than null when nothing matches.
        return new ArrayList<SysParamsModel>();
    }

    /**
     * The tabs of the order list (system parameter HP_ORDER_TAB_STATUS).
     */
    public List<SysParamHpOrderTabStatus> getSysParamHpOrderTabStatuses() {
        // Same lookup as getSaleTp, here built as SysParamHpOrderTabStatus; the two getters below
        // differ only in the parameter key.
        return SysParamsSharedUtils.getInstance().getListSysParam(
                new ParamLoader<SysParamHpOrderTabStatus>(EnumSystemParam.HP_ORDER_TAB_STATUS));
    }

    /**
     * The tabs of the distribution (sell) order list.
     */
    public List<SysParamHpOrderTabStatus> getSysParamDistributionOrderTabStatuses() {
        return SysParamsSharedUtils.getInstance().getListSysParam(
                new ParamLoader<SysParamHpOrderTabStatus>(EnumSystemParam.DISTRIBUTION_ORDER_TAB_STATUS));
    }

    /**
     * The tabs of the purchase order list.
     */
    public List<SysParamHpOrderTabStatus> getSysParamPurchaseOrderTabStatuses() {
        return SysParamsSharedUtils.getInstance().getListSysParam(
                new ParamLoader<SysParamHpOrderTabStatus>(EnumSystemParam.PURCHASE_ORDER_TAB_STATUS));
    }

    /**
     * The old network layer's request paths, on the base address of the chosen environment.
     * ACTIVITY_DETAIL takes the activity id through createPhpUrl.
     */
    private static final Map<ENetworkAction, String> PATHS = new EnumMap<ENetworkAction, String>(ENetworkAction.class);

    static {
        // Filled once when the class loads; the EnumMap holds one path per action.
        PATHS.put(ENetworkAction.INIT_APP, "/agent/index/index/initApp");
        PATHS.put(ENetworkAction.CANCEL_SETTLEMENT, "/agent/ticket/index/postCancelSettlement");
        PATHS.put(ENetworkAction.SALE_CONFIRM, "/agent/ticket/index/postSaleConfirm");
        PATHS.put(ENetworkAction.CHANGE_TICKET_STATE, "/agent/ticket/data/postChangeTicketState");
        PATHS.put(ENetworkAction.TICKET_CHANGE, "/agent/ticket/data/postTicketChange");
        PATHS.put(ENetworkAction.SMS_NOTIFY, "/agent/order/index/getSmsNotify");
        PATHS.put(ENetworkAction.SEND_TICKETS, "/agent/order/index/postSendTickets");
        PATHS.put(ENetworkAction.DEPLOY_LAST_TICKETS, "/agent/order/index/postDeployLastTickets");
        PATHS.put(ENetworkAction.QR_CODE, "/agent/order/postQRCode");
        PATHS.put(ENetworkAction.SMS_CODE, "/agent/index/index/postSmsCode");
        PATHS.put(ENetworkAction.SMS_CHECK, "/agent/index/index/postMobileSnsCheck");
        PATHS.put(ENetworkAction.LOGIN, "/agent/index/index/login");
        PATHS.put(ENetworkAction.REGISTER, "/agent/index/index/postRegister");
        PATHS.put(ENetworkAction.FIND_PWD, "/agent/index/index/postFindPwd");
        PATHS.put(ENetworkAction.MODIFY_USER_ACCINFO, "/agent/member/index/postModifyUserAccInfo");
        PATHS.put(ENetworkAction.CHMOB_CHECK, "/agent/member/index/postChmobCheck");
        PATHS.put(ENetworkAction.CHMOB_BIND, "/agent/member/index/postChmobBind");
        PATHS.put(ENetworkAction.ACC_OPEN_PSN, "/agent/member/index/postAccOpenPsn");
        PATHS.put(ENetworkAction.ACC_OPEN_ORG, "/agent/member/index/postAccOpenOrg");
        PATHS.put(ENetworkAction.PAYMENT_ORDER_ID, "/agent/member/money/getPaymentOrderId");
        PATHS.put(ENetworkAction.WITHDRAWAL, "/agent/member/money/postWithdrawal");
        PATHS.put(ENetworkAction.CHPPWD_CHECK, "/agent/member/index/postChppwdCheck");
        PATHS.put(ENetworkAction.CHPPWD_SET, "/agent/member/index/postChppwdSet");
        PATHS.put(ENetworkAction.WALLET_PAY, "/agent/member/money/postWalletPay");
        PATHS.put(ENetworkAction.MSG_RECEIPT, "/agent/message/index/postMsgReceipt");
        PATHS.put(ENetworkAction.RECHARG, "/agent/member/money/recharge");
        PATHS.put(ENetworkAction.PROTECTION_LEVEL, "/agent/member/fixed/postProtectionLevel");
        PATHS.put(ENetworkAction.CUSTOMERSERV_SELL_INFO, "/agent/order/index/customerservSellInfo");
        PATHS.put(ENetworkAction.CITIES, "/agent/ticket/index/getCities");
        PATHS.put(ENetworkAction.ACTIVIES, "/agent/ticket/act/postActivies");
        PATHS.put(ENetworkAction.SIMPLE_ACTIVIES, "/agent/ticket/act/postSimpleActivies");
        PATHS.put(ENetworkAction.VENUES, "/agent/ticket/index/postVenues");
        PATHS.put(ENetworkAction.ACTIVITY_EVENTS, "/agent/ticket/act/activityEvents");
        PATHS.put(ENetworkAction.PRICE_DETAIL, "/agent/ticket/act/priceDetail");
        PATHS.put(ENetworkAction.AREA_DETAIL, "/agent/ticket/act/postAreaDetail");
        PATHS.put(ENetworkAction.SETTLEMENT, "/agent/ticket/index/postSettlement");
        PATHS.put(ENetworkAction.UNPAY_SETTLEMENT, "/agent/ticket/index/postUnpaySettlement");
        PATHS.put(ENetworkAction.BAIL_PAY_INFO, "/agent/ticket/money/postBailPayInfo");
        PATHS.put(ENetworkAction.USER_ACTIVITIES, "/agent/ticket/data/postUserActivities");
        PATHS.put(ENetworkAction.USER_TICKETS, "/agent/ticket/data/postUserTickets");
        PATHS.put(ENetworkAction.USER_TICKETS_DETAIL, "/agent/ticket/data/postUserTicketsDetail");
        PATHS.put(ENetworkAction.SETTLE_TICKET_CHANGE, "/agent/ticket/data/postSettleTicketChange");
        PATHS.put(ENetworkAction.USER_ORDERS, "/agent/order/index/postUserOrders");
        PATHS.put(ENetworkAction.USER_ORDER_DETAIL, "/agent/order/index/postUserOrderDetail");
        PATHS.put(ENetworkAction.HOME_PAGE_DATA, "/agent/index/index/getHomePageData");
        PATHS.put(ENetworkAction.APP_UPDATE_INFO, "/agent/index/index/postAppUpdateInfo");
        PATHS.put(ENetworkAction.SIMPLE_MSG, "/agent/message/index/getSimpleMsg");
        PATHS.put(ENetworkAction.USER_ACC_INFO, "/agent/member/index/postUserAccInfo");
        PATHS.put(ENetworkAction.SELLER_INFO, "/agent/seller/index/getSellerInfo");
        PATHS.put(ENetworkAction.SELLER_COMMENT, "/agent/seller/index/getSellerComment");
        PATHS.put(ENetworkAction.WALLET_INFO, "/agent/member/money/postWalletInfo");
        PATHS.put(ENetworkAction.RCHG_PAYMENTS, "/agent/member/money/getRchgPayments");
        PATHS.put(ENetworkAction.HIS_ACCOUNTS, "/agent/member/money/postHisAccounts");
        PATHS.put(ENetworkAction.WALLET_DATA, "/agent/member/money/postWalletData");
        PATHS.put(ENetworkAction.DEPOSIT_PAYMENTS, "/agent/member/money/getDepositPayments");
        PATHS.put(ENetworkAction.DEPOSIT_FREE, "/agent/member/money/postDepositFree");
        // The %s is filled in by createPhpUrl; createUrl alone leaves it as literal text.
        PATHS.put(ENetworkAction.ACTIVITY_DETAIL, "/agent/ticket/act/getActivityDetail/%s");
        PATHS.put(ENetworkAction.SEAT_MAP, "/agent/ticket/act/postSeatMap");
        PATHS.put(ENetworkAction.USER_MSG, "/agent/message/index/postUserMsg");
        PATHS.put(ENetworkAction.SYSTEM_MSG, "/agent/message/index/getSystemMsg");
        PATHS.put(ENetworkAction.PROTECTION_DATA, "/agent/member/fixed/postProtectionData");
        PATHS.put(ENetworkAction.OPEN_PROTECTION, "/agent/member/fixed/postOpenProtection");
        PATHS.put(ENetworkAction.POST_CASHDETAIL, "/agent/member/money/postCashdetail");
        PATHS.put(ENetworkAction.POST_SHIPPING_INFO, "/agent/order/index/postShippingInfo");
        PATHS.put(ENetworkAction.SYS_PARAMS, "/agent/index/index/postSysParams");
        PATHS.put(ENetworkAction.USER_PROTOCOL, "/agent/index/index/postUserProtocol");
        PATHS.put(ENetworkAction.BAIL_OPEN_FEXED, "/agent/member/fixed/openFixed");
        // The _TEST and _BETA actions share the plain path, because only the base address picks
        // the environment.
        PATHS.put(ENetworkAction.BAIL_OPEN_FEXED_TEST, "/agent/member/fixed/openFixed");
        PATHS.put(ENetworkAction.BAIL_OPEN_FEXED_BETA, "/agent/member/fixed/openFixed");
        PATHS.put(ENetworkAction.IMAGE_UPLOAD, "/agent/index/index/uploadFile");
        PATHS.put(ENetworkAction.IMAGE_UPLOAD_TEST, "/agent/index/index/uploadFile");
        PATHS.put(ENetworkAction.IMAGE_UPLOAD_BETA, "/agent/index/index/uploadFile");
        // The payment callback actions build their addresses like any other, so they follow the
        // chosen environment's base address as well.
        PATHS.put(ENetworkAction.WX_CALLBACK_URL, "/agent/pay/wxpay/bailNotify");
        PATHS.put(ENetworkAction.WX_RECHARGE_URL, "/agent/pay/wxpay/rechargeNotify");
        PATHS.put(ENetworkAction.ALI_CALLBACK_URL, "/agent/pay/alipay/bailNotify");
        PATHS.put(ENetworkAction.ALI_RECHARGE_URL, "/agent/pay/alipay/rechargeNotify");
    }

    /**
     * The old network layer's name for the environment chosen in AppNetworkEnvironment.
     */
    public EEnvironment getCurrentEnvironment() {
        // 0 maps to URL_COM and 1 to URL_BETA; every other value falls to URL_TEST.
        switch (AppNetworkEnvironment.getInstance().getAppEnvironment()) {
            case 0:
                return EEnvironment.URL_COM;
            case 1:
                return EEnvironment.URL_BETA;
            default:
                return EEnvironment.URL_TEST;
        }
    }

    /**
     * The address of an old-layer request, on the same base address (and system property) as the
     * Retrofit layer.
     */
    public String createUrl(ENetworkAction action) {
        // Every path starts with '/', so base and path are joined with no separator added.
        return AppNetworkEnvironment.getInstance().getBaseUrl() + PATHS.get(action);
    }

    /**
     * createUrl with the path's %s parts filled from uriFormat.
     */
    public String createPhpUrl(ENetworkAction action, String... uriFormat) {
        // The cast passes the strings as the varargs array, so each fills one %s in order. For
        // example, ACTIVITY_DETAIL with "123" gives the base plus
        // /agent/ticket/act/getActivityDetail/123. Extra arguments are ignored, and too few throw
        // MissingFormatArgumentException.
        return String.format(createUrl(action), (Object[]) uriFormat);
    }

    /**
     * A full address stays as it is; a server path gets the base address.
     */
    public String createImgUrl(String resUrl) {
        // The "http" prefix also covers "https"; null comes back as null.
        if (resUrl == null || resUrl.startsWith("http")) {
            return resUrl;
        }
        // A slash is added only when the path lacks one: "img/a.png" and "/img/a.png" both become
        // the base plus "/img/a.png".
        return AppNetworkEnvironment.getInstance().getBaseUrl() + (resUrl.startsWith("/") ? "" : "/") + resUrl;
    }

    /**
     * Keeps the city the user chose.
     */
    public void updateLocation(String newCityCode, String newCityName) {
        // Stored under the keys cityCode and cityName in ShareValueUtils' preferences file.
        ShareValueUtils.saveString(this, "cityCode", newCityCode);
        ShareValueUtils.saveString(this, "cityName", newCityName);
    }

    /**
     * The accounts of the login history (LoginAccDao), newest first.
     */
    public String[] getHistoryAccount() {
        List<LoginAccBean> beans = LoginAccDao.getInstance().getList();
        // A null list from the DAO gives an empty array, so callers need no null check.
        if (beans == null) {
            return new String[0];
        }
        // One account name per bean, in the order of the DAO's list.
        String[] accounts = new String[beans.size()];
        for (int i = 0; i < accounts.length; i++) {
            accounts[i] = beans.get(i).getAccName();
        }
        return accounts;
    }

    /**
     * Puts the account at the top of the login history, replacing its earlier entry.
     */
    public void saveHistoryAccount(String account) {
        // id stays 0 for an account not yet in the history. Otherwise the first entry with the
        // same name lends its id, and the add below carries that id.
        int id = 0;
        List<LoginAccBean> beans = LoginAccDao.getInstance().getList();
        if (beans != null) {
            for (LoginAccBean bean : beans) {
                if (TextUtils.equals(account, bean.getAccName())) {
                    id = bean.getId();
                    break;
                }
            }
        }
        LoginAccDao.getInstance().add(new LoginAccBean(id, account, null, null, false));
    }

    /**
     * Kept for the screens that call it after storing a new count of unread messages:
     * isMessageExist reads the stored count itself, so there is nothing to re-read here.
     */
    public void resetPushMessageState() {
    }

    /**
     * Whether unread messages wait: the stored count (userMessageTip) is above 0.
     */
    public boolean isMessageExist() {
        // A missing value counts as 0, so nothing is unread until a count above 0 has been stored.
        return ShareValueUtils.getInt(this, "userMessageTip", 0) > 0;
    }

    /**
     * The AESTOKEN every request carries: the login token (empty before login) with the app
     * version, AES-encrypted.
     */
    public String getAppToken() {
        // Before login the token may be null; it is then sent as an empty string.
        String token = UserSharedValueUtils.getInstance().getApiToken();
        try {
            // Example before login: {"token":"","versionCd":<app version code>,"os":"android"} is
            // encrypted and returned as Base64.
            JSONObject json = new JSONObject();
            json.put("token", token == null ? "" : token);
            json.put("versionCd", SystemUtils.getAppVersionCd(this));
            json.put("os", "android");
            return new AESCrypt().encrypt(json.toString());
        } catch (Exception e) {
            return "";
        }
    }
}
