package dalralor.sysazo.seller.okhttpnetwork.core.exception;

/**
 * A failed request. errTp 0 is a transport failure (no answer, or one that could not be read);
 * errTp 1 is an answer from the server whose rspCd is not a success.
 */
public class FlowException extends Exception {

    public static final int ERR_TP_NETWORK = 0;
    public static final int ERR_TP_SERVER = 1;

    private final int code;
    private final int errTp;
    private final String rawMessage;

    public FlowException(int code, String msg) {
        this(ERR_TP_SERVER, code, msg, msg);
    }

    public FlowException(int errTp, int code, String msg, String rawMessage) {
        super(msg);
        this.errTp = errTp;
        this.code = code;
        this.rawMessage = rawMessage;
    }

    public int getCode() {
        return code;
    }

    public int getErrTp() {
        return errTp;
    }

    /**
     * The server's own text, or the transport error's, unchanged.
     */
    public String getRawMessage() {
        return rawMessage;
    }
}
