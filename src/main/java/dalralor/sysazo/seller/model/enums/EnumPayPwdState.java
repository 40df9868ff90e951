package dalralor.sysazo.seller.model.enums;

/**
 * The state of the wallet's pay password (payPwdState of interface 307): none set yet, the app's
 * six-digit password, or a password set on the web site.
 */
public enum EnumPayPwdState {
    NEW_USER("0"),
    SIMPLE_PASSWORD("1"),
    COMPLEX_PASSWORD("2");

    private final String typeCode;

    EnumPayPwdState(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
