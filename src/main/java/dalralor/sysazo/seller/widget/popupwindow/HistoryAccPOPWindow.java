/*
 * Shows stored login accounts in a full-width drop-down list. setDatas builds the adapter and the
 * item clicks, and each row's cross deletes that account from LoginAccDao and from the list. The
 * listener is read only when a click happens and hears of picks and deletions. The window closes
 * after a pick or once the list is empty.
 */
package dalralor.sysazo.seller.widget.popupwindow;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.database.bean.LoginAccBean;
import dalralor.sysazo.seller.database.dao.LoginAccDao;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The accounts logged in before, dropped down under the account field: a tap picks one, the
 * cross beside it forgets it.
 */
public class HistoryAccPOPWindow extends PopupWindow {

    public interface OnHistoryAccListener {
        void onItemClick(int position, LoginAccBean accBean);

        /**
         * An account was forgotten; itemSize accounts remain.
         */
        void onItemDel(int itemSize);
    }

    private final ListView listView;
    private OnHistoryAccListener listener;

    public HistoryAccPOPWindow(Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The root of the inflated layout must be the ListView itself.
        listView = (ListView) LayoutInflater.from(activity).inflate(R.layout.pop_history_acc, null);
        setContentView(listView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setDatas(final List<LoginAccBean> datas) {
        listView.setAdapter(new ArrayAdapter<LoginAccBean>(listView.getContext(), R.layout.item_history_acc, R.id.iha_name, datas) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                final LoginAccBean bean = getItem(position);
                ((TextView) view.findViewById(R.id.iha_name)).setText(bean.getAccName());
                // Set on every bind, because rows are recycled and each row must delete the bean
                // it currently shows.
                view.findViewById(R.id.iha_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleted from storage first and then from the adapter, so getCount below
                        // already excludes it. With two accounts, 1 is reported.
                        LoginAccDao.getInstance().delete(bean);
                        remove(bean);
                        if (listener != null) {
                            listener.onItemDel(getCount());
                        }
                        if (getCount() == 0) {
                            // With no accounts left, the empty pop-up closes.
                            dismiss();
                        }
                    }
                });
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pop-up closes first; the pick is then reported with the item taken from
                // datas at that position.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position, datas.get(position));
                }
            }
        });
    }

    public void setOnHistoryAccListener(OnHistoryAccListener listener) {
        this.listener = listener;
    }
}
