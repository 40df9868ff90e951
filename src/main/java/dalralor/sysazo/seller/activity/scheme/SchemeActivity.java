/*
 * Opens a screen for a titled piece of content tagged with a scheme type. Callers use a static
 * startActivity, which either picks an EnumScheme from the content's prefix or takes the one
 * given, then packs the title, the numeric type and the content into the intent. On creation the
 * activity reads those extras back into fields, sets the action bar title and maps the type code
 * back to an EnumScheme. Only the image types put a SchemeImgFragment, built from a SimpleScheme,
 * into the container.
 */
package dalralor.sysazo.seller.activity.scheme;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public class SchemeActivity extends ActionBarActivity {

    /**
     * Each constant pairs a numeric type code, which is what travels in the intent, with the
     * content prefixes that select it; WEB answers to two prefixes.
     */
    public enum EnumScheme {
        WEB(10, "http", "https"),
        LOCAL_WEB(11, "local_web"),
        IMG(20, "img"),
        LOCAL_IMG(21, "local_img"),
        FILE(30, "file");

        private int type;
        private String[] schemes;

        EnumScheme(int type, String... schemes) {
            this.type = type;
            this.schemes = schemes;
        }

        /**
         * Linear search by type code that returns null when no constant carries it, for example 0.
         */
        public static EnumScheme obtainEnumScheme(int type) {
            for (EnumScheme enumScheme : EnumScheme.values()) {
                if (type == enumScheme.type) {
                    return enumScheme;
                }
            }
            return null;
        }

        public String[] getSchemes() {
            return schemes;
        }

        public int getType() {
            return type;
        }
    }

    private static final String INTENT_KEY_TITLE = "title";
    private static final String INTENT_KEY_SCHEME = "scheme";
    private static final String INTENT_KEY_CONTENT = "content";
    private String title;
    private int schemeType;
    private String content;

    public static void startActivity(Context context, String title, @Nullable String content) {
        EnumScheme enumScheme = obtainScheme(content);
        if (enumScheme == null) {
            enumScheme = EnumScheme.WEB;
        }
        startActivity(context, title, enumScheme, content);
    }

    /**
     * Does nothing when scheme or content is null; only the int type code, not the enum itself,
     * goes into the intent.
     */
    public static void startActivity(Context context, String title, EnumScheme scheme, String content) {
        if (scheme == null || content == null) {
            return;
        }
        Intent i = new Intent(context, SchemeActivity.class);
        i.putExtra(INTENT_KEY_TITLE, title);
        i.putExtra(INTENT_KEY_SCHEME, scheme.type);
        i.putExtra(INTENT_KEY_CONTENT, content);
        context.startActivity(i);
    }

    // Returns the first scheme whose prefix the content starts with
    @Nullable
    private static EnumScheme obtainScheme(@Nullable String content) {
        if (!TextUtils.isEmpty(content)) {
            for (EnumScheme enumScheme : EnumScheme.values()) {
                for (String scheme : enumScheme.getSchemes()) {
                    if (content.startsWith(scheme)) {
                        return enumScheme;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
        // The fields must be filled before initView, which reads title and schemeType.
        readIntent();
        initView();
    }

    /**
     * Each field is set only when its key is present, so a missing key leaves the field null or 0.
     */
    private void readIntent() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            if (extra.containsKey(INTENT_KEY_TITLE)) {
                title = extra.getString(INTENT_KEY_TITLE);
            }
            if (extra.containsKey(INTENT_KEY_SCHEME)) {
                schemeType = extra.getInt(INTENT_KEY_SCHEME);
            }
            if (extra.containsKey(INTENT_KEY_CONTENT)) {
                content = extra.getString(INTENT_KEY_CONTENT);
            }
            extra.clear();
        }
    }

    private void initView() {
        initActionBar();
        loadContentView();
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle(title);
    }

    private void loadContentView() {
        Fragment fragment = null;
        // Only IMG and LOCAL_IMG produce a fragment; WEB, LOCAL_WEB and FILE leave the container
        // empty.
        switch (EnumScheme.obtainEnumScheme(schemeType)) {
            case IMG:
            case LOCAL_IMG:
                fragment = SchemeImgFragment.getInstance(buildScheme());
                break;
        }
        // When the container already holds a fragment, as after the system recreates the activity
        // and restores its fragments, no second one is added.
        if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Wraps the values read from the intent so the fragment receives them as one Serializable
     * object.
     */
    private AScheme buildScheme() {
        SimpleScheme scheme = new SimpleScheme();
        scheme.setSchemeType(schemeType);
        scheme.setContent(content);
        return scheme;
    }

}
