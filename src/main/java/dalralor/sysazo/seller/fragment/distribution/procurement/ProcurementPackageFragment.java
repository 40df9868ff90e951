package dalralor.sysazo.seller.fragment.distribution.procurement;

import dalralor.sysazo.seller.activity.distribution.model.ProcurementDetailModel;
import dalralor.sysazo.seller.widget.TicketInfoListView;

/**
 * Confirms the purchase of packages, each of the events and face prices of several activities.
 */
public class ProcurementPackageFragment extends BaseProcurementFragment {

    public static ProcurementPackageFragment getInstance(ProcurementDetailModel model, int buyCount) {
        return withArguments(new ProcurementPackageFragment(), model, buyCount);
    }

    @Override
    protected void bindTicketInfo(TicketInfoListView view) {
        // Style 2 numbers the activities of the package.
        view.setStyle(2);
        view.bindData(mModel.getTicketsPackage() == null ? null : mModel.getTicketsPackage().getActivities());
    }
}
