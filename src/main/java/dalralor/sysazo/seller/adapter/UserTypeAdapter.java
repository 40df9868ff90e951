/*
 * Lists user types with name, requirement and description, a checkbox image that marks a single
 * selected position, and a divider hidden under the last row. The selection is only an index kept
 * in the adapter. setSelected stores it without redrawing, so the caller must refresh the list
 * before the checkboxes change.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.sysParams.SysParamUserType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UserTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * A null list from the constructor leaves this empty list, so getCount is 0; a non-null list
     * is kept by reference.
     */
    private List<SysParamUserType> data = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int selected = -1;

    public UserTypeAdapter(Context context, List<SysParamUserType> data) {
        if (data != null) {
            this.data = data;
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SysParamUserType getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // No holder is used, so every bind looks up all five views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_type_info, null);
        }
        ((TextView) convertView.findViewById(R.id.text_title)).setText(getItem(position).getName());
        ((TextView) convertView.findViewById(R.id.text_require)).setText(getItem(position).getRequire());
        ((TextView) convertView.findViewById(R.id.text_limits)).setText(getItem(position).getDesc());
        ((ImageView) convertView.findViewById(R.id.iuti_checkbox)).setImageResource(position == selected ? R.drawable.icon_checkbox_s : R.drawable.icon_checkbox_n);
        // With 4 items, only position 3 hides its divider.
        convertView.findViewById(R.id.iuti_divider).setVisibility(getCount() == position + 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    public SysParamUserType getSelected() {
        // Returns null when nothing is selected, otherwise the item at the stored index.
        return selected == -1 ? null : getItem(selected);
    }

    public void setSelected(int position) {
        selected = position;
    }
}
