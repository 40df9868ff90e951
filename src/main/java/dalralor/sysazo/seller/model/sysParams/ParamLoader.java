/*
 * Pairs a system-parameter key with an optional fallback, which is either one value or a list
 * depending on the constructor used; the fallback that was not given stays null.
 */
package dalralor.sysazo.seller.model.sysParams;

import dalralor.sysazo.seller.model.enums.EnumSystemParam;

import java.util.ArrayList;
import java.util.List;

public class ParamLoader<T> {

	private EnumSystemParam paramEnum;
	private List<T> defaultList = null;
	private T defaultData = null;

	public ParamLoader(EnumSystemParam paramEnum) {
		super();
		this.paramEnum = paramEnum;
	}

	public ParamLoader(EnumSystemParam paramEnum, T defaultData) {
		super();
		this.paramEnum = paramEnum;
		this.defaultData = defaultData;
	}

	public ParamLoader(EnumSystemParam paramEnum, List<T> defaultList) {
		super();
		this.paramEnum = paramEnum;
		this.defaultList = defaultList;
	}

	public EnumSystemParam getParamEnum() {
		return paramEnum;
	}

	public List<T> getDefaultList() {
		// When no list was given, each call returns a new empty list, so items added to it are not
		// kept.
		return defaultList == null ? new ArrayList<T>() : defaultList;
	}

	public T getDefaultData() {
		return defaultData;
	}

}
