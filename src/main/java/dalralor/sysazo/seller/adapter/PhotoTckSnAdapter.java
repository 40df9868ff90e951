/*
 * Backs a grid of ticket photos, each row showing the image, a seat label and an editable ticket
 * number, plus a trailing add row while fewer than maxSize photos are held. Rows read and write
 * the shared datas list through getItem, so typing in a row's ticket field stores the text
 * straight into that PhotoEvent. Clicks on the seat label or the image go to the listener held by
 * the base adapter, together with the row position. A duplicate ticket number among the photos
 * raises a toast but is still stored. siteSeat must be called before rows are created for the seat
 * label to show.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.event.PhotoEvent;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

//照片+配置票号: 用以照片展示,或者扫描结果, 或者手动编辑输入
public class PhotoTckSnAdapter extends ConfigTckBaseAdapter {
	private LayoutInflater inflater;
	/**
	 * TYPE_GROUP is the add row and TYPE_CHILD a photo row; because getViewTypeCount reports 2, a
	 * recycled view is only handed back to a row of its own type.
	 */
	private final int TYPE_COUNT = 2;
	private final int TYPE_GROUP = 0;
	private final int TYPE_CHILD = 1;

	private ArrayList<PhotoEvent> datas = new ArrayList<PhotoEvent>();
	private FinalBitmap fb;
	private boolean isSiteSeat;
	/**
	 * Upper bound on photo rows; once datas reaches it, the add row disappears.
	 */
	private final int maxSize;

	public PhotoTckSnAdapter(Context context, int maxSize) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.maxSize = maxSize;
		fb = FinalBitmap.create(context);
		// Decoded bitmaps are capped at 300 by 240 pixels, so many thumbnails can be held at once.
		fb.configBitmapMaxHeight(240);// 防止OOM
		fb.configBitmapMaxWidth(300);
	}

	/**
	 * Example with maxSize 3: two photos give 3 rows (two photos plus the add row), while three or
	 * more give exactly 3, so entries beyond maxSize are never shown.
	 */
	@Override
	public int getCount() {
		// 全部照片可显示+1个
		return datas.size() >= maxSize ? maxSize : datas.size() + 1;
	}

	@Override
	public PhotoEvent getItem(int position) {
		// Null marks the add row; when the list is full, every position maps straight to datas.
		return datas.size() >= maxSize ? datas.get(position) :
				position != getCount() - 1 ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		// The add row is inflated anew on each call and gets no holder; photo rows reuse cv, which
		// only comes from another photo row, so the tag cast holds.
		if (getItemViewType(position) == TYPE_GROUP) {
			cv = inflater.inflate(R.layout.item_photo_tcksn_plus, null);

		} else {
			ViewHolder vh;

			if (cv != null) {
				vh = (ViewHolder) cv.getTag();
			} else {
				cv = inflater.inflate(R.layout.item_photo_tcksn_normal, null);
				vh = new ViewHolder(cv);
				cv.setTag(vh);
			}
			vh.bindData(position);
		}
		return cv;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Example: with 2 photos and maxSize 3, position 2 is the add row; once full, every row is a
	 * photo.
	 */
	@Override
	public int getItemViewType(int position) {
		// 未满时最后一个是添加按钮
		return datas.size() < maxSize ? position == getCount() - 1 ? TYPE_GROUP : TYPE_CHILD : TYPE_CHILD;
	}

	public void siteSeat(boolean siteSeat) {
		// Read only in the ViewHolder constructor, so rows that are already inflated keep their
		// old seat-label visibility.
		isSiteSeat = siteSeat;
	}

	/**
	 * 设置数据
	 *
	 * @param datas
	 */
	public void setDatas(ArrayList<PhotoEvent> datas) {
		// Copies the caller's entries into the adapter's own list; null just empties it.
		this.datas.clear();
		if (null != datas)
			this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 *
	 * @param data
	 */
	public void addData(PhotoEvent data) {
		if (null != data) {
			// Entries added here are marked with type "1"; the scan adapter marks its own with
			// "2".
			data.type = "1";
			datas.add(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live list, which includes any ticket numbers typed into rows since it was set.
	 */
	public ArrayList<PhotoEvent> getDatas() {
		return datas;
	}

	/**
	 * 删除
	 */
	public void removeData(int index) {
		// The index counts within datas, which matches the row position because the photos come
		// before the add row.
		datas.remove(index);
		notifyDataSetChanged();
	}

	/**
	 * 更新数据
	 */
	public void updataData(PhotoEvent event, int index) {
		// Only url, photo and tckId are replaced; the seat and any other fields of the existing
		// entry stay.
		PhotoEvent data = getItem(index);
		data.url = event.url;
		data.photo = event.photo;
		data.tckId = event.tckId;

		notifyDataSetChanged();
	}

	class ViewHolder implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {
		private ImageView icon;
		private TextView text1;
		private EditText edit;

		public ViewHolder(View cv) {
			this.icon = (ImageView) cv.findViewById(android.R.id.icon);
			this.text1 = (TextView) cv.findViewById(android.R.id.text1);
			this.edit = (EditText) cv.findViewById(android.R.id.edit);

			if (isSiteSeat)
				ViewUtils.changeVisibility(text1, View.VISIBLE);

			text1.setOnClickListener(this);
			icon.setOnClickListener(this);
			edit.addTextChangedListener(this);
		}

		public void bindData(int position) {
			PhotoEvent data = getItem(position);
			if (null != data) {
				// A holder moves between rows, so positions are re-tagged on each bind. The tags
				// must be set before edit.setText, because setText fires afterTextChanged, which
				// writes the text back into the entry at the tagged position; an unset tckId thus
				// becomes an empty string.
				text1.setTag(position);
				icon.setTag(position);
				edit.setTag(position);

				// image
				fb.display(icon, data.photo);

				// seat
				text1.setText(!TextUtils.isEmpty(data.seat) ? data.seat + "座" : "选座");

				// editSn
				edit.setText(!TextUtils.isEmpty(data.tckId) ? data.tckId : null);

			}
		}

		@Override
		public void onClick(View v) {
			// The position tag set in bindData tells the listener which entry the clicked seat
			// label or image belongs to.
			switch (v.getId()) {
				case android.R.id.text1:
					if (null != onActionClickListener) {
						onActionClickListener.onSeat((TextView) v, (Integer) v.getTag());
					}
					break;
				case android.R.id.icon:
					if (null != onActionClickListener) {
						onActionClickListener.onOther(v, (Integer) v.getTag());
					}
					break;
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Same write-back and duplicate check as afterTextChanged, keyed by the edit field's
			// row tag.
			int index = (Integer) edit.getTag();
			PhotoEvent model = getItem(index);
			model.tckId = edit.getText().toString();
			if (checkRepeatSn(model.tckId, index))
				ToastUtils.toast("票号重复");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every keystroke and on each bind's setText, storing the full text in the
			// entry; a duplicate shows a toast, yet the value is kept.
			int index = (Integer) edit.getTag();
			PhotoEvent model = getItem(index);
			model.tckId = edit.getText().toString();
			if (checkRepeatSn(model.tckId, index))
				ToastUtils.toast("票号重复");
		}

		/**
		 * Example: with tckIds A and B, changing row 1 to A matches at i=0, so this returns true.
		 * The row's own entry is skipped by index, and an empty number never counts as a repeat.
		 */
		private boolean checkRepeatSn(String sn, int index) {
			if (!TextUtils.isEmpty(sn)) {
				PhotoEvent model;
				int size = datas.size();// 只比较照片, 不含添加按钮
				for (int i = 0; i < size; i++) {
					if (index == i) {
						continue;
					}
					model = getItem(i);
					if (TextUtils.equals(sn, model.tckId)) {
						return true;
					}
				}
			}
			return false;
		}
	}

}
