/*
 * Displays a list of process steps as a vertical timeline in a ListView, each row showing a step's
 * remark and its time. The first row, the last row and the rows between get different connector
 * drawables, dot images and text colors. Rows are reused through a ViewHolder stored as the view's
 * tag. bindData reads the adapter's getItem and getCount, so a row's style depends on the list
 * size at bind time. setDatas swaps in a new list and triggers a redraw.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.ProcessData;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ProcessAdapter extends BaseAdapter{
    /**
     * Taken from the context's system service and used only to create new row views.
     */
    LayoutInflater inflater;//适配器装载类

    /**
     * The caller's list, kept by reference; it may be null, and then getCount reports zero rows.
     */
    private ArrayList<ProcessData> datas;

    public ProcessAdapter(Context context, ArrayList<ProcessData> datas){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas != null? datas.size():0;
    }

    @Override
    public ProcessData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are not used here; every position returns 0.
        return 0;
    }

    @Override
    public View getView(int position, View cv, ViewGroup viewGroup) {
        ViewHolder vh = null;
        // A recycled view already carries its holder in its tag, so the findViewById lookups run
        // only once for each inflated row.
        if(cv != null){
            vh = (ViewHolder)cv.getTag();
        }else{
            cv = inflater.inflate(R.layout.item_logistics_process,null);
            vh = new ViewHolder(cv);
            cv.setTag(vh);
        }
        // Binding runs on every call, recycled or not, because a reused view still shows the
        // content of its previous position.
        vh.bindData(position);
        return cv;
    }

    /**
     * Replaces the list reference rather than copying it, then asks the ListView to redraw with
     * the new count.
     */
    public void setDatas(ArrayList<ProcessData> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }

    //内部类 加快显示速度
    class ViewHolder{
        TextView text1;
        TextView text2;
        View line;
        View icon1;
        ImageView icon2;

        public ViewHolder(View cv){
            line = cv.findViewById(R.id.line);
            icon1 = cv.findViewById(R.id.icon1);
            icon2 = (ImageView) cv.findViewById(R.id.icon2);
            text1 = (TextView) cv.findViewById(R.id.text1);
            text2 = (TextView) cv.findViewById(R.id.text2);
        }

        public void bindData(int position){
            ProcessData pData = getItem(position);
            text2.setText(pData.handleTime);//time
            text1.setText(pData.handleRemark);//process

            //由于list的复用设定，这里需要判断相应的显示
            if(position == 0){//一号
                line.setVisibility(View.INVISIBLE);
                icon1.setBackgroundResource(R.drawable.icon_logistics_line_up);
                text1.setTextColor(Color.parseColor("#33b5e5"));
                text2.setTextColor(Color.parseColor("#33b5e5"));
                icon2.setImageResource(R.drawable.icon_logistics_org_circle);
            }else if(getCount() - 1 == position){//最后一号
                line.setVisibility(View.VISIBLE);
                icon1.setBackgroundResource(R.drawable.icon_logistics_line_down);
                text1.setTextColor(Color.parseColor("#4b4b4b"));
                text2.setTextColor(Color.parseColor("#4b4b4b"));
                icon2.setImageResource(R.drawable.icon_logistics_gray_circle);
            }else{
                line.setVisibility(View.VISIBLE);
                icon1.setBackgroundResource(R.drawable.icon_logistics_line);
                text1.setTextColor(Color.parseColor("#4b4b4b"));
                text2.setTextColor(Color.parseColor("#4b4b4b"));
                icon2.setImageResource(R.drawable.icon_logistics_gray_circle);
            }
        }
    }
}
