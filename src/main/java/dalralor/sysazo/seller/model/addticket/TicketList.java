package dalralor.sysazo.seller.model.addticket;

import dalralor.sysazo.seller.utils.map.sort.HashList;
import dalralor.sysazo.seller.utils.map.sort.KeySort;

/**
 * The tickets of a listing grouped by area (areaCd), in the order the areas were first added.
 */
public class TicketList {

    private HashList<String, Object> hashList = new HashList<String, Object>(new KeySort<String, Object>() {
        @Override
        public String getKey(Object t) {
            return ((TicketModel) t).getAreaCd();
        }
    });

    public HashList<String, Object> getHashList() {
        return hashList;
    }
}
