package dalralor.sysazo.seller.widget.pickerview;

/**
 * One entry of the option pickers: its id, the name shown, a description (the parent's id for a
 * region) and others (the entry's own code).
 */
public class ProvinceBean {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public String getName() {
        return name;
    }

    public String getOthers() {
        return others;
    }

    /**
     * The pickers show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
