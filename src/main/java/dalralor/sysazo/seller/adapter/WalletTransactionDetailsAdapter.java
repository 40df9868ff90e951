/*
 * Feeds wallet transaction records into a pinned-header expandable list, grouped either by
 * classification key or by date string. Records enter through add or addAll, which store them in
 * the data list and then sort the group keys and each group's records before notifying the list.
 * The mode field is shared by the sort comparators and the row holders, so a mode change clears
 * existing entries before new ones go in. Every notify first expands all groups. Group headers
 * show a classification name or the date, and child rows show an accounting type description, a
 * time and a coloured signed amount.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.SellerApplication;
import dalralor.sysazo.seller.model.WalletRansactionDetailsList;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.enums.EnumWalletDataClassify;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamAccountingType;
import dalralor.sysazo.seller.model.wallet.WalletDataModel;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.PinnedHeaderExpandableListView;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WalletTransactionDetailsAdapter extends BaseExpandableListAdapter {

    private Context mCtx;
    private LayoutInflater inflater;
    /**
     * Grouped records, read by group index and child index through the hash list's key and value
     * accessors in the getters below.
     */
    WalletRansactionDetailsList data;
    /**
     * Accounting type parameters loaded once in the constructor and matched against each record's
     * type code in ChildItemHolder.bindData; the lookup there checks for null.
     */
    List<SysParamAccountingType> type;
    /**
     * 当前模式<br>
     * 0 按分类分组<br>
     * 1 按日期分组
     */
    private int mode;
    /**
     * Held so notifyDataSetChanged can expand every group.
     */
    private PinnedHeaderExpandableListView expandableListView;

    public WalletTransactionDetailsAdapter(Context context,
            PinnedHeaderExpandableListView expandableListView) {
        mCtx = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = new WalletRansactionDetailsList();
        type = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamAccountingType>(EnumSystemParam.ACCOUNTING_TYPE));
        this.expandableListView = expandableListView;
        // Starts in classification mode, so the first add with mode 1 clears and switches.
        this.mode = 0;
    }

    @Override
    public int getGroupCount() {
        return data.getHashList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the hash list is missing or empty, or when the group has no record list;
        // otherwise it returns the size of that group's list.
        return data.getHashList() == null
                || data.getHashList().size() <= 0
                || data.getHashList().getValueListIndex(groupPosition) == null ? 0
                : data.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return (String) data.getHashList().getKeyIndex(groupPosition);
    }

    @Override
    public WalletDataModel getChild(int groupPosition, int childPosition) {
        return (WalletDataModel) data.getHashList().getValueIndex(
                groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        GroupItemHolder gih;
        // A header is inflated only when no recycled view is passed; the holder stored in the tag
        // spares repeated findViewById on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_wallet_detail_group_layout, null);
            gih = new GroupItemHolder(convertView);
            convertView.setTag(gih);
        } else {
            gih = (GroupItemHolder) convertView.getTag();
        }
        gih.bindData(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildItemHolder cih;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_wallet_detail_child_layout, null);
            cih = new ChildItemHolder(convertView);
            convertView.setTag(cih);
        } else {
            cih = (ChildItemHolder) convertView.getTag();
        }
        // The group position is passed so the holder can read the group key and decide whether to
        // show the date.
        cih.bindData(getChild(groupPosition, childPosition), groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void clear() {
        try {
            // Clearing in place keeps the existing list object; if that throws, a fresh empty list
            // replaces it so later adds still have a target.
            data.getHashList().clear();
        } catch (Exception e) {
            data = new WalletRansactionDetailsList();
        }
        notifyDataSetChanged();
    }

    public void add(WalletDataModel object, int mode) {
        // Keys from the two modes must not mix, so switching mode drops everything already held;
        // clear also notifies the list.
        if (this.mode != mode) {
            this.mode = mode;
            clear();
        }
        // The data list is given the current mode before any record is added to it.
        data.setMode(mode);
        data.getHashList().add(object);
        // sort ends with notifyDataSetChanged, so no separate refresh is needed here.
        sort();
    }

    public void addAll(List<WalletDataModel> list, int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            clear();
        }
        data.setMode(mode);
        for (WalletDataModel walletDataModel : list) {
            data.getHashList().add(walletDataModel);
        }
        sort();
    }

    @Override
    public void notifyDataSetChanged() {
        // The group count is read once, and every group is expanded on each change, so all records
        // stay visible.
        for (int i = 0, len = getGroupCount(); i < len; i++) {
            expandableListView.expandGroup(i);
        }
        super.notifyDataSetChanged();

    }

    private void sort() {
        data.getHashList().sortKeyComparator(new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                int result = 0;
                // Mode 0 keys are compared by locale-aware Collator collation keys, in ascending
                // order.
                if (mode == 0) {
                    Collator ch = Collator.getInstance();
                    CollationKey k1 = ch.getCollationKey(lhs);
                    CollationKey k2 = ch.getCollationKey(rhs);
                    result = k1.compareTo(k2);
                } else if (mode == 1) {
                    // Mode 1 keys are date strings, so a midnight time is appended to give
                    // compareDate a full date-time. d2 is passed first, which reverses
                    // compareDate's order. Any other mode returns 0.
                    String d1 = lhs + " 00:00:00";
                    String d2 = rhs + " 00:00:00";
                    result = WalletDataModel.compareDate(d2, d1);
                }

                return result;
            }
        });

        for (int i = 0, len = data.getHashList().size(); i < len; i++) {
            // Within each group, records are sorted with the arguments of
            // WalletDataModel.compareTo swapped, which reverses its order; an element that is not
            // a WalletDataModel compares as equal.
            Collections.sort(data.getHashList().getValueListIndex(i),
                    new Comparator<Object>() {

                        @Override
                        public int compare(Object lhs, Object another) {
                            int result = 0;
                            if (another instanceof WalletDataModel) {
                                result = ((WalletDataModel) another)
                                        .compareTo(lhs);
                            }

                            return result;
                        }
                    });
        }
        notifyDataSetChanged();
    }

    class GroupItemHolder {

        private TextView title_tv;

        public GroupItemHolder(View v) {
            title_tv = (TextView) v.findViewById(R.id.title);
        }

        public void bindData(String key) {
            // Mode 0 keys are classification codes shown by their enum name, while mode 1 keys are
            // shown as they are. Any other mode leaves the text unchanged.
            switch (mode) {
            case 0:
                title_tv.setText(EnumWalletDataClassify.mapEnum(key).getName());
                break;
            case 1:
                title_tv.setText(key);
                break;
            default:
                break;
            }
        }
    }

    class ChildItemHolder {
        private TextView amount;
        private TextView type;
        private TextView time;

        public ChildItemHolder(View v) {
            amount = (TextView) v.findViewById(R.id.amount);
            type = (TextView) v.findViewById(R.id.type);
            time = (TextView) v.findViewById(R.id.time);
        }

        public void bindData(WalletDataModel dataModel, int groupPosition) {
            // The outer class is named here because this holder's own type field, a TextView,
            // shadows the accounting type list. The record's type code is turned into a string to
            // match getCode, and the first matching entry wins.
            if(WalletTransactionDetailsAdapter.this.type!=null){
                for(SysParamAccountingType accountingType :WalletTransactionDetailsAdapter.this.type){
                    if(accountingType.getCode().equals(""+dataModel.getTypeCd())){
                        type.setText(accountingType.getDesc());
                        break;
                    }
                }
            }
            switch (mode) {
            case 0:
                String group =  getGroup(groupPosition);
                // In classification mode the Today and Yesterday groups already name the day, so
                // only the time is shown; every other group prefixes the date.
                if(EnumWalletDataClassify.TODAY.getCode().equals(group)||EnumWalletDataClassify.YESTERDAY.getCode().equals(group)){
                    time.setText(dataModel.getTime());
                }else{
                    time.setText(dataModel.getDate() + " " + dataModel.getTime());
                }
                break;
            case 1:
                // In date mode the group header already carries the date.
                time.setText(dataModel.getTime());
                break;
            default:
                break;
            }
            // Colour depends only on the first character of the amount's string form: "+20" goes
            // through getOrangeTxt, "-20" through getGreenTxt, and anything else stays plain. The
            // result is parsed as HTML in every case.
            String money = dataModel.getAmount() + "";
            if(money.startsWith("+"))
                money = XsqTools.getOrangeTxt(money);
            else if(money.startsWith("-"))
                money =  XsqTools.getGreenTxt(money);
            amount.setText(Html.fromHtml(money));
        }
    }
}
