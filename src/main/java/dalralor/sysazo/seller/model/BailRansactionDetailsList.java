/*
 * Holds a HashList whose KeySort groups entries by date. A ProtectionDataModel is keyed by its
 * getDate() value. Any other object, or a model whose date is null, is filed under the single key
 * "-".
 */
package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.model.wallet.ProtectionDataModel;
import dalralor.sysazo.seller.utils.map.sort.HashList;
import dalralor.sysazo.seller.utils.map.sort.KeySort;

public class BailRansactionDetailsList {

    private HashList<String, Object> hashList = new HashList<String, Object>(new KeySort<String, Object>() {
        @Override
        public String getKey(Object t) {
            String ret = "-";
            if (t instanceof ProtectionDataModel) {
                ProtectionDataModel data = (ProtectionDataModel) t;
                ret = data.getDate() != null ? data.getDate() : "-";
            }
            return ret;
        }
    });

    public HashList<String, Object> getHashList() {
        return hashList;
    }
}
