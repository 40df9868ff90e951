/*
 * Binds each customer service progress record to a SalesServiceView, found by id in the row layout
 * passed to the constructor. Row creation and recycling come from RecyclerUniversalAdapter. The
 * header and footer bind hooks do nothing.
 */
package dalralor.sysazo.seller.adapter;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.CustomerServiceProCessModel;
import dalralor.sysazo.seller.widget.SalesServiceView;

import android.content.Context;
import android.view.View;

import com.mellalor.myrecycleview.listview.RecycleViewHolder;
import com.mellalor.myrecycleview.listview.RecyclerUniversalAdapter;

import java.util.List;

public class ServiceProgresseAdapter extends RecyclerUniversalAdapter<CustomerServiceProCessModel> {

    /**
     * Holds only the view bound most recently, because each setDate call overwrites it.
     */
    private SalesServiceView salesServiceView;

    public ServiceProgresseAdapter(Context mContext, List<CustomerServiceProCessModel> mlDatas, int layout) {
        super(mContext, mlDatas, layout);
    }

    @Override
    public int setBoadyView(CustomerServiceProCessModel modle, int position) {
        // Returns 0 whatever the model or position.
        return 0;
    }

    @Override
    public void setDate(RecycleViewHolder holder, CustomerServiceProCessModel model, int position) {
        // The view is looked up from the holder on every bind and given the whole model, and
        // SalesServiceView does its own rendering.
        salesServiceView = (SalesServiceView)holder.getView(R.id.service_view);
        salesServiceView.setData(model);
    }

    @Override
    public void setHeadDate(View headView, int headPosition) {

    }

    @Override
    public void setFootDate(View footView, int footPositon) {

    }
}
