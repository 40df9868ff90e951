/*
 * Pairs each file category's directory name with the suffix its files use; Picture and
 * Compress_Img share .jpg.
 */
package dalralor.sysazo.seller.utils;

public enum FileSort {
	/**
	 * fileSort为对应的文件分类的目录名字
	 * fileSuffix为图片/文件的后缀格式
	 */
	Picture("picture", ".jpg"),
	Compress_Img("compress", ".jpg"),
	Cache("cache", ".cache"),
	Crash("crash", ".crash"),
	APK("download", ".apk"),
	LOG("Log", ".txt");

	public final String fileSort;// 文件类型的名字

	public final String fileSuffix;// 文件类型后缀

	private FileSort(String fileSort, String fileSuffix) {
		this.fileSort = fileSort;
		this.fileSuffix = fileSuffix;
	}
}
