/*
 * Lists the seat strings passed in through ChoiseSeatAdapter, in a non-refreshing list inflated
 * from layout_choise_seat, and passes the tapped seat to OnSeatClickListener. Both the listener
 * and the array are stored before initView, because initView hands the array to the adapter.
 */
package dalralor.sysazo.seller.widget.layout;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.adapter.ChoiseSeatAdapter;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshBase;
import dalralor.sysazo.seller.widget.listv.pulltorefresh.PullToRefreshListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 选择座位
 */
public class ChoiseSeatLayout extends LinearLayout implements
		AdapterView.OnItemClickListener {
	private ChoiseSeatAdapter  choiseSeatAdapter ;
	public interface OnSeatClickListener {
		public void choiseSeat(String seat);
	} 

	private OnSeatClickListener onSeatClickListener;
	private PullToRefreshListView refreshListView;
	private String[] seats;

	/**
	 * Private, so construction always goes through the public constructor.
	 */
	private ChoiseSeatLayout(Context context) {
		super(context);
	}

	public ChoiseSeatLayout(Context context,String[] seats,
			OnSeatClickListener onSeatClickListener) {
		this(context);
		this.onSeatClickListener = onSeatClickListener;
		this.seats = seats;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cv = inflater.inflate(R.layout.layout_choise_seat, this);
		refreshListView = (PullToRefreshListView) cv
				.findViewById(R.id.refreshlist);
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		choiseSeatAdapter = new ChoiseSeatAdapter(getContext());
		refreshListView.setAdapter(choiseSeatAdapter);
		// The adapter is attached to the list first and then given the seats array.
		choiseSeatAdapter.setDatas(seats);
		refreshListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the list position, so position 1 yields the first seat; a null
		// listener means taps are ignored.
		if (onSeatClickListener != null) {
			onSeatClickListener.choiseSeat(choiseSeatAdapter.getItem(position-1));
		}
	}
}
