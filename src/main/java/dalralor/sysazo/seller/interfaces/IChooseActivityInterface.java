/*
 * Callback through which a chooser hands back the selected VenueModel or ActivieModel.
 */
package dalralor.sysazo.seller.interfaces;

import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.VenueModel;

public interface IChooseActivityInterface {

    void onSelectVenue(VenueModel mModel);

    void onSelelctActivity(ActivieModel mModel);

}
