/*
 * Full-screen photo viewer. startActivity turns each PhotoModel into one string and packs the list
 * and the start position into the intent; onCreate reads them back into urls, which both the pager
 * adapter and the title read. Pages are ImageViews built on demand and filled by Glide, and every
 * page change rewrites the action bar title as page number over count.
 */
package dalralor.sysazo.seller.activity.image;

import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.PhotoModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows photos full screen, one a page, opening on the given one; each page shows the photo's
 * URL, or its local path when it has no URL. The title tells which page is shown.
 */
public class PhotoViewerActivity extends ActionBarActivity {

    private static final String EXTRA_URLS = "urls";
    private static final String EXTRA_POSITION = "position";

    /**
     * Assigned only in onCreate and never changed afterwards, so the adapter's count and the
     * title's total always agree.
     */
    private ArrayList<String> urls;

    /**
     * From an activity the viewer is started for the request code's result; from another context
     * it is started as a new task.
     */
    public static void startActivity(Context context, List<PhotoModel> photos, int requestCode, int position) {
        ArrayList<String> urls = new ArrayList<>();
        for (PhotoModel photo : photos) {
            // An empty or null URL falls back to the local path, so a photo that only has a local
            // file still shows.
            urls.add(TextUtils.isEmpty(photo.getUrl()) ? photo.getPath() : photo.getUrl());
        }
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putStringArrayListExtra(EXTRA_URLS, urls);
        intent.putExtra(EXTRA_POSITION, position);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Starting an activity from a context that is not an activity requires this flag on
            // Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // A missing extra gives an empty pager whose title reads "1/0".
        if (urls == null) {
            urls = new ArrayList<>();
        }
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        addBackActionButton(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so identity is the right test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PhotoViewerActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide loads both remote URLs and local file paths given as strings, which the
                // path fallback in startActivity relies on.
                Glide.with(PhotoViewerActivity.this).load(urls.get(position)).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager keeps only the pages near the current one, so views scrolled away are
                // removed here instead of all images staying in memory.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // When the position is 0 the current item does not change, so no page-selected callback
        // follows; the direct call below sets the title in every case.
        pager.setCurrentItem(position);
        showTitle(position);
    }

    private void showTitle(int position) {
        // Positions count from 0, so page 0 of 5 reads "1/5".
        setActionBarTitle((position + 1) + "/" + urls.size());
    }
}
