package dalralor.sysazo.seller.model;

import java.util.List;

/**
 * 活动历史记录model
 * 
 */
public class HistoryRecord {

	/**
	 * Package-private and not initialised, so getList returns null until setList is called.
	 */
	List<SimpleActivieModel> list;

	/**
	 * Gets the list.
	 * 
	 * @return the list
	 */
	public List<SimpleActivieModel> getList() {
		return list;
	}

	/**
	 * Sets the list.
	 * 
	 * @param list
	 *            the new list
	 */
	public void setList(List<SimpleActivieModel> list) {
		this.list = list;
	}
}
