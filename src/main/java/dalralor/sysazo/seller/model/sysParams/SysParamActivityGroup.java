package dalralor.sysazo.seller.model.sysParams;

import com.sysazo.ui.ddmenu.DDMenuTabDataEntity;

import java.io.Serializable;

/**
 * An activity group (system parameter ACTIVITY_GROUP): its code and description. It is also a
 * drop-down menu entry.
 */
public class SysParamActivityGroup implements DDMenuTabDataEntity, Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String desc;

    public SysParamActivityGroup(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDDMenuId() {
        return code;
    }

    @Override
    public String getDDMenuTitle() {
        return desc;
    }
}
