/*
 * Covers the seller's side of after-sales on a shipped express order that a buyer has complained
 * about: the detail leads to the progress screen, which leads to the form for a further note or an
 * appeal. Screens are walked with follow, which starts the intent the previous screen launched,
 * and back, which hands a finished screen's result to its opener. Each step therefore needs the
 * screen before it to have started or finished.
 */
package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ApplyCustomerServiceActivity;
import dalralor.sysazo.seller.activity.ServiceProgressActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The after-sales progress of an order, the seller's further note and appeal. */
public class AfterSalesTest extends OrdersTestCase {

    @Test
    public void progressTakesTheSellersNote() throws Exception {
        seller();
        String order = backend.order(SELLER, "express", 1);
        ship(order, 1);
        backend.complain(order, "票不对");
        OrderDetailsActivity detail = detail(order);
        assertTrue(texts(root(detail)).containsAll(Arrays.asList("买家申请售后：票不对", "售后中")));
        tap(root(detail), R.id.aod_btn_complain);
        ServiceProgressActivity progress = follow(detail, ServiceProgressActivity.class);
        assertTrue(texts(root(progress)).containsAll(Arrays.asList("买家", "票不对", "平台客服", "补充说明")));
        tap(root(progress), R.id.btn_reply);
        ApplyCustomerServiceActivity note = follow(progress, ApplyCustomerServiceActivity.class);
        tap(root(note), R.id.btn);
        assertEquals("请输入申诉理由", toast());
        type(note.findViewById(R.id.editText1), "已按约定发货");
        // The counter shows the typed length over 100, and the six-character note gives 6/100.
        assertEquals("6/100", texts(note.findViewById(R.id.tv_length)).get(0));
        tap(root(note), R.id.btn);
        assertTrue(note.isFinishing());
        // The progress screen receives the note's result code and intent, then lists the seller's
        // note.
        back(note, progress);
        List<String> shown = texts(root(progress));
        // In tree order the note's text sits two entries after the 卖家 label.
        assertEquals("已按约定发货", shown.get(shown.indexOf("卖家") + 2));
        // Progress sets its own result to OK once the note comes back.
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
    }

    @Test
    public void appealNeedsProofPhotos() throws Exception {
        seller();
        String order = backend.order(SELLER, "express", 1);
        ship(order, 1);
        backend.complain(order, "没收到票");
        ApplyCustomerServiceActivity appeal = open(ApplyCustomerServiceActivity.class,
                new Intent().putExtra("orderId", order));
        type(appeal.findViewById(R.id.editText1), "快递已签收");
        tap(root(appeal), R.id.btn);
        assertEquals("请上传证明照片", toast());
        // pick adds two gallery photos and waits up to 10 s for their uploads, so the submit after
        // it meets no photo check.
        pick(appeal, R.id.gridview, 2);
        tap(root(appeal), R.id.btn);
        assertTrue(appeal.isFinishing());
        // The backend logs the appeal with its reason and image count.
        assertTrue(stubLines.contains("stub: order " + order + " appeal: 快递已签收 (2 images)"));

        // The progress shows the photos, loaded from their addresses.
        OrderDetailsActivity detail = detail(order);
        tap(root(detail), R.id.aod_btn_complain);
        ServiceProgressActivity progress = follow(detail, ServiceProgressActivity.class);
        List<ImageView> photos = new ArrayList<>();
        thumbnails(root(progress), photos);
        assertEquals(2, photos.size());
        // The photos load asynchronously, so this polls up to 300 times with 10 ms sleeps (about 3
        // s), settling each time to run what the loader posted back.
        for (int i = 0; i < 300 && photos.stream().anyMatch(photo -> photo.getDrawable() == null); i++) {
            Thread.sleep(10);
            settle();
        }
        assertTrue(photos.stream().allMatch(photo -> photo.getDrawable() != null));
    }

    /** The thumbnails of the image strips under the view. */
    private static void thumbnails(View view, List<ImageView> found) {
        // Only ImageViews whose direct parent has the rootView id count as thumbnails; other
        // images are skipped.
        if (view instanceof ImageView && view.getParent() instanceof View && ((View) view.getParent()).getId() == R.id.rootView) {
            found.add((ImageView) view);
        }
        // The loop condition doubles as the ViewGroup check, so leaf views end the recursion.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            thumbnails(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
