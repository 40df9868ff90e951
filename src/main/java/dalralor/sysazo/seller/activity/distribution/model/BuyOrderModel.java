/*
 * Models a buy-side order detail as a tree of plain mutable holders that carry values but compute
 * nothing. BuyOrderModel adds no members of its own beyond the nested BuyOrderDetail.
 * BuyOrderDetail holds the order's scalar values as strings, plus three child structures: two
 * lists of key/value rows for seller and buyer, and one ticket package. The package nests further,
 * from package to activities to events to prices, and each level is a static class reached only
 * through its parent's list getter. Every accessor is a direct field read or write, so setters can
 * run in any order and nothing is checked or defaulted.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;

import java.util.List;

public class BuyOrderModel extends BaseModel {

    /**
     * Every field here starts as null and stays null until its setter runs, so a detail built
     * without the full set of values returns null from the matching getters, and readers must
     * check before dereferencing or parsing.
     */
    public static class BuyOrderDetail {

        private String title;
        private String exInfo;
        private String isPay;             //是否支付
        private String priceUnit;
        private String deliveryType;
        private String sellType;
        private String extraMsg;
        private String orderId;
        private String msg;
        private String orderType;
        private String wordReason;
        private String backGroundColor;
        /**
         * facePrc, tckPrc, orderSum, total and tckCt are held as text rather than numbers, so a
         * caller doing arithmetic must parse them first; standard parsers such as Integer.parseInt
         * or new BigDecimal throw on null or non-numeric text.
         */
        private String facePrc;
        private String severTime;
        private String endTime;
        /**
         * The flag is a String here, so its two states are the texts "1" and "0". An unset field
         * is null, which matches neither, and a check written as
         * "1".equals(getIsApplyAfterSales()) treats null as the not-applicable case. In
         * DisOrderDetailModel the same name is an int.
         */
        private String isApplyAfterSales;             //1为可申请售后 0为不可申请售后
        private String orderDt;
        private String actDt;
        private String tckPrc;
        private String orderSum;
        private String total;
        private String tckCt;
        private String orderSn;

        /**
         * Seller and buyer rows are separate lists of separate types with identical k and v
         * members, so one list cannot be passed to the other's setter without copying each row.
         */
        private List<SellerInfoBean> sellerInfo;

        private TicketsPackageBean ticketsPackage;

        private List<BuyerInfoBean> buyerInfo;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getExInfo() {
            return exInfo;
        }

        public void setExInfo(String exInfo) {
            this.exInfo = exInfo;
        }

        public String getActDt() {
            return actDt;
        }

        public void setActDt(String actDt) {
            this.actDt = actDt;
        }

        public String getOrderDt() {
            return orderDt;
        }

        public void setOrderDt(String orderDt) {
            this.orderDt = orderDt;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getWordReason() {
            return wordReason;
        }

        public void setWordReason(String wordReason) {
            this.wordReason = wordReason;
        }

        public String getBackGroundColor() {
            return backGroundColor;
        }

        public void setBackGroundColor(String backGroundColor) {
            this.backGroundColor = backGroundColor;
        }

        public String getIsPay() {
            return isPay;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }

        public String getSeverTime() {
            return severTime;
        }

        public void setSeverTime(String severTime) {
            this.severTime = severTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getIsApplyAfterSales() {
            return isApplyAfterSales;
        }

        public void setIsApplyAfterSales(String isApplyAfterSales) {
            this.isApplyAfterSales = isApplyAfterSales;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(String deliveryType) {
            this.deliveryType = deliveryType;
        }

        public String getExtraMsg() {
            return extraMsg;
        }

        public void setExtraMsg(String extraMsg) {
            this.extraMsg = extraMsg;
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

        public String getFacePrc() {
            return facePrc;
        }

        public void setFacePrc(String facePrc) {
            this.facePrc = facePrc;
        }

        public String getTckPrc() {
            return tckPrc;
        }

        public void setTckPrc(String tckPrc) {
            this.tckPrc = tckPrc;
        }

        public String getOrderSum() {
            return orderSum;
        }

        public void setOrderSum(String orderSum) {
            this.orderSum = orderSum;
        }

        public String getTckCt() {
            return tckCt;
        }

        public void setTckCt(String tckCt) {
            this.tckCt = tckCt;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public TicketsPackageBean getTicketsPackage() {
            return ticketsPackage;
        }

        public void setTicketsPackage(TicketsPackageBean ticketsPackage) {
            this.ticketsPackage = ticketsPackage;
        }

        /**
         * The list getters return the stored list object itself and the setters keep the caller's
         * reference; no copy is made, so edits made through either side show up in the other.
         */
        public List<SellerInfoBean> getSellerInfo() {
            return sellerInfo;
        }

        public void setSellerInfo(List<SellerInfoBean> sellerInfo) {
            this.sellerInfo = sellerInfo;
        }

        public List<BuyerInfoBean> getBuyerInfo() {
            return buyerInfo;
        }

        public void setBuyerInfo(List<BuyerInfoBean> buyerInfo) {
            this.buyerInfo = buyerInfo;
        }

        /**
         * One key/value row of the seller list; both parts are free text, and nothing here limits
         * k to a fixed set of keys.
         */
        public static class SellerInfoBean {
            private String k;
            private String v;

            public String getK() {
                return k;
            }

            public void setK(String k) {
                this.k = k;
            }

            public String getV() {
                return v;
            }

            public void setV(String v) {
                this.v = v;
            }
        }

        /**
         * Root of the ticket package tree: hot is a single string for the whole package, while
         * activities holds the child nodes. A null or empty activities list means there is nothing
         * below to walk.
         */
        public static class TicketsPackageBean {
            private String hot;

            private List<ActivitiesBean> activities;

            public String getHot() {
                return hot;
            }

            public void setHot(String hot) {
                this.hot = hot;
            }

            public List<ActivitiesBean> getActivities() {
                return activities;
            }

            public void setActivities(List<ActivitiesBean> activities) {
                this.activities = activities;
            }

            /**
             * One activity node with a name and its own list of events. A reader walking the tree
             * goes getActivities, then getEvents, then getPrices, and must null-check each list
             * along the way.
             */
            public static class ActivitiesBean {
                private String actName;

                private List<EventsBean> events;

                public String getActName() {
                    return actName;
                }

                public void setActName(String actName) {
                    this.actName = actName;
                }

                public List<EventsBean> getEvents() {
                    return events;
                }

                public void setEvents(List<EventsBean> events) {
                    this.events = events;
                }

                /**
                 * One event node carrying eventName and veName, plus the price rows listed under
                 * it.
                 */
                public static class EventsBean {
                    private String eventName;
                    private String veName;

                    private List<PricesBean> prices;

                    public String getEventName() {
                        return eventName;
                    }

                    public void setEventName(String eventName) {
                        this.eventName = eventName;
                    }

                    public String getVeName() {
                        return veName;
                    }

                    public void setVeName(String veName) {
                        this.veName = veName;
                    }

                    public List<PricesBean> getPrices() {
                        return prices;
                    }

                    public void setPrices(List<PricesBean> prices) {
                        this.prices = prices;
                    }

                    /**
                     * Leaf of the package tree, one price row. facePrice and quantity are text
                     * like the order-level amounts, so totalling a row needs both parsed first;
                     * for example quantity "2" at facePrice "150" gives 300. This row's priceUnit
                     * is separate from the priceUnit on BuyOrderDetail, and nothing here keeps the
                     * two equal.
                     */
                    public static class PricesBean {
                        private String facePrice;
                        private String quantity;
                        private String priceUnit;
                        private String dId;

                        public String getFacePrice() {
                            return facePrice;
                        }

                        public void setFacePrice(String facePrice) {
                            this.facePrice = facePrice;
                        }

                        public String getQuantity() {
                            return quantity;
                        }

                        public void setQuantity(String quantity) {
                            this.quantity = quantity;
                        }

                        public String getPriceUnit() {
                            return priceUnit;
                        }

                        public void setPriceUnit(String priceUnit) {
                            this.priceUnit = priceUnit;
                        }

                        /**
                         * The accessor pair for dId is spelled getDId and setDId, capitalising
                         * both letters after get and set.
                         */
                        public String getDId() {
                            return dId;
                        }

                        public void setDId(String dId) {
                            this.dId = dId;
                        }
                    }
                }
            }
        }


        /**
         * Same two-field key/value shape as SellerInfoBean, but a distinct type used only for the
         * buyerInfo list.
         */
        public static class BuyerInfoBean {
            private String k;
            private String v;

            public String getK() {
                return k;
            }

            public void setK(String k) {
                this.k = k;
            }

            public String getV() {
                return v;
            }

            public void setV(String v) {
                this.v = v;
            }
        }
    }

}
