package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.activity.addtck.ActivieDetailActivity;
import dalralor.sysazo.seller.activity.addtck.AddTckPreviewNewActivity;
import dalralor.sysazo.seller.activity.addtck.AddTicketComplete;
import dalralor.sysazo.seller.activity.addtck.VenueActivityActivity;
import dalralor.sysazo.seller.activity.addtck.edit.EditSeatActivity;
import dalralor.sysazo.seller.activity.account.LoginActivity;
import dalralor.sysazo.seller.activity.account.PostPersonCompleteActivity;
import dalralor.sysazo.seller.activity.account.regist.AuthenticationSellerActivity;
import dalralor.sysazo.seller.activity.account.revice.PerfectCompamyInfoActivity;
import dalralor.sysazo.seller.activity.account.revice.ReviseActivity;
import dalralor.sysazo.seller.activity.order.OrderDetailsActivity;
import dalralor.sysazo.seller.activity.wallet.CashWithdrawalDetailsActivity;
import dalralor.sysazo.seller.activity.SellerInfoActivity;
import dalralor.sysazo.seller.activity.ServiceProgressActivity;
import dalralor.sysazo.seller.activity.grabtck.GrabTckListActivity;
import dalralor.sysazo.seller.activity.order.OrderVerifyCodeConfirmActivity;
import dalralor.sysazo.seller.activity.order.SearchOrderActivity;
import dalralor.sysazo.seller.activity.qrcode.QRcodeScanActivity;
import dalralor.sysazo.seller.activity.today.LiveEventsActivity;
import dalralor.sysazo.seller.activity.wallet.BindBankCardActivity;
import dalralor.sysazo.seller.fragment.addtck.edit.model.SettlementPreviewModel;
import dalralor.sysazo.seller.fragment.addtck.edit.model.TckSeatModel;
import dalralor.sysazo.seller.model.ShareModel;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.model.order.Order;
import dalralor.sysazo.seller.activity.ht.NewTckModifyActivity;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketD;
import dalralor.sysazo.seller.model.hptwh.detail.HangTicketG;

import dalralor.sysazo.seller.activity.distribution.model.DisOrderDetailModel;
import dalralor.sysazo.seller.activity.distribution.model.DisUserOrderDetail;
import dalralor.sysazo.seller.activity.distribution.procurement.NewDistributionListActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.ProcurementOrderDetailActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.SalesServiceActivity;
import dalralor.sysazo.seller.activity.distribution.release.AddDistributionCompleteActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisAddPreviewPackageActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisAddPreviewPriceActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisAddTicketActivity;
import dalralor.sysazo.seller.activity.distribution.release.DisReviseTicketActivity;
import dalralor.sysazo.seller.activity.distribution.store.model.DisGoodsDetailModel;
import dalralor.sysazo.seller.model.entity.distribution.DisPreviewResponse;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Opens the app's screens.
 */
public class IntentAction {

    public static void toLoginActivity(Context context, int flags) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * The seller qualification after registering: choose personal or enterprise.
     */
    public static void toPostAuthernticationSellerActivity(Context context) {
        context.startActivity(new Intent(context, AuthenticationSellerActivity.class));
    }

