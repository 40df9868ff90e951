package dalralor.sysazo.seller.model.sysParams;

import java.io.Serializable;

/**
 * The withdrawal rule (system parameter WITH_DRAWALRULE): its title and text.
 */
public class SysParamWithdrawalRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
