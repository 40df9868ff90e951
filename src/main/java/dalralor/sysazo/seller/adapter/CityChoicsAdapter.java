/*
 * Drives an ExpandableListView of cities grouped by an AssortPinyinList. setCityInfo puts each
 * CityInfo into the list's hash list. sort then orders the group keys, and the cities inside each
 * group, with the default-locale Collator. The group and child callbacks read straight from that
 * structure by index. Until setCityInfo has run with a non-null list, assort is null and the
 * adapter reports no groups.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.AssortPinyinList;
import dalralor.sysazo.seller.model.CityInfo;
import dalralor.sysazo.seller.utils.CharAbbreviate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityChoicsAdapter extends BaseExpandableListAdapter{
    private LayoutInflater inflater;
    private List<CityInfo> cityInfos = new ArrayList<>();
    /**
     * Rebuilt from scratch on every sort, so each setCityInfo replaces all groups rather than
     * merging them.
     */
    private AssortPinyinList assort;
    private  LanguageComparator_CN cnSort = new LanguageComparator_CN();

    public CityChoicsAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    public void setCityInfo(List<CityInfo> cityInfo) {
        if (cityInfo != null) {
            // Ignores null and keeps the previous groups. A non-null list is stored as given and
            // regrouped.
            cityInfos = cityInfo;
            sort();
            notifyDataSetChanged();
        }
    }

    /**
     *数据进行排序
     */
    private void sort(){
        assort = new AssortPinyinList();
        for(CityInfo sortModel:cityInfos){
            // The hash list decides which group each city lands in; this loop only feeds it.
            assort.getHashList().add(sortModel);
        }
        // Orders the groups by their keys using cnSort's locale collation.
        assort.getHashList().sortKeyComparator(cnSort);
        int count = assort.getHashList().size();
        for(int i = 0; i < count; i++ ){
            List<Object> value = assort.getHashList().getValueListIndex(i);
            List<CityInfo> groupCities = new ArrayList<>();
            for(Object obj : value){
                groupCities.add((CityInfo) obj);
            }
            Collections.sort(groupCities, new Comparator<CityInfo>() {
                Collator collator = Collator.getInstance();
                @Override
                public int compare(CityInfo lhs, CityInfo rhs) {
                    // Cities are compared on the spelling CharAbbreviate.getSpells returns for
                    // their names, not on the raw names.
                    CollationKey lhsKey = collator.getCollationKey(CharAbbreviate.getSpells(lhs.getCityNm()));
                    CollationKey rhsKey = collator.getCollationKey(CharAbbreviate.getSpells(rhs.getCityNm()));
                    return  lhsKey.compareTo(rhsKey);
                }
            });
            // Writes the sorted order back into the list returned for this group, which the index
            // lookups below read from.
            value.clear();
            value.addAll(groupCities);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
       // Returns null while no data has been set.
       return assort == null ? null :  assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_choics_chat, null);
        }
        TextView view = (TextView) convertView.findViewById(R.id.title);
        // assort is not checked here. The list asks for child views only when getChildrenCount is
        // positive, which needs assort set.
        CityInfo info = (CityInfo) assort.getHashList().getValueIndex(groupPosition, childPosition);
        view.setText(info.getCityNm());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return assort == null ? 0 : assort.getHashList().getValueListIndex(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort == null ? null : assort.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return assort == null ? 0 : assort.getHashList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_choics_group, null);
            // Nothing is bound to the group row. Making it clickable lets it take its own taps
            // instead of passing them to the list's group handling.
            convertView.setClickable(true);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain group and child positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public AssortPinyinList getAssort() {
        return assort;
    }
    class LanguageComparator_CN implements Comparator<String> {
        /**
         * Collator.getInstance uses the default locale, so the order follows the device language.
         */
        Collator collator = Collator.getInstance();
        @Override
        public int compare(String lhs, String rhs) {
            // 按当前语言环境的排序规则比较
            CollationKey key1 = collator.getCollationKey(lhs);
            CollationKey key2 = collator.getCollationKey(rhs);
            return key1.compareTo(key2);
        }
    }
}
