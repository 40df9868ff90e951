package dalralor.sysazo.seller.model;

/**
 * 请求Model
 * 
 */
public class ActiviesRequest extends BaseModel {

	/** The group id. */
	private String groupId;

	/** The key word. */
	private String keyWord;

	/** The date. */
	private String date;

	/** The venues id. */
	private String venuesId;

	/** The query location. */
	private String queryLocation;

	/** The page. */
	private int page;

	/** The row num. */
	private int rowNum;

	/**
	 * Not set by the seven-argument constructor, so it stays null unless the eight-argument
	 * constructor or setSortId supplies it.
	 */
	private String sortId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getVenuesId() {
		return venuesId;
	}

	public void setVenuesId(String venuesId) {
		this.venuesId = venuesId;
	}

	public String getQueryLocation() {
		return queryLocation;
	}

	public void setQueryLocation(String queryLocation) {
		this.queryLocation = queryLocation;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	/**
	 * Instantiates a new activies request.
	 * 
	 * @param groupId
	 *            the group id
	 * @param keyWord
	 *            the key word
	 * @param date
	 *            the date
	 * @param venuesId
	 *            the venues id
	 * @param queryLocation
	 *            the query location
	 * @param page
	 *            the page
	 * @param rowNum
	 *            the row num
	 */
	public ActiviesRequest(String groupId, String keyWord, String date,
			String venuesId, String queryLocation, int page, int rowNum) {
		super();
		this.groupId = groupId;
		this.keyWord = keyWord;
		this.date = date;
		this.venuesId = venuesId;
		this.queryLocation = queryLocation;
		this.page = page;
		this.rowNum = rowNum;
	}

	/**
	 * Same as the constructor above, plus sortId. Keep both constructors in step when adding
	 * fields, or new fields will be missing from one of them.
	 */
	public ActiviesRequest(String groupId, String keyWord, String date,
			String venuesId, String queryLocation, int page, int rowNum,
			String sortId) {
		super();
		this.groupId = groupId;
		this.keyWord = keyWord;
		this.date = date;
		this.venuesId = venuesId;
		this.queryLocation = queryLocation;
		this.page = page;
		this.rowNum = rowNum;
		this.sortId = sortId;
	}

}
