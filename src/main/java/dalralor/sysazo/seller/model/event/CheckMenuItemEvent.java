/*
 * Carries no data, so receivers can react only to its type.
 */
package dalralor.sysazo.seller.model.event;

/**
 * 切换菜单项事件实体类.
 */
public class CheckMenuItemEvent {
	
	public CheckMenuItemEvent() {

	}

}
