/*
 * Stores one account's pair of three-level region selections, the selling origin and the delivery
 * area, as an ORMLite row in add_dis_address that can also be passed as a Parcelable. The value
 * constructors tag the row with the currently logged-in account, and the two getters return each
 * triple as province, city, county codes.
 */
package dalralor.sysazo.seller.database.bean;

import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "add_dis_address")
public class AddDisAddressBean implements Parcelable {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "acc")//用户标识
    private String acc;

    @DatabaseField(columnName = "e_id")
    private String eId;

    /*卖货产地*/
    @DatabaseField(columnName = "sel_p_cd")//省级code
    private int selPCd;
    @DatabaseField(columnName = "sel_city_cd")//市级code
    private int selCityCd;
    @DatabaseField(columnName = "sel_county_cd")//区县code
    private int selCountyCd;

    /*支持配送地址*/
    @DatabaseField(columnName = "tr_p_cd")//省级code
    private int trPCd;
    @DatabaseField(columnName = "tr_city_cd")//市级code
    private int trCityCd;
    @DatabaseField(columnName = "tr_county_cd")//区县code
    private int trCountyCd;

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or values land in the
     * wrong fields.
     */
    protected AddDisAddressBean(Parcel in) {
        id = in.readInt();
        acc = in.readString();
        eId = in.readString();
        selPCd = in.readInt();
        selCityCd = in.readInt();
        selCountyCd = in.readInt();
        trPCd = in.readInt();
        trCityCd = in.readInt();
        trCountyCd = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(acc);
        dest.writeString(eId);
        dest.writeInt(selPCd);
        dest.writeInt(selCityCd);
        dest.writeInt(selCountyCd);
        dest.writeInt(trPCd);
        dest.writeInt(trCityCd);
        dest.writeInt(trCountyCd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddDisAddressBean> CREATOR = new Creator<AddDisAddressBean>() {
        @Override
        public AddDisAddressBean createFromParcel(Parcel in) {
            return new AddDisAddressBean(in);
        }

        @Override
        public AddDisAddressBean[] newArray(int size) {
            return new AddDisAddressBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public String geteId() {
        return eId;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A new array is built on each call, so changing it does not affect the bean.
     */
    public int[] getSellerAddress() {
        return new int[]{selPCd, selCityCd, selCountyCd};
    }

    public int[] getTrAddress() {
        return new int[]{trPCd, trCityCd, trCountyCd};
    }

    /**
     * ORMLite builds rows it reads from the table through this no-argument constructor.
     */
    public AddDisAddressBean() {
    }

    public AddDisAddressBean(String eId, int selPCd, int selCityCd, int selCountyCd, int trPCd, int trCityCd, int trCountyCd) {
        // The account comes from the logged-in user's stored info at construction time. The id
        // stays 0 until ORMLite assigns the generated key on insert.
        this.acc = UserSharedValueUtils.getInstance().getUserInfo().getAccount();
        this.eId = eId;
        this.selPCd = selPCd;
        this.selCityCd = selCityCd;
        this.selCountyCd = selCountyCd;
        this.trPCd = trPCd;
        this.trCityCd = trCityCd;
        this.trCountyCd = trCountyCd;
    }

    public AddDisAddressBean(String eId, String selPCd, String selCityCd, String selCountyCd, String trPCd, String trCityCd, String trCountyCd) {
        this.acc = UserSharedValueUtils.getInstance().getUserInfo().getAccount();
        this.eId = eId;
        // A code that fails XsqTools.isNumeric leaves its field at 0. For example, "11", "" and
        // "x" as the three selling codes give 11, 0 and 0.
        if (XsqTools.isNumeric(selPCd)) {
            this.selPCd = Integer.parseInt(selPCd);
        }
        if (XsqTools.isNumeric(selCityCd)) {
            this.selCityCd = Integer.parseInt(selCityCd);
        }
        if (XsqTools.isNumeric(selCountyCd)) {
            this.selCountyCd = Integer.parseInt(selCountyCd);
        }
        if (XsqTools.isNumeric(trPCd)) {
            this.trPCd = Integer.parseInt(trPCd);
        }
        if (XsqTools.isNumeric(trCityCd)) {
            this.trCityCd = Integer.parseInt(trCityCd);
        }
        if (XsqTools.isNumeric(trCountyCd)) {
            this.trCountyCd = Integer.parseInt(trCountyCd);
        }
    }
}
