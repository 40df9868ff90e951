/*
 * Inflates a list layout, pins the window to the bottom at full width, and feeds the ListView
 * through an ArrayAdapter that reads the datas field itself. setDatas refills that list, a click
 * looks the item up by position, and selectId marks the row whose item id matches. Item clicks
 * close with dismiss, which does not fire the cancel callback, while the back key and other
 * cancels reach the OnCancelListener.
 */
package dalralor.sysazo.seller.widget.dialog.silde;

import dalralor.sysazo.seller.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that slides up from the bottom of the screen; picking a line closes it and reports the
 * item, and closing it any other way reports a cancel.
 */
public class SildeBottomListDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(ListPopItem item);
    }

    /**
     * This nested type shadows DialogInterface.OnCancelListener inside the class, so the two
     * setOnCancelListener methods are overloads told apart by parameter type.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    private final List<ListPopItem> datas = new ArrayList<>();
    /**
     * -1 marks no row unless an item has id -1.
     */
    private int selectId = -1;
    private OnItemClickListener onItemClickListener;
    private OnCancelListener onCancelListener;
    private final ArrayAdapter<ListPopItem> adapter;

    public SildeBottomListDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_silde_bottom_list, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView list = (ListView) view.findViewById(R.id.dsbl_list);
        // The adapter reads datas directly, which is why setDatas clears and refills that same
        // list before notifying.
        list.setAdapter(adapter = new ArrayAdapter<ListPopItem>(context, R.layout.item_silde_bottom_list, R.id.isbl_title, datas) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast needs the row layout's root to be the title TextView; the text
                // ArrayAdapter set from toString is then replaced by getTitle.
                TextView title = (TextView) super.getView(position, convertView, parent);
                ListPopItem item = getItem(position);
                title.setText(item.getTitle());
                title.setSelected(item.getId() == selectId);
                return title;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ListPopItem item = datas.get(position);
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
        // Resolves to Dialog's own setOnCancelListener, since the argument is DialogInterface's
        // type.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }

    public void setDatas(List<ListPopItem> items) {
        datas.clear();
        datas.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void setSelectId(int selectId) {
        // Takes effect when rows are next drawn, such as after setDatas or when the list is shown.
        this.selectId = selectId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }
}
