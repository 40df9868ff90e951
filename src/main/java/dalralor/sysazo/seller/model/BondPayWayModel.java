package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * One deposit payment way as the pay-way chooser lists it: cd is the code sent back as bailTp,
 * peifuTp 1 wallet, 2 fixed amount, 0 another way.
 */
public class BondPayWayModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cd;
	private String name;
	private String desc;
	private boolean enabled;
	private int peifuTp;

	public String getCd() {
		return cd;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPeifuTp() {
		return peifuTp;
	}

	public void setPeifuTp(int peifuTp) {
		this.peifuTp = peifuTp;
	}
}
