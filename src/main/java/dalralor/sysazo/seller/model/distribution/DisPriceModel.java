/*
 * Pairs a list of flag strings with a list of PriceModel tiers; both are read through getters only
 * and returned as stored.
 */
package dalralor.sysazo.seller.model.distribution;

import dalralor.sysazo.seller.model.addticket.PriceModel;

import java.util.ArrayList;

public class DisPriceModel {

    private ArrayList<String> flag;
    private ArrayList<PriceModel> data;

    public ArrayList<String> getFlag() {
        return flag;
    }

    public ArrayList<PriceModel> getData() {
        return data;
    }
}
