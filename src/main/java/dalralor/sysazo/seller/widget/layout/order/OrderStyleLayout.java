package dalralor.sysazo.seller.widget.layout.order;

import dalralor.sysazo.seller.model.hporder.OrderInfo;
import dalralor.sysazo.seller.model.hporder.OrderType;
import dalralor.sysazo.seller.widget.ConfigTckPOP;
import dalralor.sysazo.seller.widget.view.flow.FlowParamListView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The delivery part of an old order detail: the order's parameter groups (seat, electronic
 * codes, operations, amounts) and, when the tickets may be delivered here, a button that opens
 * the delivery form of the order's type (express, at the door or last tickets).
 */
public class OrderStyleLayout extends LinearLayout {

    public OrderStyleLayout(Context context, OrderType orderType, final OrderInfo orderInfo, boolean canConfigTck) {
        super(context);
        setOrientation(VERTICAL);
        for (List<? extends KVInterdace> group : orderInfo.getFlowParams()) {
            FlowParamListView groupView = new FlowParamListView(context);
            groupView.setData(group);
            addView(groupView);
        }
        final int configType = getConfigType(orderType);
        if (canConfigTck && configType != ConfigTckPOP.CONFIGTCK_TYPE_NONE) {
            Button configBtn = new Button(context);
            configBtn.setText("配票");
            configBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ConfigTckPOP((Activity) getContext(), orderInfo, configType).show();
                }
            });
            addView(configBtn);
        }
    }

    /**
     * TYPE1 express, TYPE2 at the door, TYPE3 last tickets; the others have no delivery form.
     */
    private int getConfigType(OrderType orderType) {
        switch (orderType) {
            case TYPE1:
                return ConfigTckPOP.CONFIGTCK_TYPE_SPEED;
            case TYPE2:
                return ConfigTckPOP.CONFIGTCK_TYPE_VISIT;
            case TYPE3:
                return ConfigTckPOP.CONFIGTCK_TYPE_LAST;
            default:
                return ConfigTckPOP.CONFIGTCK_TYPE_NONE;
        }
    }
}
