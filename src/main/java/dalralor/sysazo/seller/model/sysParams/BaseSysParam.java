/*
 * An empty Serializable base that system parameter items such as SysParamsModel extend.
 */
package dalralor.sysazo.seller.model.sysParams;

import java.io.Serializable;

/**
 * 系统参数项的基类
 */
public class BaseSysParam implements Serializable {

	private static final long serialVersionUID = 1L;
}
