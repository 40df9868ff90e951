/*
 * Wraps a list of discount detail rows in a BaseModel as its data field. Each DisTckModelDetail is
 * a flat holder of strings plus a list of names, with no validation or derived values.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 分销优惠
 */
public class DisTckModel extends BaseModel {
    private List<DisTckModelDetail> data;

    public List<DisTckModelDetail> getData() {
        return data;
    }

    public void setData(List<DisTckModelDetail> data) {
        this.data = data;
    }

    /**
     * Only this nested row class declares Serializable; the outer DisTckModel does not, so a
     * single row can go through Java serialization on its own, while the wrapper can only if
     * BaseModel provides it.
     */
    public static class DisTckModelDetail implements Serializable{

        private String ticketsId;
        private String disTitle;
        private String disCount;
        private String dealPrice;
        private String sellType;
        private String priceUnit;
        /**
         * leftQuantity and minQuantity are both text, so checking whether at least minQuantity
         * remains needs both parsed first. With left "5" and min "10", the parsed values show too
         * few remain, but a direct string comparison orders "5" after "10".
         */
        private String leftQuantity;
        private String minQuantity;
        /**
         * disActName starts as null and its getter returns the stored list itself, so callers must
         * null-check it, and edits made through it change this row.
         */
        private List<String> disActName;

        public String getTicketsId() {
            return ticketsId;
        }

        public void setTicketsId(String ticketsId) {
            this.ticketsId = ticketsId;
        }

        public String getDisTitle() {
            return disTitle;
        }

        public void setDisTitle(String disTitle) {
            this.disTitle = disTitle;
        }

        public String getDisCount() {
            return disCount;
        }

        public void setDisCount(String disCount) {
            this.disCount = disCount;
        }

        public String getDealPrice() {
            return dealPrice;
        }

        public void setDealPrice(String dealPrice) {
            this.dealPrice = dealPrice;
        }

        public String getSellType() {
            return sellType;
        }

        public void setSellType(String sellType) {
            this.sellType = sellType;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public String getLeftQuantity() {
            return leftQuantity;
        }

        public void setLeftQuantity(String leftQuantity) {
            this.leftQuantity = leftQuantity;
        }

        public String getMinQuantity() {
            return minQuantity;
        }

        public void setMinQuantity(String minQuantity) {
            this.minQuantity = minQuantity;
        }

        public List<String> getDisActName() {
            return disActName;
        }

        public void setDisActName(List<String> disActName) {
            this.disActName = disActName;
        }
    }
}
