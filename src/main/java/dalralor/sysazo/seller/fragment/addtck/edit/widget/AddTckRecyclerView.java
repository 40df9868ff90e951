/*
 * Shows price options in a horizontally scrolling grid, keeps one option selected, and passes each
 * selection change on to registered receivers. setDatas builds the layout manager and adapter,
 * then selects the first price. It also wraps the outside listener, so every change calls obsReset
 * and then obsNotifyChange on each receiver before the outside listener runs. Call
 * setOnPrAdapterListener before setDatas, because the wrapper captures the listener at that
 * moment.
 */
package dalralor.sysazo.seller.fragment.addtck.edit.widget;

import dalralor.sysazo.seller.fragment.addtck.AdvanceDecoration;
import dalralor.sysazo.seller.fragment.addtck.PrAdapter;
import dalralor.sysazo.seller.fragment.addtck.PrGridLayoutManager;
import dalralor.sysazo.seller.model.addticket.PriceModel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class AddTckRecyclerView extends RecyclerView implements IObserver {

    private PrAdapter.OnPrAdapterListener onPrAdapterListener;
    private PrAdapter gvAdapter;

    private ArrayList<IReceiver> receivers = new ArrayList<>();

    public AddTckRecyclerView(Context context) {
        this(context, null);
    }

    public AddTckRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        //水平进行间距设置
        addItemDecoration(new AdvanceDecoration(context, LinearLayoutManager.HORIZONTAL));
        // 垂直间距
        addItemDecoration(new AdvanceDecoration(context, LinearLayoutManager.VERTICAL));
    }

    public void setDatas(List<PriceModel> priceModels) {
        PrGridLayoutManager layoutManager;
        // A null list or three or fewer prices get span count 1, and anything larger gets span
        // count 2. For example, five prices use two spans, both scrolling horizontally.
        if(priceModels == null || priceModels.size() <= 3){
            layoutManager = new PrGridLayoutManager(getContext(), 1, LinearLayoutManager.HORIZONTAL, false);
        }else {
            layoutManager = new PrGridLayoutManager(getContext(), 2, LinearLayoutManager.HORIZONTAL, false);
        }
        setLayoutManager(layoutManager);
        layoutManager.setAutoMeasureEnabled(false);
        setHasFixedSize(false);

        gvAdapter = new PrAdapter(getContext(), priceModels);
        gvAdapter.setOnPrAdapterListener(new MyOnPrAdapterListener(onPrAdapterListener));
        setAdapter(gvAdapter);
        // Preselects the first price, so getPriceModel and isPackage have a selection to report
        // right after setDatas.
        gvAdapter.check(0);
    }

    /**
     * 获取当前选中的价格对象
     */
    public PriceModel getPriceModel(){
        // gvAdapter is only created in setDatas, so this throws NullPointerException if called
        // earlier; isPackage behaves the same way.
        return gvAdapter.getPriceModle();
    }

    public boolean isPackage(){
        return gvAdapter.isPackage();
    }

    public void setOnPrAdapterListener(PrAdapter.OnPrAdapterListener onPrAdapterListener) {
        this.onPrAdapterListener = onPrAdapterListener;
    }

    @Override
    public void obsReset() {
        if(!receivers.isEmpty()){
            for (IReceiver item : receivers){
                item.rcvReset();
            }
        }
    }

    @Override
    public void obsNotifyChange() {
        if(!receivers.isEmpty()){
            for (IReceiver item : receivers){
                item.rcvNotifyChange();
            }
        }
    }

    /**
     * Duplicates are not checked, so a receiver registered twice is called twice per change.
     */
    @Override
    public void regiest(@NonNull IReceiver receiver) {
        receivers.add(receiver);
    }

    /**
     * Reset runs before notify, so every receiver clears its state before reacting to the new
     * price. The captured outer listener is called last, only if one was set.
     */
    class MyOnPrAdapterListener implements PrAdapter.OnPrAdapterListener {

        private final PrAdapter.OnPrAdapterListener onPrAdapterListener;

        public MyOnPrAdapterListener(PrAdapter.OnPrAdapterListener onPrAdapterListener) {
            this.onPrAdapterListener = onPrAdapterListener;
        }

        @Override
        public final void onChange(PriceModel priceModel) {
            obsReset();
            obsNotifyChange();
            if(onPrAdapterListener != null)
                onPrAdapterListener.onChange(priceModel);
        }
    }
}
