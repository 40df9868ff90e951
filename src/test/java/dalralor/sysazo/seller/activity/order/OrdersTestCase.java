package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.fragment.MFragmentPagerAdapter;
import dalralor.sysazo.seller.fragment.homepage.HPOrderListFragment;
import dalralor.sysazo.seller.model.ConfigTckInfo;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.widget.Tab;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the order job tests: a qualified seller whose buyers order through the
 * stand-in, the order tab as the main screen shows it, and taps on what a screen shows.
 */
public abstract class OrdersTestCase extends AccountTestCase {

    protected static final String SELLER = "13800000000";

    protected void seller() throws Exception {
        qualifiedSeller(SELLER, "1");
    }

    /** The main screen's order tab (page 3), shown. */
    protected static HPOrderListFragment orderTab() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HPOrderListFragment tab = new HPOrderListFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        settle();
        return tab;
    }

    /** Ships the express order as the delivery screen sends it: SF, SF123456789, stubs A1, A2... */
    protected static void ship(String orderId, int count) throws Exception {
        List<ConfigTckInfo> tickets = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            tickets.add(new ConfigTckInfo(null, null, null, "A" + i));
        }
        ParamMap params = new ParamMap();
        params.put("orderId", orderId);
        params.put("dlyCp", "SF");
        params.put("dlySn", "SF123456789");
        params.put("tckInfo", new Gson().toJson(tickets));
        api().postSendTickets(params).execute();
    }

    /** The buyer's name and mobile of an order the stand-in's buyer made. */
    protected static String buyer(String orderId) {
        return "买家" + orderId.substring(1);
    }

    protected static String mobile(String orderId) {
        return String.format("139%08d", Integer.parseInt(orderId.substring(1)));
    }

    /** The tab's page shown now (the pager keeps all four pages). */
    protected static View page(HPOrderListFragment tab) {
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.aol_vp);
        return ((MFragmentPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }

    /** The order detail as the program opens it: by id (a notice) or with the order from a list. */
    protected static OrderDetailsActivity detail(String orderId) {
        return open(OrderDetailsActivity.class, new Intent().putExtra(OrderDetailsActivity.INTENT_KEY_ORDER_ID, orderId));
    }

    /** Starts the activity the screen asked for, with its intent, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return open(type, intent);
    }

    /** Hands the finished screen's result to the one that started it. */
    protected static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** What a view shows: a TextView's text, the label of the app's drawn Tab, else null. */
    private static String shown(View view) {
        return view instanceof Tab ? String.valueOf((Object) ReflectionHelpers.getField(view, "resTabTxt"))
                : view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The texts of the visible views under the view, in tree order, after a layout pass. */
    protected static List<String> texts(View view) {
        layout(view);
        List<String> texts = new ArrayList<>();
        collect(view, texts, null);
        return texts;
    }

    private static View collect(View view, List<String> texts, String wanted) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        String text = shown(view);
        if (text != null && texts != null && !text.isEmpty()) {
            texts.add(text);
        }
        if (text != null && text.equals(wanted)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = collect(((ViewGroup) view).getChildAt(i), texts, wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void layout(View view) {
        View top = view.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
    }

    /** Taps the visible view showing the text (or the clickable view or list row holding it). */
    protected static void tap(View root, String text) {
        layout(root);
        View view = collect(root, null, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in " + texts(root));
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                break;
            } else if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                break;
            }
        }
        settle();
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** The newest window over the activity (a popup menu). */
    protected static View topWindow() {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return roots.get(roots.size() - 1);
    }

    /** Types the texts into the EditTexts under the view, in order. */
    protected static void type(View view, String... texts) {
        List<EditText> edits = new ArrayList<>();
        edits(view, edits);
        for (int i = 0; i < texts.length; i++) {
            edits.get(i).setText(texts[i]);
        }
    }

    private static void edits(View view, List<EditText> edits) {
        if (view instanceof EditText) {
            edits.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            edits(((ViewGroup) view).getChildAt(i), edits);
        }
    }

    /** Adds count photos from the device's gallery to the image grid and waits for their uploads. */
    protected static void pick(Activity activity, int grid, int count) throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        ImageUpLoadView images = (ImageUpLoadView) activity.findViewById(grid);
        for (int i = 0; i < count; i++) {
            images.performItemClick(null, images.getCount() - 1, 0);
            File photo = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            try (OutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8 + i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
        }
        for (long end = System.currentTimeMillis() + 10000; !images.isUploaded() && System.currentTimeMillis() < end; ) {
            settle();
            Thread.sleep(10);
        }
    }
}
