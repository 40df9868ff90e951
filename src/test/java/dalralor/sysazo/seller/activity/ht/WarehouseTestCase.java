package dalralor.sysazo.seller.activity.ht;

import dalralor.sysazo.seller.activity.account.AccountTestCase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

/**
 * Base of the warehouse and grab-ticket tests (J25-J29): a passed seller with a pay password and
 * money in the wallet, and lookups of what a screen shows.
 */
public abstract class WarehouseTestCase extends AccountTestCase {

    protected static final String SELLER = "13900000001";
    protected static final String PAY_PASSWORD = "123456";

    protected void seller() throws Exception {
        qualifiedSeller(SELLER, "1");
        backend.payPassword(SELLER, PAY_PASSWORD);
        backend.credit(SELLER, 1000);
    }

    /** Shows the fragment in an activity, as a page of the main screen's pager would. */
    protected static <T extends Fragment> T show(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }

    /** The shown view whose text is the text (null when none), searched depth first. */
    protected static TextView text(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type in the tree, depth first. */
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void tap(View root, String text) {
        View view = text(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }
}
