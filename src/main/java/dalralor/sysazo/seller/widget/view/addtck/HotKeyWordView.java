/*
 * Shows hot keywords in a grid, two keywords per cell, and hides itself until it has a non-empty
 * list. setDatas copies the list into a fresh adapter and switches visibility. The adapter pairs
 * neighbouring strings, and a holder binds each pair to two text views. Taps on a keyword send its
 * text to the registered listener, which is read at tap time, so it can be set before or after the
 * data.
 */
package dalralor.sysazo.seller.widget.view.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.AtMostGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门关键词view
 *
 */
public class HotKeyWordView extends LinearLayout {

    public AtMostGridView mGridView;
    public HotKeyWordAdapter mAdapter;

    public HotKeyWordView(Context context) {
        this(context, null);
    }

    public HotKeyWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotKeyWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();

        // Starts as GONE, so nothing takes space until setDatas receives at least one keyword.
        hide();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_hot_key_wrod_view, this);

        mGridView = (AtMostGridView) findViewById(R.id.lhkwv_amgv);
    }

    public void setDatas(List<String> list) {
        // A new adapter is built on every call, so mAdapter stays null until the first setDatas.
        mGridView.setAdapter(mAdapter = new HotKeyWordAdapter());
        mAdapter.setDatas(list);
        mAdapter.notifyDataSetChanged();

        // A null or empty list hides the whole view instead of showing an empty grid.
        if (list != null && list.size() != 0) {
            show();
        } else {
            hide();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    class HotKeyWordAdapter extends BaseAdapter {

        private List<String> list;

        public HotKeyWordAdapter() {
            list = new ArrayList<>();
        }

        public void setDatas(List<String> ls) {
            list.clear();
            if (ls != null)
                list.addAll(ls);
        }

        @Override
        public int getCount() {
            int size = list.size();
            // Rounds up to one cell per two keywords: 5 keywords give 5/2 = 2 plus 1 for the
            // remainder, so 3 cells.
            return size / 2 + (size % 2 > 0 ? 1 : 0);
        }

        @Override
        public List<String> getItem(int position) {
            // Cell p holds items 2p and 2p+1. The last cell of an odd list gets one string, e.g.
            // size 5, position 2 gives only index 4.
            List<String> listSmall = new ArrayList<>();
            listSmall.add(list.get(position * 2));
            if (position * 2 + 1 < list.size())
                listSmall.add(list.get(position * 2 + 1));
            return listSmall;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns a resource id, which getView uses as the tag key and to pick the layout.
            // Worked through: positions 0 and 1 give 1 % 2 = 1, so tag_0; positions 2 and 3 give
            // 2, so tag_1; position 4 gives 3, so tag_0. The two layouts therefore alternate every
            // two cells.
            return ((position + 1) / 2 + ((position + 1) % 2 == 0 ? 0 : 1)) % 2 == 0 ? R.id.tag_1 : R.id.tag_0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            HotKeyWordHodler hodler;
            int type = getItemViewType(position);
            // A recycled view is reused only if it holds a holder under the same key, which means
            // it was inflated from the matching layout. Otherwise a new view is inflated.
            if (view == null || view.getTag(type) == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                switch (type) {
                    case R.id.tag_0:
                        view = layoutInflater.inflate(R.layout.item_hot_key_wrod1, null);
                        break;
                    case R.id.tag_1:
                        view = layoutInflater.inflate(R.layout.item_hot_key_wrod2, null);
                        break;
                }

                hodler = new HotKeyWordHodler(view);
                view.setTag(type, hodler);

            } else {
                hodler = (HotKeyWordHodler) view.getTag(type);
            }
            hodler.bindData(getItem(position));

            return view;
        }

    }

    class HotKeyWordHodler {

        private TextView tv1;
        private TextView tv2;

        public HotKeyWordHodler(View view) {
            tv1 = (TextView) view.findViewById(R.id.ihkw_tv1);
            tv2 = (TextView) view.findViewById(R.id.ihkw_tv2);
        }

        public void bindData(final List<String> list) {

            // Index 0 always exists because getItem always adds the first string of the pair.
            final String tv1Str = list.get(0);
            tv1.setText(tv1Str);
            tv1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnHotItemClickListener != null) {
                        mOnHotItemClickListener.onClick(tv1Str);
                    }
                }
            });

            // A single-keyword cell makes the second slot INVISIBLE rather than GONE, so the first
            // keyword keeps the same position as in full cells.
            if (list.size() == 2) {
                final String tv2Str = list.get(1);
                tv2.setText(tv2Str);
                tv2.setVisibility(VISIBLE);
                tv2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnHotItemClickListener != null) {
                            mOnHotItemClickListener.onClick(tv2Str);
                        }
                    }
                });
            } else {
                tv2.setVisibility(INVISIBLE);
            }
        }
    }

    private OnHotItemClickListener mOnHotItemClickListener;

    public interface OnHotItemClickListener {
        void onClick(String str);
    }

    public void setOnHotItemClickListener(OnHotItemClickListener l) {
        this.mOnHotItemClickListener = l;
    }
}
