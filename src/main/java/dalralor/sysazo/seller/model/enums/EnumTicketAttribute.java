package dalralor.sysazo.seller.model.enums;

/**
 * The attributes a listing's tags carry (comma-joined codes): ticket medium, last tickets, pass,
 * package and the extra kinds.
 */
public enum EnumTicketAttribute {
    TCK_PAPER("1", "纸质票"),
    TCK_ELECTRONIC("2", "电子票"),
    TCK_LAST("3", "尾票"),
    PASSED("4", "通票"),
    PACKAGE("5", "套票"),
    TCK_PUPIL("6", "学生票"),
    TCK_PUBLIC("7", "公益票");

    private final String typeCode;
    private final String typeName;

    EnumTicketAttribute(String typeCode, String typeName) {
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
     * Null for a code no attribute has.
     */
    public static EnumTicketAttribute mapEnum(String typeCode) {
        for (EnumTicketAttribute e : values()) {
            if (e.typeCode.equals(typeCode)) {
                return e;
            }
        }
        return null;
    }
}
