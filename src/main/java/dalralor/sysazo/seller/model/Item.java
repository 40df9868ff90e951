package dalralor.sysazo.seller.model;

/**
 * A numbered seat in the seat pickers and whether it is checked.
 */
public class Item {
    public int id;
    public boolean checked;

    public Item(int id, boolean checked) {
        this.id = id;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
