/*
 * One sellable price tier for a session: identifiers, title, face price, several flags and a list
 * of Deliver2Pay entries. The getters turn raw string or int flags into booleans and parse the
 * face price to float on each call. getUnit picks a string-resource unit label according to
 * isPackage.
 */
package dalralor.sysazo.seller.model.addticket;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.utils.ViewUtils;

import java.io.Serializable;
import java.util.List;

public class PriceModel implements Serializable {
	/**
	 * 价格ID
	 */
	private String pId;

	/**
	 * Tickets per package; read it through getPkgTcks, which substitutes 1 for zero or negative
	 * values.
	 */
	private int pkgTcks;
	/**
	 * 场次ID
	 */
	private String dId;

	/**
	 * 显示"咨询主办方"售价
	 */
	private String guideFacePrice;

	private String isPackage;

	private String title;

	private String facePrice;

	private int isLimitElecTck;

	private int isLimitElecTckCode;

	private String isNeedCheck;

	private String maxPrice;

	private String isPreSale;

	/**
	 * The field keeps the get prefix in its name; its accessors are getDeliver2Pay and
	 * setDeliver2Pay.
	 */
	private List<Deliver2Pay> getDeliver2Pay;

	public String getIsPreSale() {
		return isPreSale;
	}

	public void setIsPreSale(String isPreSale) {
		this.isPreSale = isPreSale;
	}

	public List<Deliver2Pay> getDeliver2Pay() {
		return getDeliver2Pay;
	}

	public void setDeliver2Pay(List<Deliver2Pay> deliver2Pay) {
		this.getDeliver2Pay = deliver2Pay;
	}

	/**
	 * Any non-zero stored value reads as true, e.g. 2 gives true and 0 gives false; the same rule
	 * holds for getIsLimitElecTckCode.
	 */
	public boolean getIsLimitElecTck() {
		return this.isLimitElecTck != 0;
	}

	public void setIsLimitElecTck(int isLimitElecTck) {
		this.isLimitElecTck = isLimitElecTck;
	}

	public boolean getIsLimitElecTckCode() {
		return isLimitElecTckCode != 0;
	}

	public void setIsLimitElecTckCode(int isLimitElecTckCode) {
		this.isLimitElecTckCode = isLimitElecTckCode;
	}

	public String getIsNeedCheck() {
		return isNeedCheck;
	}

	public void setIsNeedCheck(String isNeedCheck) {
		this.isNeedCheck = isNeedCheck;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getdId() {
		return dId;
	}

	public String getTitle() {
		return title;
	}

	public String getGuideFacePrice() {
		return guideFacePrice;
	}

	public String getFacePriceString() {
		return facePrice;
	}

	public float getFacePrice() {
		// facePrice must hold a number: Float.valueOf throws NumberFormatException on other text
		// and NullPointerException on null.
		return Float.valueOf(facePrice);
	}

	public boolean isPackage() {
		// Concatenating with the empty string turns null into "null", so a missing flag reads
		// false instead of throwing; only "1" gives true.
		return "1".equals("" + isPackage);
	}

	public void setIsPackage(String isPackage) {
		this.isPackage = isPackage;
	}

	public void setFacePrice(String facePrice) {
		this.facePrice = facePrice;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPkgTcks() {
		// Example: 0 or -2 yields 1, and 4 yields 4.
		return pkgTcks <= 0 ? 1 : pkgTcks;
	}

	public String getUnit() {
		// Uses the series label when isPackage is true and the sheet label otherwise.
		return ViewUtils.getString(isPackage() ? R.string.str_unit_series : R.string.str_unit_sheet);
	}
}
