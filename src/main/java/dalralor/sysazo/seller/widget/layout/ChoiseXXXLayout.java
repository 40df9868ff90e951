/*
 * Lists the security questions stored in system params in a non-refreshing list and passes the
 * tapped one to a callback. initView inflates layout_choise_seat into this layout and sets its
 * title. It then loads the SECURITY_QUESTION list through SysParamsSharedUtils and wraps it in the
 * inner adapter. onItemClick turns the list position into an adapter index and calls choiseExpress
 * on OnXXXClickListener with that question.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamSecurityQuestion;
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
 * 选择安全问题
 */
public class ChoiseXXXLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {

	public interface OnXXXClickListener {
		public void choiseExpress(SysParamSecurityQuestion securityQuestion);
	}

	/**
	 * May be null, in which case taps are ignored.
	 */
	private OnXXXClickListener onXXXClickListener;
	private ChoiseXXXAdapter choiseXXXAdapter;

	/**
	 * Private, so every instance goes through the constructor that stores the listener and then
	 * runs initView.
	 */
	private ChoiseXXXLayout(Context context) {
		super(context);
	}

	public ChoiseXXXLayout(Context context, OnXXXClickListener onXXXClickListener) {
		this(context);
		this.onXXXClickListener = onXXXClickListener;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cv = inflater.inflate(R.layout.layout_choise_seat, this);
		TextView title = (TextView) cv.findViewById(R.id.title);
		title.setText("安全问题选择");
		PullToRefreshListView refreshListView = (PullToRefreshListView) cv
				.findViewById(R.id.refreshlist);
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		SellerApplication app = (SellerApplication) getContext()
				.getApplicationContext();
		// A null result leaves the adapter empty, because addDatas skips null.
		List<SysParamSecurityQuestion> listSysParam = SysParamsSharedUtils.getInstance()
				.getListSysParam(new ParamLoader<SysParamSecurityQuestion>(
						EnumSystemParam.SECURITY_QUESTION));
		choiseXXXAdapter = new ChoiseXXXAdapter(getContext(), listSysParam);
		refreshListView.setAdapter(choiseXXXAdapter);
		refreshListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are treated as one ahead of adapter indices, so position 1 yields the
		// first question.
		if (onXXXClickListener != null) {
			onXXXClickListener.choiseExpress(choiseXXXAdapter
					.getItem(position - 1));
		}
	}

	/**
	 * getView builds a new 40dp-high, centred TextView showing getQuestion on every call and
	 * ignores the recycled view; getItemId always returns 0.
	 */
	public class ChoiseXXXAdapter extends BaseAdapter {
		private List<SysParamSecurityQuestion> datas = new ArrayList<SysParamSecurityQuestion>();
		private Context context;

		public ChoiseXXXAdapter(Context context,
				List<SysParamSecurityQuestion> list) {
			this.context = context;
			addDatas(list);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public SysParamSecurityQuestion getItem(int position) {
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
			textView.setText(getItem(position).getQuestion());
			return textView;
		}

		/**
		 * 添加数据集合
		 * 
		 * @param list
		 */
		public void addDatas(List<SysParamSecurityQuestion> list) {
			// Appends to the held items rather than replacing them, then refreshes the list.
			if (list != null) {
				datas.addAll(list);
				notifyDataSetChanged();
			}
		}
	}
}
