/*
 * An operation entry that exposes t and c as its key and value and sorts by g.
 */
package dalralor.sysazo.seller.model.hporder;

import dalralor.sysazo.seller.model.KV;

import java.io.Serializable;

public class OptInfo extends KV implements Comparable<OptInfo>, Serializable {

	private static final long serialVersionUID = 1L;
	/** 补充描述 */
	public String e;
	/** 排序字段 */
	public String g;
	/** 操作key */
	public String t;
	/** 操作value */
	public String c;

	/**
	 * Compares g as text, so "10" sorts before "9"; the receiver's g must be non-null.
	 */
	@Override
	public int compareTo(OptInfo another) {
		return g.compareTo(another.g);
	}

	@Override
	public String getK() {
		return t;
	}

	@Override
	public String getV() {
		return c;
	}

}
