/*
 * Wraps one purchase order in a BaseModel response under data, and adapts that order to the
 * order-detail and buyer-order views through PuchaseOrderInfo. The inner class combines values
 * inherited from BaseOrderModel, such as order type, word reason, logistics, opt info and order
 * sum, with its own buyer and seller info, face info and end and server times. getFlowParams
 * builds the grouped key/value rows to show, getTipsBarState chooses the tips bar state from the
 * word reason and order type, and the countdown methods turn endTime into a timestamp measured
 * against server time or local time.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.BaseOrderModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.hporder.OptInfo;
import dalralor.sysazo.seller.widget.layout.order.model.IBuyerOrder;
import dalralor.sysazo.seller.widget.layout.order.model.IOrderDetail;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.text.TextUtils;

import com.sysazo.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderPack extends BaseModel {

    private PuchaseOrderInfo data;

    public PuchaseOrderInfo getData() {
        return data;
    }

    public void setData(PuchaseOrderInfo data) {
        this.data = data;
    }

    public static class PuchaseOrderInfo extends BaseOrderModel implements IOrderDetail, IBuyerOrder {

        private List<OptInfo> buyerInfo;
        private List<OptInfo> sellerInfo;
        private String endTime;
        private String isApplyAfterSales;
        private String faceInfo;
        private String severTime;
        private String countDownTime;

        @Override
        public List<List<? extends KVInterdace>> getFlowParams() {
            // Groups go in a fixed order: seller, buyer, opt, then the payment row, and null or
            // empty lists are skipped, so the result always holds at least the payment group; for
            // example order type "3" with only buyer info gives two groups, the buyer info and
            // then the payment row.
            List<List<? extends KVInterdace>> flowParamGroup = new ArrayList<>();
            // TextUtils.equals accepts null, so a null order type fails all three comparisons and
            // leaves seller info out.
            if ((TextUtils.equals("0", getOrderType())
                    || TextUtils.equals("1", getOrderType())
                    || TextUtils.equals("2", getOrderType())
            ) && getSellerInfo() != null && !getSellerInfo().isEmpty())
                flowParamGroup.add(getSellerInfo());

            if (getBuyerInfo() != null && !getBuyerInfo().isEmpty())
                flowParamGroup.add(getBuyerInfo());

            if (getOptInfo() != null && !getOptInfo().isEmpty())
                flowParamGroup.add(getOptInfo());

            // The last group is a single row labelled 实际支付, whose value is the order sum prefixed
            // with the yuan sign and coloured red by the ARGB string #ffff0000.
            List<KV> flowParams = new ArrayList<>();
            KV flowParam = new KV();
            flowParam.setK("实际支付");
            flowParam.setV("￥" + getOrderSum());
            flowParam.setVColor("#ffff0000");
            flowParams.add(flowParam);
            flowParamGroup.add(flowParams);
            return flowParamGroup;
        }

        @Override
        public boolean hasLogistics() {
            return getLogisticsMsg() != null;
        }

        @Override
        public boolean isNormalOrder() {
            return true;
        }

        @Override
        public int getTipsBarState() {
            // Returns 0 when there are no tips, 2 when tips exist and the order type is "2", and 1
            // otherwise; for example a word reason set on an order of type "0" gives 1.
            return !TextUtils.isEmpty(getTips()) ?
                    TextUtils.equals("2", super.getOrderType()) ?
                            2 : 1 :
                    0;
        }

        @Override
        public String getTips() {
            // Tips come from the inherited word reason, so getTipsBarState depends on that value
            // rather than on a field of its own.
            return getWordReason();
        }

        @Override
        public String getTicketInfo() {
            // Ticket info and the extra message both resolve to faceInfo, so setting faceInfo
            // changes both.
            return getExtraMsg();
        }

        @Override
        public String getExtraMsg() {
            return faceInfo;
        }

        @Override
        public boolean isCountDownTimer() {
            // A countdown is shown only when endTime is non-empty; getTimestamp and getDateType
            // read the same field.
            return !TextUtils.isEmpty(endTime);
        }


        @Override
        public long getTimestamp() {
            // Stays 0 if any step throws, because the exception is swallowed, so an unparsable
            // endTime gives 0 rather than an error.
            long timestamp = 0;
            try {
                String endTimeStr = getEndTime();
                // For date types 0 and 1 the result is the interval from a reference time up to
                // endTime; any other type returns endTime's own timestamp.
                int dateType = TimeUtils.getDateType(endTimeStr);
                switch (dateType) {
                    case 0:
                    case 1:
                        // Server time is preferred as the reference so the interval does not
                        // depend on the device clock; the local current time is used only when
                        // severTime is empty.
                        if (!TextUtils.isEmpty(getSeverTime())) {
                            timestamp = TimeUtils.obtainTimestamp(endTimeStr) - TimeUtils.obtainTimestamp(getSeverTime());
                        } else {
                            timestamp = TimeUtils.obtainTimestamp(endTimeStr) -
                                    TimeUtils.obtainTimestamp(TimeUtils.getCurrentTimeInString());
                        }
                        break;
                    default:
                        timestamp = TimeUtils.obtainTimestamp(endTimeStr);
                        break;
                }
            } catch (Exception e) {
            }
            return timestamp;
        }

        @Override
        public int getDateType() {
            return TimeUtils.getDateType(getEndTime());
        }

        public String getFaceInfo() {
            return faceInfo;
        }

        public void setFaceInfo(String faceInfo) {
            this.faceInfo = faceInfo;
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

        public List<OptInfo> getBuyerInfo() {
            return buyerInfo;
        }

        public void setBuyerInfo(List<OptInfo> buyerInfo) {
            this.buyerInfo = buyerInfo;
        }

        public List<OptInfo> getSellerInfo() {
            return sellerInfo;
        }

        public void setSellerInfo(List<OptInfo> sellerInfo) {
            this.sellerInfo = sellerInfo;
        }

        public String getCountDownTime() {
            return countDownTime;
        }

        public void setCountDownTime(String countDownTime) {
            this.countDownTime = countDownTime;
        }
    }
}
