/*
 * Wraps a list of ticket stock entries in a BaseModel response under data. Each entry describes
 * one listed ticket with its event time, face price, stock left, quantity sold, status and team
 * names. The entries are Serializable beans with only accessors, and their quantities and prices
 * are stored as strings.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class TickStockModel extends BaseModel {
    private List<TickStockDetail> data;

    public List<TickStockDetail> getData() {
        return data;
    }

    public void setData(List<TickStockDetail> data) {
        this.data = data;
    }

    public static class TickStockDetail implements Serializable {
        private String eventDt;//时间
        private String priceUnit;  //票价单位
        /**
         * Status and sellType are ints that read 0 when never set; their values are not
         * interpreted here.
         */
        private int status;//上架状态
        private String leftQuantity;//剩余分数----库存数量
        private String facePrice; // 面值
        /**
         * The array is stored and returned by reference, so callers share it with this object and
         * may see each other's changes.
         */
        private String[] actName;//团队名字
        private String title;
        private int sellType;
        private String ticketsId;
        /**
         * This field is read and written through getSellQuantity and setSellQuantity, whose names
         * differ from the field's, so code that looks for an accessor named after the field will
         * not find one.
         */
        private String isSelledQuantity;//已出售分数

        public String getEventDt() {
            return eventDt;
        }

        public void setEventDt(String eventDt) {
            this.eventDt = eventDt;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String[] getActName() {
            return actName;
        }

        public void setActName(String[] actName) {
            this.actName = actName;
        }

        public String getFacePrice() {
            return facePrice;
        }

        public void setFacePrice(String facePrice) {
            this.facePrice = facePrice;
        }

        public String getLeftQuantity() {
            return leftQuantity;
        }

        public void setLeftQuantity(String leftQuantity) {
            this.leftQuantity = leftQuantity;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getSellType() {
            return sellType;
        }

        public void setSellType(int sellType) {
            this.sellType = sellType;
        }

        public String getTicketsId() {
            return ticketsId;
        }

        public void setTicketsId(String ticketsId) {
            this.ticketsId = ticketsId;
        }

        public String getSellQuantity() {
            return isSelledQuantity;
        }

        public void setSellQuantity(String sellQuantity) {
            this.isSelledQuantity = sellQuantity;
        }
    }
}
