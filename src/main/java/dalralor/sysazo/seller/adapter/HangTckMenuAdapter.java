/*
 * Adapter that shows a caller-supplied list of MenuItem entries, one text row each, with the
 * item's name and its image drawn on the left. The list is kept as passed in, not copied, and a
 * null list shows no rows.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.hporder.MenuItem;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HangTckMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<MenuItem> datas;
    private Resources resources;

    public HangTckMenuAdapter(Context context, ArrayList<MenuItem> menus) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resources = context.getResources();
        // Held by reference, so the caller's list and this adapter share the same entries.
        this.datas = menus;
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public MenuItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder vh;
        if (cv != null) {
            vh = (ViewHolder) cv.getTag();
        } else {
            cv = inflater.inflate(R.layout.item_hang_tck_menu, null);
            vh = new ViewHolder(cv);
            cv.setTag(vh);
        }
        vh.bindData(position);
        return cv;
    }

    class ViewHolder {
        private TextView text1;

        public ViewHolder(View cv) {
            // text1 is the standard platform id, which item_hang_tck_menu is expected to contain.
            text1 = (TextView) cv.findViewById(android.R.id.text1);
        }

        public void bindData(int position) {
            MenuItem item = getItem(position);
            text1.setText(item.name);
            // imgResId must name a drawable; Resources throws NotFoundException otherwise. The
            // drawable goes in the start slot at its intrinsic size.
            text1.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(item.imgResId),
                    null, null, null);
        }
    }
}
