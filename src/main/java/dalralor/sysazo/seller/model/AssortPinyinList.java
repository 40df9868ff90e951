/*
 * Groups city entries into a HashList keyed by the first uppercase letter of each city name's
 * spelling from CharAbbreviate.
 */
package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.utils.CharAbbreviate;
import dalralor.sysazo.seller.utils.map.sort.HashList;
import dalralor.sysazo.seller.utils.map.sort.KeySort;

public class AssortPinyinList {

    private HashList<String, Object> hashList = new HashList<String, Object>(new KeySort<String, Object>() {
        @Override
        public String getKey(Object obj) {
            return getFirstChar(obj);
        }
    });

    public String getFirstChar(Object obj) {
        // Any object that is not a CityInfo throws ClassCastException here.
        CityInfo cityInfo = (CityInfo) obj;
        String str;
        // One fixed name maps straight to "C"; the +"" keeps a null name from throwing in this
        // comparison.
        if ("重庆".equals(cityInfo.getCityNm()+"")){
            return "C";
        }
        String pinyin = CharAbbreviate.getSpells(cityInfo.getCityNm()).toUpperCase();
        if (pinyin == null) {
            str = "?";
        } else {
            char ch = pinyin.charAt(0);
            str = String.valueOf(ch);
        }
        return str;
    }

    public HashList<String, Object> getHashList() {
        return hashList;
    }

}
