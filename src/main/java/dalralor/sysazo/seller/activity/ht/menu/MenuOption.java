package dalralor.sysazo.seller.activity.ht.menu;

/**
 * A menu option read from JSON: its name and code, and whether it starts checked.
 */
public class MenuOption implements IMenuOption {
    private String name;
    private String code;
    private boolean checked;

    @Override
    public boolean getOptionChecked() {
        return checked;
    }

    @Override
    public String getOptionName() {
        return name;
    }

    @Override
    public String getOptionCode() {
        return code;
    }
}
