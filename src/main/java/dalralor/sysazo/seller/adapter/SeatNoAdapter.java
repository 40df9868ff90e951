/*
 * Shows an array of strings as centered black text on an oval background, using the platform's
 * built-in test_list_item layout. The array is supplied later through setDatas, and until then the
 * list is empty.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SeatNoAdapter extends BaseAdapter{
	private LayoutInflater inflater;//适配器装载类

	/**
	 * Stays null until setDatas is called.
	 */
	private String[] datas;
	
	public SeatNoAdapter(Context context){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {//返回datas的个数，多了不给新建个显示view
		return datas != null? datas.length:0;
	}

	@Override
	public String getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder vh = null;
		if(cv != null){
			vh = (ViewHolder)cv.getTag();
		}else{
			cv = inflater.inflate(android.R.layout.test_list_item,null);
			vh = new ViewHolder(cv);
			cv.setTag(vh);
		}
		vh.bindData(position);
		return cv;
	}
	
	/**
	 * Replaces the array reference and redraws; passing null empties the list, since getCount then
	 * returns 0.
	 */
	public void setDatas(String[] strs){
		this.datas = strs;
		notifyDataSetChanged();
	}
	
	public String[] getDatas(){
		return datas;
	}

	//内部类 加快显示速度
	class ViewHolder{
		private TextView text1;
		
		/**
		 * Gravity, color and background are the same for every row, so they are set once when a
		 * row is inflated, and a rebind only changes the text.
		 */
		public ViewHolder(View cv){
			text1 = (TextView)cv.findViewById(android.R.id.text1);
			text1.setGravity(Gravity.CENTER);
			text1.setTextColor(Color.BLACK);
			text1.setBackgroundResource(R.drawable.oval_blackb);
		}
		
		public void bindData(int position){
			text1.setText(getItem(position));
		}
	}
}
