/*
 * Contract for objects that expose a title, content, URL and image URL as strings.
 */
package dalralor.sysazo.seller.model;

public interface IShareInterface {
	
	public String getTitle();
	
	public String getContent();
	
	public String getUrl();
	
	public String getImgUrl();
}
