/*
 * Adapter over a list of objects that setDatas replaces, inflating item_hang_ticket_panel for each
 * row. Its ViewHolder looks up no views and binds nothing, so every row shows the layout as
 * inflated, and every item id is 0.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class HangTckTagsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Object> datas = new ArrayList<>();

    public HangTckTagsAdapter(Context context) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        // A recycled row already carries its holder in the tag, so only new rows are inflated.
        ViewHolder vh;
        if (cv != null) {
            vh = (ViewHolder) cv.getTag();
        } else {
            cv = inflater.inflate(R.layout.item_hang_ticket_panel, null);
            vh = new ViewHolder(cv);
            cv.setTag(vh);
        }
        vh.bindData(position);
        return cv;
    }

    /**
     * Clears and then copies the entries, so later changes to the caller's list do not reach the
     * adapter; null leaves it empty.
     */
    public void setDatas(ArrayList<Object> datas) {
        this.datas.clear();

        if(datas != null){
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }


    class ViewHolder {
        public ViewHolder(View cv){

        }

        public void bindData(int position){

        }
    }
}
