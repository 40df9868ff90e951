package dalralor.sysazo.seller.model.sysParams;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.io.Serializable;

/**
 * An order tab (system parameter HP_ORDER_TAB_STATUS and the distribution and purchase order
 * tabs): its code and name. It is also a tab of a tab bar.
 */
public class SysParamHpOrderTabStatus implements CustomTabEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getTabTitle() {
        return name;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
