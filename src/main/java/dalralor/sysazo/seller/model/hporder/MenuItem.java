/*
 * Describes one menu entry: its action, label, image resource id, interaction state and usable
 * flag, all set through the single constructor.
 */
package dalralor.sysazo.seller.model.hporder;

public class MenuItem {
	public MenuAction id = MenuAction.NONE;
	/**
	 * 可点击，可用，选中状态，可获取焦点;
	 */
	public MenuItemState enable = MenuItemState.NONE;
	public String name;
	public int imgResId;
	public boolean usable;

	public MenuItem(MenuAction id, String name, int imgResId, MenuItemState enable,
			boolean usable) {
		this.id = id;
		this.name = name;
		this.imgResId = imgResId;
		this.enable = enable;
		this.usable = usable;
	}
}
