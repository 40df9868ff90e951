/*
 * Lets the user edit a list of seat numbers in a five-column grid. The adapter keeps the seats
 * plus a trailing "+" cell while the count is below max. Tapping "+" asks the listener to add, and
 * each seat's delete icon removes it. Setting or adding data drops duplicates while keeping first
 * occurrences, and can show an error dialog listing them. getDatas returns the seats without the
 * "+" marker.
 */
package dalralor.sysazo.seller.widget.view.addtck;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.AtMostGridView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 编辑座位view
 *
 */
public class SeatEditView extends LinearLayout {

    private SeatAdapter mAdpter;
    private boolean showTips;

    public SeatEditView(Context context) {
        this(context, null);
    }

    public SeatEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeatEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        AtMostGridView gridView = new AtMostGridView(getContext());
        gridView.setNumColumns(5);
        gridView.setSelector(android.R.color.transparent);
        gridView.setVerticalSpacing(XsqTools.dip2px(getContext(), 8));
        gridView.setHorizontalSpacing(XsqTools.dip2px(getContext(), 10));
        gridView.setAdapter(mAdpter = new SeatAdapter(getContext()));
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Seeds the adapter with only "+", so an empty view still offers the add cell.
        mAdpter.setData(null);
    }

    /**
     * 设置最大输入座位数
     */
    public void setMax(int max) {
        // max is checked only when setData, addDataAll or del next runs. An existing "+" is not
        // recomputed here, so this is called before the data is set.
        mAdpter.setMax(max);
    }

    /**
     * 添加数据，并展示"+"供用户输入座位
     */
    public void addDataAll(List<String> list) {
        mAdpter.addDataAll(list);
        mAdpter.notifyDataSetChanged();
    }

    /**
     * 预填充座位号
     */
    public void setData(List<String> list) {
        mAdpter.setData(list);
        mAdpter.notifyDataSetChanged();
    }

    /**
     * 获取所有座位号
     */
    public List<String> getDatas() {
        return mAdpter.getDatas();
    }

    public int getTotal() {
        return getDatas().size();
    }

    /**
     * 获取所有座位号（逗号分隔）
     */
    public String getDatasInString() {
        // Builds ",A1,B2" and then drops the leading comma to get "A1,B2". With no seats the
        // result is "".
        String s = "";
        List<String> seats = getDatas();
        for (String seat : seats) {
            s += "," + seat;
        }

        if (!TextUtils.isEmpty(s)) {
            s = s.substring(1);
        }
        return s;
    }

    private boolean isShowTips() {
        return showTips;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    private class SeatAdapter extends BaseAdapter {
        /**
         * 最大输入限制（0不限制）
         */
        private int max;
        /**
         * 数据
         */
        private List<String> datas;
        private Context context;

        public SeatAdapter(Context context) {
            datas = new ArrayList<>();
            this.context = context;
        }

        public void setMax(int max) {
            this.max = max;
        }

        /**
         * After a delete the count is below max, so "+" is appended again if it is missing.
         * Removal drops only the first equal entry.
         */
        public void del(String seat) {
            remove(seat);
            if (!datas.contains("+"))
                datas.add("+");

            notifyDataSetChanged();
        }

        public void remove(String data) {
            if (datas.contains(data)) {
                datas.remove(data);
            }
        }

        public void addDataAll(List<String> ls) {
            if (ls != null) {
                datas.addAll(ls);
                // The appended items may follow the old "+". Deduplicating and then removing "+"
                // lets it be re-added at the end. With max 3: [A,+] plus [B,C] gives [A,B,C], and
                // size 3 is not below 3, so no "+" is added.
                datas = removeDuplicateWithOrder(datas);

                if (datas.contains("+")) {
                    datas.remove("+");
                }
                // A max of zero or less means no limit, so "+" is always appended.
                if (max <= 0 || (max > 0 && datas.size() < max)) {
                    datas.add("+");
                }
            }
        }

        public void setData(List<String> ls) {
            datas.clear();

            if (ls != null) {
                // Input is deduplicated before use; the caller's list is only read.
                datas.addAll(removeDuplicateWithOrder(ls));
            }
            if (max <= 0 || (max > 0 && datas.size() < max)) {
                datas.add("+");
            }
        }

        // 移除List中的重复元素
        public List removeDuplicateWithOrder(List list) {
            // The first occurrence of each value is kept in original order. Each later copy is
            // recorded once in duplicates for the message.
            Set set = new HashSet();
            Set<String> duplicates = new HashSet<>();
            List newList = new ArrayList();

            boolean hasDuplicates = false;

            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                String element = (String) iter.next();
                if (set.add(element)) {
                    newList.add(element);
                } else {
                    duplicates.add(element);
                    hasDuplicates = true;
                }
            }
            // The dialog appears only when setShowTips(true) was called. The listed seats come
            // from a HashSet, so their order need not match the input order.
            if (isShowTips() && hasDuplicates) {
                String[] duplicateSeats = duplicates.toArray(new String[0]);

                String msg = Arrays.toString(duplicateSeats);
                ConfirmDialogUtil.instance().showErrorDialog(getContext(), "已为您去除重复座位号：" + msg);
            }
            set.clear();
            return newList;
        }

        public List<String> getDatas() {
            List<String> list = new ArrayList<>();
            list.addAll(datas);
            // Works on a copy, and only a "+" in the last slot is stripped, because that is where
            // the adapter keeps it.
            if (list.size() > 0 && TextUtils.equals("+", list.get(list.size() - 1))) {
                list.remove(list.size() - 1);
            }
            return list;
        }


        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public String getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SeatHodler hodler;
            // One layout serves every cell, so the holder is stored in the plain tag.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.item_add_tck_edit_seat, null);
                hodler = new SeatHodler(view);

                view.setTag(hodler);
            } else {
                hodler = (SeatHodler) view.getTag();
            }
            hodler.bindData(getItem(position));

            return view;
        }
    }

    class SeatHodler {

        TextView textView;
        ImageView imageView;

        public SeatHodler(View view) {
            textView = (TextView) view.findViewById(R.id.iates_tv);
            imageView = (ImageView) view.findViewById(R.id.iates_iv);
        }

        public void bindData(final String data) {

            textView.setText(data);

            // The "+" cell hides the delete icon and makes its text the add trigger.
            if (TextUtils.equals("+", data)) {
                imageView.setVisibility(View.GONE);

                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnEditSeatListener != null) {
                            mOnEditSeatListener.onAdd();
                        }
                    }
                });
            } else {
                imageView.setVisibility(View.VISIBLE);
                // Clears the text click handler, since a recycled view may have been the "+" cell.
                textView.setOnClickListener(null);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // del refreshes the grid before the listener hears about the deletion.
                        mAdpter.del(data);

                        if (mOnEditSeatListener != null) {
                            mOnEditSeatListener.onDel();
                        }
                    }
                });
            }
        }
    }

    private OnEditSeatListener mOnEditSeatListener;

    public interface OnEditSeatListener {
        void onDel();

        void onAdd();
    }

    public void setOnEditSeatListener(OnEditSeatListener l) {
        this.mOnEditSeatListener = l;
    }
}
