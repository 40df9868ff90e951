package dalralor.sysazo.seller.model.enums;

/**
 * The delivery ways a listing's deliveryTime code names; codes nobody knows map to NONE.
 */
public enum EnumDeliverWays {
    SCENE("8", "现场交易"),
    NONE("", "");

    private final String typeCode;
    private final String typeName;

    EnumDeliverWays(String typeCode, String typeName) {
        this.typeCode = typeCode;
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public static EnumDeliverWays mapEnum(String typeCode) {
        for (EnumDeliverWays e : values()) {
            if (e.typeCode.equals(typeCode)) {
                return e;
            }
        }
        return NONE;
    }
}
