package dalralor.sysazo.seller.network.core;

/**
 * 
 * @ClassName: EBaseConfig 
 * @Description: 整个应用的基础配置
 *
 */
public enum EBaseConfig {
	/**
	 * These constants carry no values; each only names one base setting.
	 */
	DB_FILE, // 数据库文件名称
	NETWORK_TIME_OUT // 网络连接超时时间
}
