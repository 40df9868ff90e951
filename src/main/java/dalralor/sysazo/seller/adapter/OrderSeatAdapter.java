/*
 * Shows the seats of a list of OptTck entries as centered, circled blue labels, each reading the
 * seat followed by "座". setDatas drops entries whose seat is null or empty before storing the
 * list. The adapter holds only the filtered copy, and getCount reports 0 while that copy is null.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hporder.OptTck;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OrderSeatAdapter extends BaseAdapter {
    private ArrayList<OptTck> datas;
    private LayoutInflater inflater;

    public OrderSeatAdapter(Context context){
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public OptTck getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder vh;
        if(cv != null){
            vh = (ViewHolder) cv.getTag();
        }else{
            // The platform's test_list_item layout supplies the text1 TextView that the holder
            // styles.
            cv = inflater.inflate(android.R.layout.test_list_item, null);
            vh = new ViewHolder(cv);
            cv.setTag(vh);
        }
        vh.bindData(position);
        return cv;
    }

    public void setDatas(ArrayList<OptTck> datas) {
        // Example: seats "3", "" and "5" keep two rows, showing "3座" and "5座".
        this.datas = filterNoneSeatNo(datas);
        notifyDataSetChanged();
    }

    private ArrayList<OptTck> filterNoneSeatNo(ArrayList<OptTck> datas) {
        ArrayList<OptTck> arrayList = null;
        // Null and empty input both give a null list rather than an empty one, and getCount treats
        // that as zero rows.
        if(datas != null && !datas.isEmpty()){
            arrayList = new ArrayList<OptTck>();
            for (OptTck optTck : datas) {
                if(!TextUtils.isEmpty(optTck.seat)){
                    arrayList.add(optTck);
                }
            }
        }
        return arrayList;
    }

    class ViewHolder {
        private TextView text1;

        /**
         * The styling is the same for every seat, so it is applied once per inflated view instead
         * of on every bind.
         */
        public ViewHolder(View cv) {
            text1 = (TextView) cv.findViewById(android.R.id.text1);
            text1.setGravity(Gravity.CENTER);
            text1.setBackgroundResource(R.drawable.oval_blueb);
            text1.setTextColor(Color.parseColor("#41cef2"));
        }

        public void bindData(int position) {
            OptTck item = getItem(position);
            text1.setText(item.seat + "座");
        }
    }
}
