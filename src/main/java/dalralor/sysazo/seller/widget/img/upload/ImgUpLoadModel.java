/*
 * Plain holder for one image upload: an integer type paired with a local image path and a server
 * image path, all read and set through getters and setters, with the no-argument constructor using
 * type 0.
 */
package dalralor.sysazo.seller.widget.img.upload;

public class ImgUpLoadModel {
	// 对应上传图片接口type
	private int type;
	// 本地图片路径
	private String localImgUri;
	// 服务图片路径
	private String localSerImgUri;
	public ImgUpLoadModel() {
		this(0);
	}
	public ImgUpLoadModel(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getLocalImgUri() {
		return localImgUri;
	}
	public void setLocalImgUri(String localImgUri) {
		this.localImgUri = localImgUri;
	}
	public String getLocalSerImgUri() {
		return localSerImgUri;
	}
	public void setLocalSerImgUri(String localSerImgUri) {
		this.localSerImgUri = localSerImgUri;
	}

}
