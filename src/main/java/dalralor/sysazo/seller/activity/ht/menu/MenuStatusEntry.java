package dalralor.sysazo.seller.activity.ht.menu;

import java.util.List;

/**
 * One group of a status menu: its id, title and options, the option checked when the menu opens
 * or is reset (normalCheckedIndex, -1 none), and whether the checked option's name becomes the
 * menu tab's title (titleFocus).
 */
public class MenuStatusEntry<T extends IMenuOption> {
    private int groupId;
    private String title;
    private List<T> options;
    private int normalCheckedIndex = -1;
    private boolean titleFocus;

    public int getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<T> getOptions() {
        return options;
    }

    public void setOptions(List<T> options) {
        this.options = options;
    }

    public int getNormalCheckedIndex() {
        return normalCheckedIndex;
    }

    public void setNormalCheckedIndex(int normalCheckedIndex) {
        this.normalCheckedIndex = normalCheckedIndex;
    }

    public boolean isTitleFocus() {
        return titleFocus;
    }

    public void setTitleFocus(boolean titleFocus) {
        this.titleFocus = titleFocus;
    }
}
