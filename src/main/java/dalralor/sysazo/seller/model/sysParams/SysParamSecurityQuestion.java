package dalralor.sysazo.seller.model.sysParams;

import java.io.Serializable;

/**
 * An account security question (system parameter SECURITY_QUESTION): its code and text.
 */
public class SysParamSecurityQuestion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String question;

    public String getCode() {
        return code;
    }

    public String getQuestion() {
        return question;
    }
}
