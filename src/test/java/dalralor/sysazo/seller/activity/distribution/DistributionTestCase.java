package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.widget.view.AccountEnableUpPhoto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysazo.tools.secret.AESCrypt;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the distribution job tests: distributors passed by the platform, the
 * distribution parameters loaded as the app keeps them, and the screen actions these jobs share.
 */
public abstract class DistributionTestCase extends AccountTestCase {

    /**
     * The distribution parameters the app keeps in memory, and the screens of earlier tests that
     * the event bus still holds, outlive a test's app.
     */
    @org.junit.Before
    public void forgetEarlierTests() {
        DisSysParamsSharedUtils.getInstance().saveDisSysParms(null);
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    /** A qualified personal seller whose distributor application the platform has passed. */
    protected void distributor(String mobile) throws Exception {
        qualifiedSeller(mobile, "1");
        String data = new AESCrypt().encrypt("{\"cityCode\":110100,\"name\":\"王小明\",\"phone\":\"" + mobile
                + "\",\"idCard\":\"11010519491231002X\",\"idCardImg1\":\"a.jpg\",\"idCardImg2\":\"b.jpg\"}");
        api().accPersonDis(data).execute();
        backend.disReview(mobile, true, "");
        DisSysParamsSharedUtils.getInstance().saveDisSysParms(api().disSysParams().execute().body());
    }

    /**
     * Publishes, through the app's Api, count copies of a package holding two of session A1E1's
     * 180 yuan tickets (sellType 2), or of that price alone (sellType 1), shipped (salesType 1)
     * or picked up in Beijing (2); returns its ticketsId.
     */
    protected static String publish(int sellType, String salesType, int count, String price) throws Exception {
        ParamMap params = new ParamMap();
        params.put("sellType", String.valueOf(sellType));
        params.put("title", sellType == 2 ? "星光套票" : "星光单票");
        params.put("leftQuantity", String.valueOf(count));
        params.put("minQuantity", "1");
        params.put("disPrice", price);
        params.put("deliveryTime", "1");
        params.put("salesType", salesType);
        params.put("trProvinceCode", "110000");
        params.put("trCityCode", "110100");
        params.put(sellType == 2 ? "packageInfo" : "tickets", sellType == 2
                ? "[{\"actCode\":\"A1\",\"events\":{\"A1E1\":[{\"dId\":\"A1E1P1\",\"quantity\":\"2\"}]}}]"
                : "{\"eventId\":\"A1E1\",\"dId\":\"A1E1P1\"}");
        String saleId = api().postPrepareV39(params).execute().body().getDisSaleId();
        api().disHandTickets(saleId).execute();
        ParamMap list = new ParamMap();
        list.put("status", "1");
        return api().postUserTicketsListNew(list).execute().body().getData().get(0).getTicketsId();
    }

    /** Clicks the first view under root that shows this text, or its clickable holder. */
    protected static boolean tapText(View root, String text) {
        for (View view = find(root, text); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                return list.performItemClick(view, list.getPositionForView(view), 0);
            } else if (view.isClickable()) {
                return view.performClick();
            }
        }
        return false;
    }

    /** Types into the first text field under root. */
    protected static void typeIn(View root, String text) {
        if (root instanceof android.widget.EditText) {
            ((android.widget.EditText) root).setText(text);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            typeIn(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** Whether a view under root shows this text. */
    protected static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Uploads a photo into the slot through its picker dialog and the album. */
    protected static void photo(Activity activity, AccountEnableUpPhoto slot) throws Exception {
        slot.findViewById(R.id.laeup_updata).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.psp_album).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        long end = System.currentTimeMillis() + 10000;
        while (slot.getPhotoUrl() == null && System.currentTimeMillis() < end) {
            settle();
            Thread.sleep(10);
        }
        assertNotNull(slot.getPhotoUrl());
    }
}
