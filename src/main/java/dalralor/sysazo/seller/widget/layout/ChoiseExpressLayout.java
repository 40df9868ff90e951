/*
 * Shows the express companies stored in system params as a non-refreshing list and passes the
 * tapped one to a callback. initView inflates layout_choise_seat into this layout and sets its
 * title. It then loads the EXPRESS list through SysParamsSharedUtils and hands it to the inner
 * adapter. onItemClick turns the list position into an adapter index and gives that item to
 * OnExpressClickListener.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamExpress;
import com.sysazo.tools.DimenUtils;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshBase;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshListView;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择快递公司
 */
public class ChoiseExpressLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {
	/**
	 * Created in initView and read in onItemClick to look up the tapped item.
	 */
	private ChoiseExpressAdapter choiseExpressAdapter;

	public interface OnExpressClickListener {
		public void choiseExpress(SysParamExpress mSysParamExpress);
	}

	/**
	 * May be null, in which case taps are ignored.
	 */
	private OnExpressClickListener onExpressClickListener;

	/**
	 * Private, so every instance goes through the public constructor, which stores the listener
	 * before initView.
	 */
	private ChoiseExpressLayout(Context context) {
		super(context);
	}

	public ChoiseExpressLayout(Context context,
			OnExpressClickListener onExpressClickListener) {
		this(context);
		this.onExpressClickListener = onExpressClickListener;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cv = inflater.inflate(R.layout.layout_choise_seat, this);
		TextView title = (TextView) cv.findViewById(R.id.title);
		title.setText("快递公司选择");
		PullToRefreshListView refreshListView = (PullToRefreshListView) cv
				.findViewById(R.id.refreshlist);
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		SellerApplication app = (SellerApplication) getContext()
				.getApplicationContext();
		// A null result leaves the adapter empty, because addDatas skips null.
		List<SysParamExpress> listSysParam = SysParamsSharedUtils.getInstance()
				.getListSysParam(new ParamLoader<SysParamExpress>(
						EnumSystemParam.EXPRESS));
		choiseExpressAdapter = new ChoiseExpressAdapter(getContext(),listSysParam);
		refreshListView.setAdapter(choiseExpressAdapter);
		refreshListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are treated as one ahead of adapter indices, so position 1 yields item 0.
		if (onExpressClickListener != null) {
			onExpressClickListener.choiseExpress(choiseExpressAdapter
					.getItem(position - 1));
		}
	}

	/**
	 * getView builds a new 40dp-high, centred TextView showing getName on every call and does not
	 * reuse the recycled view; getItemId always returns 0.
	 */
	public class ChoiseExpressAdapter extends BaseAdapter {
		private List<SysParamExpress> datas = new ArrayList<SysParamExpress>();
		private Context context;

		public ChoiseExpressAdapter(Context context, List<SysParamExpress> list) {
			this.context = context;
			addDatas(list);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public SysParamExpress getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			TextView textView = new TextView(context);
			textView.setHeight(DimenUtils.dip2px(context, 40));
			textView.setGravity(Gravity.CENTER);
			textView.setText(getItem(position).getName());
			return textView;
		}

		/**
		 * 添加数据集合
		 * 
		 * @param list
		 */
		public void addDatas(List<SysParamExpress> list) {
			// Appends to the existing items rather than replacing them, then refreshes the list.
			if (list != null) {
				datas.addAll(list);
				notifyDataSetChanged();
			}
		}
	}
}
