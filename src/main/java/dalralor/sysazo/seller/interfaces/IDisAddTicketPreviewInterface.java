/*
 * Read-only source for a ticket listing preview: entries that TicketInfoView can render, plus
 * price, quantity, location codes, timing, sale type and other listing fields, all returned as
 * strings.
 */
package dalralor.sysazo.seller.interfaces;

import dalralor.sysazo.seller.widget.TicketInfoView;

import java.util.List;

public interface IDisAddTicketPreviewInterface {

    /**
     * Entries only need to implement TicketInfoView.ITicketInfoInterface, so any implementing
     * subtype list can be returned.
     */
    List<? extends TicketInfoView.ITicketInfoInterface> getActInfo();

    String getPrice();
    String getFacePrice();
    String getRealMoney();
    String getTotalNum();


    String getDisSaleId();

    String getTitle();
    String getDeliveryTime();
    String getExpireTime();
    String getTotalPricel();
    String getTrCityCode();
    String getTrProvinceCode();
    String getSellType();
    String getQuantity();
    String getUnit();
    String getMinQuantity();
    String getPriceActName();
    String getPriceEventName();
    String getExInfo();
    String sendType();
    String getBroker();

}
