/*
 * Maps one row of the ticket_info table through ORMLite annotations and implements Parcelable so
 * the row can be carried in Intents or Bundles. The nine fields are written and read in one fixed
 * order, from id through endTime, so the two Parcel methods must change together. Getters and
 * setters are plain field access with no checks or conversions.
 */
package dalralor.sysazo.seller.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ticket_info")
public class TicketInfoBean implements Parcelable {
    /**
     * ORMLite assigns this when the row is inserted, since the column is a generated id.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "act_id")
    private String actId;
    @DatabaseField(columnName = "add_ticket_tp")
    private String addTicketTp;
    /**
     * The time, price and carrier columns are stored in fields whose names end in Id.
     */
    @DatabaseField(columnName = "time")
    private String timeId;
    @DatabaseField(columnName = "price")
    private String priceId;
    @DatabaseField(columnName = "carrier")
    private String carrierId;
    @DatabaseField(columnName = "ticket_tp")
    private String ticketTp;
    @DatabaseField(columnName = "extra_msg")
    private String extraMsg;
    @DatabaseField(columnName = "end_time")
    private String endTime;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel values carry no names, so a reader out of step with this order would put, for
        // example, addTicketTp into timeId.
        dest.writeInt(this.id);
        dest.writeString(this.actId);
        dest.writeString(this.addTicketTp);
        dest.writeString(this.timeId);
        dest.writeString(this.priceId);
        dest.writeString(this.carrierId);
        dest.writeString(this.ticketTp);
        dest.writeString(this.extraMsg);
        dest.writeString(this.endTime);
    }

    /**
     * No-argument constructor, which ORMLite needs to build instances when it reads rows.
     */
    public TicketInfoBean() {
    }

    private TicketInfoBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Called only from the private Parcel constructor. It must read in the order that
     * writeToParcel uses.
     */
    private void readFromParcel(Parcel in) {

        this.id = in.readInt();
        this.actId = in.readString();
        this.addTicketTp = in.readString();
        this.timeId = in.readString();
        this.priceId = in.readString();
        this.carrierId = in.readString();
        this.ticketTp = in.readString();
        this.extraMsg = in.readString();
        this.endTime = in.readString();
    }

    /**
     * Parcelable needs this to rebuild instances; newArray gives typed arrays of the requested
     * size.
     */
    public static Creator<TicketInfoBean> CREATOR = new Creator<TicketInfoBean>() {

        @Override
        public TicketInfoBean createFromParcel(Parcel source) {
            return new TicketInfoBean(source);
        }

        @Override
        public TicketInfoBean[] newArray(int size) {
            return new TicketInfoBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getAddTicketTp() {
        return addTicketTp;
    }

    public void setAddTicketTp(String addTicketTp) {
        this.addTicketTp = addTicketTp;
    }

    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    public String getPriceId() {
        return priceId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getTicketTp() {
        return ticketTp;
    }

    public void setTicketTp(String ticketTp) {
        this.ticketTp = ticketTp;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
