package dalralor.sysazo.seller.network.core;

/**
 * 
 * @ClassName: EEnvironment 
 * @Description: 服务器环境
 *
 */
public enum EEnvironment { 
	/**
	 * URL_TEST and URL_BETA are test servers, and URL_COM and URL_CN are both production.
	 */
	URL_TEST, // 测试
	URL_COM, // 正式
	URL_CN, // 正式
	URL_BETA // 测试
}
