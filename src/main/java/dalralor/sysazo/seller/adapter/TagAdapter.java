/*
 * Shows tags in a grid, either one page at a time or all at once, depending on the mode given at
 * construction. setDatas keeps the full list in all, then copies into datas either the whole list
 * (mode 1) or the slice for the requested page. A page holds GRIDVIEW_COUNT tags. getView only
 * ever reads datas. Each cell is colored by the tag's clicked state, and a message longer than
 * nine characters is cut short with ".." and shows a more icon.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.TagModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {
    private LayoutInflater inflater;//适配器装载类
    /**
     * Tags per page; the default of 6 is always replaced by the constructor's count.
     */
    private int GRIDVIEW_COUNT = 6;
    /**
     * Kept by reference from setDatas, not copied.
     */
    private List<TagModel> all = new ArrayList<>(); //所有的热门标签
    private int page;//当前页数
    /**
     * Any value other than 1 behaves as paged mode in setDatas.
     */
    private int mode;//0:按页显示，1：全部
    private List<TagModel> datas = new ArrayList<>();//可显示数据
    private Context context;

    public TagAdapter(Context context, int count, int mode) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        GRIDVIEW_COUNT = count;
        this.mode = mode;
    }

    public int getPage() {
        return page;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public TagModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        TagItemHolder holder = null;
        if (v == null) {
            v = inflater.inflate(R.layout.item_tag, null);
            holder = new TagItemHolder(v);
            v.setTag(holder);
        } else {
            holder = (TagItemHolder) v.getTag();
        }
        holder.initData(datas.get(position));
        return v;
    }

    /**
     * 获取所有
     * @return
     */
    public List<TagModel> getAllData() {
        return all;
    }


    /**
     * 设置数据
     * @param datas
     * @param showPage 需要显示第几页的标签
     */
    public void setDatas(List<TagModel> datas, int showPage) {
        page = showPage;
        this.datas.clear();
        all = datas;
        if (all != null) {
            if (mode == 1) {//全部显示
                for (TagModel m : all) {
                    this.datas.add(m);
                }
            } else {//显示某页的
                // With 6 per page and page 2, start is 12 and end is 18. The loop also stops at
                // all.size(), so with 15 tags page 2 shows indexes 12 to 14, and a page past the
                // end shows nothing.
                int start = showPage * GRIDVIEW_COUNT, end = start + GRIDVIEW_COUNT;
                for (int i = start; i < all.size() && i < end; i++) {
                    this.datas.add(all.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Acts only in mode 1; in paged mode the call is ignored and the current rows and all stay as
     * they were.
     */
    public void setDatas(List<TagModel> datas) {
        if (mode == 1) {
            this.datas.clear();
            all = datas;
            for (TagModel m : all) {
                this.datas.add(m);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Empties only the visible list; all and page keep their values.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }


    //内部类 加快显示速度
    class TagItemHolder {
        View layout;
        TextView title;
        TextView msg;
        TextView msg2;
        ImageView moreLogo;

        public TagItemHolder(View v) {
            layout = v.findViewById(R.id.layout);
            title = (TextView) v.findViewById(R.id.title);
            msg = (TextView) v.findViewById(R.id.msg);
            msg2 = (TextView) v.findViewById(R.id.msg2);
            moreLogo = (ImageView) v.findViewById(R.id.moreLogo);
        }

        public void initData(TagModel model) {
            int color, bg;
            // Both branches set the color and background, so a recycled cell never keeps the other
            // state's look.
            if (model.isClicked()) {
                color = context.getResources().getColor(R.color.white);
                bg = R.drawable.rectangle_bluebg;
            } else {
                color = context.getResources().getColor(R.color.blue);
                bg = R.drawable.rectangle_blueb;
            }
            title.setTextColor(color);
            msg.setTextColor(color);
            msg2.setTextColor(color);
            layout.setBackgroundResource(bg);
            title.setText(model.getTitle());

            String msgStr = model.getMsg();
            if (msgStr != null && msgStr.length() > 0) {
                // An 11-character message keeps its first 9 characters followed by "..", becoming
                // 11 characters long.
                if (msgStr.length() > 9) {//显示不下就加..
                    msgStr = msgStr.substring(0, 9) + "..";
                }
                msg.setText(msgStr);
                msg.setVisibility(View.VISIBLE);
            } else {
                msg.setText(null);
                msg.setVisibility(View.GONE);
            }
            // msgStr is already cut here, so a length above 9 means it was shortened, since uncut
            // messages are at most 9 characters. The icon also shows whenever msg2 is non-empty.
            if ((model.getMsg2() != null && model.getMsg2().length() > 0) || ((msgStr != null && msgStr.length() > 9))) {//显示不下就显示更多图标
                moreLogo.setVisibility(View.VISIBLE);
            } else {
                moreLogo.setVisibility(View.GONE);
            }
        }
    }
}
