/*
 * Shows system messages, each row holding an optional image kept at a 16:9 shape, a title,
 * HTML-formatted content and a time. getView resets every recycled row through init before
 * bindData fills it, because bindData only sets the image and the time when the message has them.
 * setDatas adopts the caller's list itself, so later calls to addData, addDatas and clear change
 * that same list. Images load through FinalBitmap, with a placeholder shown first.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.SystemMsgModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class SystemMsgAdapter extends BaseAdapter implements Displayer {
	private List<SystemMsgModel> datas = new ArrayList<SystemMsgModel>();
	private LayoutInflater inflater;
	private Context context;
	private FinalBitmap fb;

	public SystemMsgAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public SystemMsgModel getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_system_msg, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Without this reset, a recycled row would keep the previous message's image or time when
		// the new message lacks them.
		holder.init();
		holder.bindData(getItem(position));

		return convertView;
	}

	/**
	 * 设置数据
	 *
	 * @param datas
	 */
	public void setDatas(List<SystemMsgModel> datas) {
		// The list reference is kept, not copied; null leaves the current list in place but still
		// refreshes.
		if (null != datas)
			this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 *
	 * @param data
	 */
	public void addData(SystemMsgModel data) {
		if (null != data) {
			datas.add(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加数据
	 *
	 * @param datas
	 */
	public void addDatas(List<SystemMsgModel> datas) {
		if (null != datas) {
			this.datas.addAll(datas);
			notifyDataSetChanged();
		}
	}

	/**
	 * 数组
	 */
	public List<SystemMsgModel> getDatas() {
		return this.datas;
	}

	/**
	 * 清空
	 */
	public void clear() {
		try {
			// Empties the list in place, and after setDatas that list is the caller's own.
			datas.clear();
		} catch (Exception e) {
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView img;// 消息图片
		private TextView title;// 消息标题
		private TextView content;// 内容
		private TextView time; // 时间

		public ViewHolder(View v) {
			this.img = (ImageView) v.findViewById(R.id.img);
			this.title = (TextView) v.findViewById(R.id.title);
			this.content = (TextView) v.findViewById(R.id.content);
			this.time = (TextView) v.findViewById(R.id.time);

			// Before each draw, the image is sized to its measured width with a 16:9 height.
			// Integer division rounds down: a width of 330 gives 330/16=20, and 20 times 9 is 180.
			ViewTreeObserver vto = img.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) img
							.getLayoutParams();
					// Set only when the size changes: setting them asks for another layout, and so
					// for another pre-draw.
					if (layoutParams.width != img.getMeasuredWidth()
							|| layoutParams.height != img.getMeasuredWidth() / 16 * 9) {
						// 高度按宽度的16:9比例
						layoutParams.width = img
								.getMeasuredWidth();
						layoutParams.height = img.getMeasuredWidth() / 16 * 9;
						img.setLayoutParams(layoutParams);
					}
					// Returning true lets the pending draw go ahead.
					return true;
				}
			});
		}

		public void init() {
			// Stays hidden until bindData finds an image URL.
			img.setVisibility(View.GONE);
			title.setText(null);
			content.setText(null);
			time.setText(null);
		}

		public void bindData(SystemMsgModel model) {
			if (null != model) {
				// image
				if (null != model.getImg() && model.getImg().length() > 0) {
					// The placeholder replaces any bitmap left from the row's previous message
					// while FinalBitmap loads the URL.
					img.setImageResource(R.drawable.ic_imgbg);
					img.setVisibility(View.VISIBLE);
					fb.display(img, model.getImg());
				}

				// title
				title.setText(model.getTitle());

				// content
				if (null != model.getContent() && model.getContent().length() > 0) {
					// Content is parsed as HTML, so tags in it render as formatting rather than as
					// text.
					content.setText(Html.fromHtml(null != model.getContent() ? model.getContent() : ""));
					content.setVisibility(View.VISIBLE);
				} else {
					content.setVisibility(View.GONE);
				}

				// time
				if (null != model.getTime())
					time.setText("时间：" + model.getTime());

			}
		}
	}

	@Override
	public void loadFailDisplay(View imageView, Bitmap bitmap) {
	}

	@Override
	public void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config) {
	}
}
