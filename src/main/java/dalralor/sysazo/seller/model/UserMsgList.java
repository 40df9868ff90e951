/*
 * Wraps a HashList whose KeySort splits items into two groups. A UserMsgModel whose unread value,
 * turned into a string, equals "1" gets key "1". Every other item, of any type, gets key "2".
 */
package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.utils.map.sort.HashList;
import dalralor.sysazo.seller.utils.map.sort.KeySort;

public class UserMsgList {

    private HashList<String, Object> hashList = new HashList<String, Object>(new KeySort<String, Object>() {
        @Override
        public String getKey(Object t) {
            String ret = "2";
            if (t instanceof UserMsgModel) {
                UserMsgModel data = (UserMsgModel) t;
                if ("1".equals("" + data.getUnread())) {
                    ret = "1";
                }
            }
            return ret;
        }
    });

    public HashList<String, Object> getHashList() {
        return hashList;
    }
}
