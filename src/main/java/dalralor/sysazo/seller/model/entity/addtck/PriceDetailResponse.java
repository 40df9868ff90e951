/*
 * Holds the price detail answer: a list of price entries (data) and a map of electronic-ticket
 * delivery texts keyed by delivery code, each returned by its getter as the held object itself.
 */
package dalralor.sysazo.seller.model.entity.addtck;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.addticket.PriceModel;

import java.util.HashMap;
import java.util.List;

/**
 * The answer of /agent/ticket/act/priceDetail (interface 117).
 */
public class PriceDetailResponse extends BaseModel {
    private List<PriceModel> data;
    /**
     * The electronic-ticket delivery texts, by delivery code.
     */
    private HashMap<String, String> elecTckdeliveryTxt;

    public List<PriceModel> getData() {
        return data;
    }

    public HashMap<String, String> getElecTckdeliveryTxt() {
        return elecTckdeliveryTxt;
    }
}
