/*
 * Wraps the model's single ticket in a one-item list for the shared ticket view. Everything else
 * comes from BaseProcurementFragment, and getInstance attaches the model and count.
 */
package dalralor.sysazo.seller.fragment.distribution.procurement;

import dalralor.sysazo.seller.activity.distribution.model.ProcurementDetailModel;
import dalralor.sysazo.seller.widget.TicketInfoListView;

import java.util.Collections;

/**
 * Confirms the purchase of tickets of one face price.
 */
public class ProcurementPriceFragment extends BaseProcurementFragment {

    public static ProcurementPriceFragment getInstance(ProcurementDetailModel model, int buyCount) {
        return withArguments(new ProcurementPriceFragment(), model, buyCount);
    }

    @Override
    protected void bindTicketInfo(TicketInfoListView view) {
        // A missing ticket binds null rather than a list holding null.
        view.bindData(mModel.getTickets() == null ? null : Collections.singletonList(mModel.getTickets()));
    }
}
