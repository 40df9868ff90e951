/*
 * Mutable public-field holder of seat, type, photo and an optional tckId.
 */
package dalralor.sysazo.seller.model;

public class ConfigTckInfo {
	public String type;
	public String photo;
	public String seat;
	public String tckId;

	/**
	 * The content argument is stored in photo.
	 */
	public ConfigTckInfo(String seat, String type, String content) {
		this.seat = seat;
		this.type = type;
		this.photo = content;
	}
	
	/**
	 * Delegates first, then stores tckSn in tckId.
	 */
	public ConfigTckInfo(String seat, String type, String content, String tckSn) {
		this(seat, type, content);
		this.tckId = tckSn;
	}

}
