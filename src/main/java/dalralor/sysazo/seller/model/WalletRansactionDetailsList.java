/*
 * Keeps a HashList whose grouping key depends on the mode field, which is read on each getKey
 * call. In MODE_CN_GROUP, a WalletDataModel is keyed by how many whole days lie between now and
 * its date: TODAY, YESTERDAY, A_WEEK (up to 7) or LONG_AGO codes, and any other item falls to
 * LONG_AGO. In MODE_DATE_GROUP, the raw date string is the key, with "-" used for null dates or
 * other items.
 */
package dalralor.sysazo.seller.model;

import dalralor.sysazo.seller.model.enums.EnumWalletDataClassify;
import dalralor.sysazo.seller.model.wallet.WalletDataModel;
import dalralor.sysazo.seller.utils.TimeUtils;
import dalralor.sysazo.seller.utils.map.sort.HashList;
import dalralor.sysazo.seller.utils.map.sort.KeySort;

import java.util.Calendar;

public class WalletRansactionDetailsList {

    public static final int MODE_CN_GROUP = 0x00;
    public static final int MODE_DATE_GROUP = 0x01;

    /**
     * Read inside getKey, so changing it alters only the keys computed afterwards.
     */
    private int mode = MODE_CN_GROUP;

    private HashList<String, Object> hashList = new HashList<String, Object>(new KeySort<String, Object>() {
        @Override
        public String getKey(Object t) {
            String ret = "-";
            switch (mode) {
                case MODE_CN_GROUP:
                    if (t instanceof WalletDataModel) {
                        WalletDataModel data = (WalletDataModel) t;

                        // Expects a dashed year-month-day string: the dashes are removed and six
                        // zeros are appended, giving midnight of that day in yyyyMMddHHmmss form.
                        String str = data.getDate() + "000000";
                        str = str.replace("-", "");
                        Calendar date = TimeUtils.format(str, "yyyyMMddHHmmss");
                        long time = TimeUtils.getCurrCalendar().getTimeInMillis() - date.getTimeInMillis();
                        // Integer division truncates, so 36 elapsed hours gives 1 (YESTERDAY) and
                        // 23 hours gives 0 (TODAY). A date more than a day ahead gives a negative
                        // count and lands in A_WEEK.
                        time = time / (1000L * 3600L * 24L);
                        if (time == 0) {
                            ret = EnumWalletDataClassify.TODAY.getCode();
                        } else if (time == 1) {
                            ret = EnumWalletDataClassify.YESTERDAY.getCode();
                        } else if (time <= 7) {
                            ret = EnumWalletDataClassify.A_WEEK.getCode();
                        } else {
                            ret = EnumWalletDataClassify.LONG_AGO.getCode();
                        }
                    } else {
                        ret = EnumWalletDataClassify.LONG_AGO.getCode();
                    }

                    break;
                case MODE_DATE_GROUP:
                    if (t instanceof WalletDataModel) {
                        WalletDataModel data = (WalletDataModel) t;

                        ret = data.getDate() != null ? data.getDate() : "-";
                    }
                    break;
                default:
            }

            return ret;
        }
    });

    public HashList<String, Object> getHashList() {
        return hashList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
