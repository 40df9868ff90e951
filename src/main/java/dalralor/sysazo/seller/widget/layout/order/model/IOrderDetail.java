/*
 * Contract for order detail data: grouped lists of KVInterdace rows for the flow display, a
 * LogisticsMsg, tips-bar state, ticket and tip text, plus logistics and normal-order flags.
 */
package dalralor.sysazo.seller.widget.layout.order.model;

import dalralor.sysazo.seller.model.LogisticsMsg;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import java.util.List;

public interface IOrderDetail {
    public List<List<? extends KVInterdace>> getFlowParams();
    public LogisticsMsg getLogisticsMsg();
    public int getTipsBarState();
    public String getTicketInfo();
    public String getTips();
    public boolean hasLogistics();
    public boolean isNormalOrder();
}
