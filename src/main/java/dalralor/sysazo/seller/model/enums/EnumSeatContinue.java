package dalralor.sysazo.seller.model.enums;

/**
 * Whether the seats of a listing are together (isContinue of a ticket).
 */
public enum EnumSeatContinue {
    CONTINUE("1", "连座"),
    NOT_CONTINUE("0", "非连座");

    private final String typeCode;
    private final String typeName;

    EnumSeatContinue(String typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Null for a code neither has.
     */
    public static EnumSeatContinue mapEnum(String typeCode) {
        for (EnumSeatContinue e : values()) {
            if (e.typeCode.equals(typeCode)) {
                return e;
            }
        }
        return null;
    }
}
