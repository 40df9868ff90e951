package dalralor.sysazo.seller.activity.order;

import dalralor.sysazo.seller.activity.account.AccountTestCase;
import dalralor.sysazo.seller.fragment.homepage.HPOrderListFragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the order job tests (J30-J37): a qualified seller whose buyers order through the
 * stand-in, the order tab as the main screen shows it, and the screens the list and detail start.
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

    /** Starts the activity the screen asked for, handing it the intent as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return open(type, intent);
    }

    /** The texts of the visible TextViews under the view, in tree order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Row n of a list, laid out. */
    protected static View row(ListView list, int n) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.getChildAt(n);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