    /**
     * The qualification form; from is PostPersonCompleteActivity.FROM_REGISTER or FROM_OTHER,
     * accountType 1 personal or 2 enterprise.
     */
    public static void toPostPersonCompleteActivity(Context context, int from, int accountType, int flags) {
        Intent intent = new Intent(context, PostPersonCompleteActivity.class);
        intent.putExtra("from", from);
        intent.putExtra(PostPersonCompleteActivity.TYPE_ACCOUNT, accountType);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * The account details; reviseType is a set of ReviseActivity.REVISE_TYPE_* flags.
     */
    public static void toReviseActivity(Context context, int reviseType) {
        Intent intent = new Intent(context, ReviseActivity.class);
        intent.putExtra(ReviseActivity.INTENT_KEY_REVISE_TYPE, reviseType);
        context.startActivity(intent);
    }

    public static void toPerfectCompamyInfoActivity(Context context) {
        context.startActivity(new Intent(context, PerfectCompamyInfoActivity.class));
    }

    /**
     * The wallet's withdrawals.
     */
    public static void toWithDrawDetailActivity(Context context) {
        context.startActivity(new Intent(context, CashWithdrawalDetailsActivity.class));
    }

    /**
     * The detail of the order with id orderId.
     */
    public static void toOrderDetails(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra(OrderDetailsActivity.INTENT_KEY_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    /**
     * The detail of an order from a list; a change made there comes back under
     * OrderDetailsActivity.REQUEST_CODE.
     */
    public static void toOrderDetails(Activity activity, Order order) {
        Intent intent = new Intent(activity, OrderDetailsActivity.class);
        intent.putExtra(OrderDetailsActivity.INTENT_KEY_DATA, new Gson().toJson(order));
        activity.startActivityForResult(intent, OrderDetailsActivity.REQUEST_CODE);
    }

    /**
     * The old add-ticket screen that follows the tickets: the on-site contact screen for
     * electronic or last tickets (told apart by its TYPE_CODE extra), otherwise the preview.
     */
    public static Intent getIntentAction(Context context, String tags) {
        String tp = null;
        if (tags != null && tags.contains(EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode())) {
            tp = EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode();
        } else if (tags != null && tags.contains(EnumTicketAttribute.TCK_LAST.getTypeCode())) {
            tp = EnumTicketAttribute.TCK_LAST.getTypeCode();
        }
        if (tp == null) {
            return new Intent(context, dalralor.sysazo.seller.activity.AddTicketPreview.class);
        }
        Intent intent = new Intent(context, dalralor.sysazo.seller.activity.AddLastTicketSendInfo.class);
        intent.putExtra(dalralor.sysazo.seller.activity.AddLastTicketSendInfo.INTENT_TYPE_CODE_KEY, tp);
        return intent;
    }

    /**
     * The order search; a change made from it comes back under request code 566.
     */
    public static void toSearchOrder(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SearchOrderActivity.class), 566);
    }

    /**
     * The code scanner for buyers' codes, reporting under QRcodeScanActivity.REQUEST_CODE.
     */
    public static void toQRcodeScan(Activity activity) {
        activity.startActivityForResult(new Intent(activity, QRcodeScanActivity.class), QRcodeScanActivity.REQUEST_CODE);
    }

    /**
     * The code scanner; from is QRcodeScanActivity.INTENT_KEY_FROM (1 scans an invite code).
     */
    public static void toQRcodeScan(Activity activity, int from, int requestCode) {
        Intent intent = new Intent(activity, QRcodeScanActivity.class);
        intent.putExtra(QRcodeScanActivity.INTENT_KEY_FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The code scanner checking the buyer's code of one order.
     */
    public static void toQRcodeScan(Activity activity, int from, String orderId) {
        Intent intent = new Intent(activity, QRcodeScanActivity.class);
        intent.putExtra(QRcodeScanActivity.INTENT_KEY_FROM, from);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, QRcodeScanActivity.REQUEST_CODE);
    }

    /**
     * Checking a buyer's code typed by hand; orderId may be empty to check any order.
     */
    public static void toOrderVerifyCodeConfirm(Activity activity, String orderId) {
        toOrderVerifyCodeConfirm(activity, orderId, false);
    }

    /**
     * As above; withoutScanner hides the way back to the code scanner, for a caller that is no
     * scanner.
     */
    public static void toOrderVerifyCodeConfirm(Activity activity, String orderId, boolean withoutScanner) {
        Intent intent = new Intent(activity, OrderVerifyCodeConfirmActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("from", withoutScanner ? 1 : 0);
        activity.startActivityForResult(intent, QRcodeScanActivity.REQUEST_CODE);
    }

    /**
     * The after-sales progress of an order.
     */
    public static void toServiceProgress(Activity activity, String orderId) {
        Intent intent = new Intent(activity, ServiceProgressActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, OrderDetailsActivity.REQUEST_CODE);
    }

    public static void toSellerInfoActivity(Context context) {
        context.startActivity(new Intent(context, SellerInfoActivity.class));
    }

    public static void toLiveEventsActivity(Context context) {
        context.startActivity(new Intent(context, LiveEventsActivity.class));
    }

    public static void toGrabTckListActivity(Context context) {
        context.startActivity(new Intent(context, GrabTckListActivity.class));
    }

    /**
     * Binding the bank card that sales are paid to.
     */
    public static void toBindBankAccountActivity(Context context) {
        Intent intent = new Intent(context, BindBankCardActivity.class);
        intent.putExtra(BindBankCardActivity.BANKTYPE, 0);
        context.startActivity(intent);
    }

    /**
     * Modifies listing ticketD of group ticketG, showing tips; the result comes back under
     * requestCode. actNm is the event's name.
     */
    public static void toTckModifyActivity(Activity activity, String actNm, String tips, HangTicketG ticketG,
                                           HangTicketD ticketD, int requestCode) {
        Intent intent = new Intent(activity, NewTckModifyActivity.class);
        intent.putExtra(NewTckModifyActivity.INTENT_KEY_MODIFY, ticketD);
        intent.putExtra(NewTckModifyActivity.INTENT_KEY_MODIFY_G, ticketG);
        intent.putExtra(NewTckModifyActivity.INTENT_KEY_TIPS, tips);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * An activity's detail, by its id.
     */
    public static void toActivieDetailActivity(Context context, String actId) {
        Intent intent = new Intent(context, ActivieDetailActivity.class);
        intent.putExtra("actCode", actId);
        context.startActivity(intent);
    }

    /**
     * Back to the activity detail already open below, with flags such as CLEAR_TOP.
     */
    public static void toActivieDetailActivity(Context context, int flags) {
        Intent intent = new Intent(context, ActivieDetailActivity.class);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * A venue's activities; tp 0 opens an activity's detail, 1 adds a distribution for it.
     */
    public static void toVenueActivityActivity(Context context, String veId, String veNm, int tp) {
        Intent intent = new Intent(context, VenueActivityActivity.class);
        intent.putExtra(VenueActivityActivity.INTENT_KEY_VEID, veId);
        intent.putExtra(VenueActivityActivity.INTENT_KEY_VENM, veNm);
        intent.putExtra(VenueActivityActivity.INTENT_KEY_TP, tp);
        context.startActivity(intent);
    }

    /**
     * The seats of a listing for the event and price level; the edited seats come back on
     * EventBus.
     */
    public static void toEditSeatActivity(Context context, String eventId, String dId, TckSeatModel seatModel) {
        Intent intent = new Intent(context, EditSeatActivity.class);
        intent.putExtra(EditSeatActivity.INTENT_KEY_EVENT_ID, eventId);
        intent.putExtra(EditSeatActivity.INTENT_KEY_DID, dId);
        intent.putExtra(EditSeatActivity.INTENT_KEY_TCK_SEAT_MODEL, seatModel);
        context.startActivity(intent);
    }

    /**
     * Confirming a settled sale and paying its deposit.
     */
    public static void toAddTckPreview(Context context, SettlementPreviewModel model) {
        Intent intent = new Intent(context, AddTckPreviewNewActivity.class);
        intent.putExtra("data", new Gson().toJson(model));
        context.startActivity(intent);
    }

    /**
     * The sale is done: what to share about it.
     */
    public static void toAddTckComPlete(Context context, ShareModel model) {
        Intent intent = new Intent(context, AddTicketComplete.class);
        intent.putExtra(AddTicketComplete.INTENT_KEY_SHARE_DATA, new Gson().toJson(model));
        context.startActivity(intent);
    }

    /**
     * Publishing a distribution resource; tp is BaseDistEditActivity.EDIT_STYLE_PRICE or
     * EDIT_STYLE_PACKAGE.
     */
    public static void toDisAddTicketActivity(Context context, int tp) {
        Intent intent = new Intent(context, DisAddTicketActivity.class);
        intent.putExtra("edit_style", tp);
        context.startActivity(intent);
    }

    /**
     * The preview of a distribution resource about to be published, by face price or as a
     * package (sellType "2").
     */
    public static void toDisPreviewActivity(Context context, DisPreviewResponse response) {
        Intent intent = new Intent(context, TextUtils.equals("2", response.getSellType())
                ? DisAddPreviewPackageActivity.class : DisAddPreviewPriceActivity.class);
        intent.putExtra("data", new Gson().toJson(response));
        context.startActivity(intent);
    }

    /**
     * The distribution resource is published (type 1 by face price, 2 as a package).
     */
    public static void toDisAddTckComPleteActivity(Context context, ShareModel share, int type) {
        context.startActivity(new Intent(context, AddDistributionCompleteActivity.class));
    }

    /**
     * Revising the distribution resource ticketsId, whose detail is model.
     */
    public static void toDisReviseTicketActivity(Context context, String ticketsId, DisGoodsDetailModel model) {
        Intent intent = new Intent(context, DisReviseTicketActivity.class);
        intent.putExtra("ticket_id", ticketsId);
        intent.putExtra("data", new Gson().toJson(model));
        intent.putExtra("edit_style", model.getSellType());
        context.startActivity(intent);
    }

    /**
     * Back to the resources on offer from distributors.
     */
    public static void toDistributionListActivity(Context context) {
        Intent intent = new Intent(context, NewDistributionListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The detail of a distribution order the user bought.
     */
    public static void toProcurementOrderDetailActivity(Context context, String orderId) {
        Intent intent = new Intent(context, ProcurementOrderDetailActivity.class);
        intent.putExtra("orderId_key", orderId);
        context.startActivity(intent);
    }

    /**
     * Appealing a distribution order the user sold.
     */
    public static void toSalesServiceActivity(Context context, DisUserOrderDetail orderDetail) {
        Intent intent = new Intent(context, SalesServiceActivity.class);
        intent.putExtra("service_intent_key_type", 2);
        intent.putExtra("sell_intent_key_order", orderDetail);
        context.startActivity(intent);
    }

    /**
     * Asking for after-sales service on a distribution order the user bought.
     */
    public static void toSalesServiceActivity(Context context, DisOrderDetailModel orderDetail) {
        Intent intent = new Intent(context, SalesServiceActivity.class);
        intent.putExtra("service_intent_key_type", 1);
        intent.putExtra("sell_intent_key_order_two", orderDetail);
        context.startActivity(intent);
    }
}
