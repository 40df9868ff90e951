/*
 * Wraps one distribution order, DisOrderInfo, in a BaseModel as its data field. DisOrderInfo adds
 * three strings to BaseOrderModel. It answers the TckSign, IOrderDetail and ISellerOrder contracts
 * with fixed values or by reading inherited getters. Its flow rows and tips state are rebuilt on
 * each call rather than cached.
 */
package dalralor.sysazo.seller.activity.distribution.model;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.BaseOrderModel;
import dalralor.sysazo.seller.model.KV;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.widget.layout.order.model.IOrderDetail;
import dalralor.sysazo.seller.widget.layout.order.model.ISellerOrder;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:分销订单Model
 */
public class DisOrderPack extends BaseModel {

    private DisOrderInfo data;

    public DisOrderInfo getData() {
        return data;
    }

    public void setData(DisOrderInfo data) {
        this.data = data;
    }

    public static class DisOrderInfo extends BaseOrderModel implements TckSign, IOrderDetail, ISellerOrder{
        private String eventId;

        private String optTp;

        private String faceInfo;

        @Override
        public String getEventId() {
            return eventId;
        }

        /**
         * isLast and getTckTp both always return null here, so callers of these interface methods
         * must handle null for this order type.
         */
        @Override
        public String isLast() {
            return null;
        }

        @Override
        public String getTckTp() {
            return null;
        }

        /**
         * Builds new lists on each call. The inherited opt info list comes first, but only when it
         * is non-null and non-empty. A fixed group of three rows follows, labelled total sale
         * price, commission and net received, with values from getOrderSum, getTckBkg and
         * getRealSum, each prefixed with ￥; a null value would appear as the text null after the
         * sign. Only the net row sets a value colour. With empty opt info the result is one group
         * of three rows; otherwise it is two groups.
         */
        @Override
        public List<List<? extends KVInterdace>> getFlowParams() {
            List<List<? extends KVInterdace>> flowParamGroup = new ArrayList<>();
            if (getOptInfo() != null && !getOptInfo().isEmpty()) {
                flowParamGroup.add(getOptInfo());
            }
            List<KV> flowParams = new ArrayList<>();
            KV flowParam = new KV();
            flowParam.setK("销售总价");
            flowParam.setV("￥" + getOrderSum());
            flowParams.add(flowParam);
            KV flowParam1 = new KV();
            flowParam1.setK("佣金");
            flowParam1.setV("￥" + getTckBkg());
            flowParams.add(flowParam1);
            KV flowParam2 = new KV();
            flowParam2.setK("实得");
            flowParam2.setV("￥" + getRealSum());
            flowParam2.setVColor("#ffff0000");
            flowParams.add(flowParam2);
            flowParamGroup.add(flowParams);
            return flowParamGroup;
        }

        @Override
        public boolean isNormalOrder() {
            return true;
        }

        /**
         * Returns one of three states based on getTips, which is the word reason. Null or empty
         * tips give 0; non-empty tips with stat type "1" give 2; non-empty tips with any other
         * stat type give 1. For example, tips "x" with stat type "0" yields 1.
         */
        @Override
        public int getTipsBarState() {
            return !TextUtils.isEmpty(getTips()) ? TextUtils.equals("1", super.getStatType()) ? 2 : 1 : 0;
        }

        @Override
        public String getTips() {
            return getWordReason();
        }

        @Override
        public String getTicketInfo() {
            return getFaceInfo();
        }

        @Override
        public boolean isSeeHangTck() {
            return true;
        }

        @Override
        public boolean hasLogistics() {
            return getLogisticsMsg() != null;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getOptTp() {
            return optTp;
        }

        public void setOptTp(String optTp) {
            this.optTp = optTp;
        }

        public String getFaceInfo() {
            return faceInfo;
        }

        public void setFaceInfo(String faceInfo) {
            this.faceInfo = faceInfo;
        }


    }
}
