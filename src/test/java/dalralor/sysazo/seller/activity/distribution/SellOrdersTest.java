/*
 * Covers the distributor's side of a distribution sale. firstOrder opens the first order of the
 * sell-order tab, and order reads that order back through the Api. In the first test the backend
 * has a buyer order and pay for two copies; the distributor ships with a waybill, appeals with a
 * photo and sees the appeal recorded. In the second, a pickup listing cannot be bought by its own
 * distributor or shipped with a waybill, and notifying the buyer sends an SMS. Backend side
 * effects are checked through the lines in stubLines.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.distribution.model.DisUserOrderDetail;
import dalralor.sysazo.seller.activity.distribution.procurement.DistributionAndOrderActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.DistributionDeliverGoodsActivity;
import dalralor.sysazo.seller.activity.distribution.procurement.DistributionOrderDetailActivity;
import dalralor.sysazo.seller.activity.distribution.purchase.SalesServiceActivity;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A buyer orders and pays a distributor's tickets; the distributor finds the order in the
 * sell-order tab, ships it with a waybill and appeals it; a pickup order is announced to the buyer.
 */
public class SellOrdersTest extends DistributionTestCase {

    /** The first order of the sell-order tab's first list, opened. */
    private static DistributionOrderDetailActivity firstOrder() {
        DistributionAndOrderActivity home = open(DistributionAndOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DistributionAndOrderActivity.class));
        // The home screen opens with a dialog, which is dismissed before the tab is switched.
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewPager) home.findViewById(R.id.vp_tab)).setCurrentItem(1);
        settle();
        ListView list = (ListView) ((ViewPager) home.findViewById(R.id.vp_order)).getChildAt(0).findViewById(R.id.mrl_content_view);
        // The list is laid out by hand so that its first row exists to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return open(DistributionOrderDetailActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static DisUserOrderDetail order(String id) throws Exception {
        return api().postDisUserOrderDetailNew(id).execute().body();
    }

    @Test
    public void distributorShipsAPaidOrderWithAWaybillAndAppealsIt() throws Exception {
        distributor("13800000051");
        // Ten single tickets at 300, shipped by post; the backend buyer takes 2 and the call
        // returns the order id.
        String order = backend.disBuy("13900000051", publish(1, "1", 10, "300"), 2);
        DistributionOrderDetailActivity detail = firstOrder();
        assertEquals("待发货", item(detail, R.id.til_order));
        assertTrue(shows(detail.findViewById(R.id.fpv_buyer), "13900000051"));

        tapText(detail.findViewById(R.id.ofl_btns), "发货");
        DistributionDeliverGoodsActivity ship = open(DistributionDeliverGoodsActivity.class, shadowOf(detail).getNextStartedActivity());
        // The waybill number entered here is shown back in the detail's logistics line once
        // shipping succeeds.
        type(ship, R.id.cet_sms_sn, "SF1234567890");
        ship.findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("发货成功", toast());
        assertTrue(ship.isFinishing());
        // The detail screen still open underneath shows the shipped state after the ship screen
        // finishes.
        assertEquals("已发货", item(detail, R.id.til_order));
        assertEquals("已寄出，快递单号：SF1234567890", text(detail.getWindow().getDecorView(), R.id.itv_logistics));

        tapText(detail.findViewById(R.id.ofl_btns), "申诉");
        SalesServiceActivity appeal = open(SalesServiceActivity.class, shadowOf(detail).getNextStartedActivity());
        // Submit is enabled as soon as the appeal screen opens.
        assertTrue(appeal.findViewById(R.id.tv_submit).isEnabled());
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(appeal.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        ImageUpLoadView photos = (ImageUpLoadView) appeal.findViewById(R.id.upLoad);
        // Clicking position 0 starts the pick; its intent is answered below with a file Uri.
        photos.performItemClick(null, 0, 0);
        File photo = File.createTempFile("waybill", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        // A temporary .jpg file with three bytes is written into the app's cache directory.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 2});
        shadowOf(appeal).receiveResult(shadowOf(appeal).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The upload runs in the background, so the test settles and sleeps in 10 ms steps for up
        // to 10 seconds until it reports done.
        for (long end = System.currentTimeMillis() + 10000; !photos.isUploaded() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            settle();
        }
        appeal.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("提交成功", toast());
        // The backend stub logs the appeal with its order id and a count of 1 photo.
        assertTrue(stubLines.contains("stub: distribution order " + order + " appealed by the seller with 1 photos"));
        assertTrue(appeal.isFinishing());
        // Once the appeal is made, isCanAppeals turns false; the backend confirmation then marks
        // the order completed.
        assertEquals(false, order(order).isCanAppeals());
        backend.disConfirm(order);
        assertEquals("已完成", order(order).getMsg());
    }

    @Test
    public void pickupOrderIsAnnouncedToTheBuyerNotShippedAndNotBoughtByItsDistributor() throws Exception {
        distributor("13800000052");
        // salesType "2" makes this a pickup listing.
        String id = publish(1, "2", 10, "300");
        // The distributor may not order its own listing.
        assertEquals("不能采购自己发布的分销", api().createOrder(id, "1", "2", "13800000052", "王小明", null, null, null, null)
                .execute().body().getRspDesc());
        String order = backend.disBuy("13900000052", id, 1);
        // Shipping a pickup order with a waybill is refused with a notice to tell the buyer
        // instead.
        assertEquals("该订单由买家自取，请告知买家取票", api().disOrderDelivery(order, "SF1", "1", "1").execute().body().getRspDesc());
        DistributionOrderDetailActivity detail = firstOrder();
        tapText(detail.findViewById(R.id.ofl_btns), "通知买家");
        tapDialog("是");
        // The SMS stub line carries the buyer's number and the order's orderSn rather than its id.
        assertTrue(stubLines.contains("stub: SMS 13900000052 distribution order " + order(order).getOrderSn() + " is ready for pickup"));
        assertEquals("已通知买家到现场自取", text(detail.getWindow().getDecorView(), R.id.itv_logistics));
    }
}
