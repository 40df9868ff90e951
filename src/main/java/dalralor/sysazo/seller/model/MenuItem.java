/*
 * Mutable public-field holder for a menu entry's id, name, image resource id and enabled flag.
 */
package dalralor.sysazo.seller.model;

public class MenuItem {
	public int id;
	public String name;
	public int imgResId;
	public boolean enable;
	
	public MenuItem(int id, String name, int imgResId, boolean enable) {
		this.id = id;
		this.name = name;
		this.imgResId = imgResId;
		this.enable = enable;
	}
	
}
