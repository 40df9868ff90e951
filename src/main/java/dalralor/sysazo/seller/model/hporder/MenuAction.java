package dalralor.sysazo.seller.model.hporder;

/**
 * NONE is the default action a MenuItem holds before one is assigned.
 */
public enum MenuAction {
	MENU_ID_MODIFY, // 修改
	MENU_ID_UNSHELVE, // 下架
	MENU_ID_PUTAWAY, // 上架
	MENU_ID_DELETE, // 删除
	MENU_ID_TOP, // 置顶
	MENU_ID_CANCEL, // 取消
	NONE
}
