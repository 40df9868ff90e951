/*
 * Maps one row of the ticket table through ORMLite annotations and lets it pass between Android
 * components as a Parcelable. writeToParcel and readFromParcel handle the same six fields in the
 * same order, and the round trip through CREATOR depends on that.
 */
package dalralor.sysazo.seller.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ticket")
public class TicketBean implements Parcelable {
    /**
     * ORMLite fills this in when the row is inserted, since the column is a generated id.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "act_id")
    private String actId;
    /**
     * The time and price columns are stored in fields named timeId and priceId.
     */
    @DatabaseField(columnName = "time")
    private String timeId;
    @DatabaseField(columnName = "price")
    private String priceId;
    @DatabaseField(columnName = "tickets")
    private String tickets;
    @DatabaseField(columnName = "end_time")
    private String endTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

		// The write order must match readFromParcel exactly. A new field has to be added at the
		// same position in both methods.
		dest.writeInt(this.id);
		dest.writeString(this.actId);
		dest.writeString(this.timeId);
		dest.writeString(this.priceId);
		dest.writeString(this.tickets);
		dest.writeString(this.endTime);
    }

    /**
     * No-argument constructor, which ORMLite needs to build instances when it reads rows.
     */
    public TicketBean() {
    }

    private TicketBean(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {

		this.id = in.readInt();
		this.actId = in.readString();
		this.timeId = in.readString();
		this.priceId = in.readString();
		this.tickets = in.readString();
		this.endTime = in.readString();
    }

    /**
     * Parcelable needs this to rebuild instances; createFromParcel goes through the private Parcel
     * constructor.
     */
    public static Creator<TicketBean> CREATOR = new Creator<TicketBean>() {

        @Override
        public TicketBean createFromParcel(Parcel source) {
            return new TicketBean(source);
        }

        @Override
        public TicketBean[] newArray(int size) {
            return new TicketBean[size];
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

    public String getTickets() {
        return tickets;
    }

    public void setTickets(String tickets) {
        this.tickets = tickets;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
