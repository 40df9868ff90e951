/*
 * Records one search term for the logged-in account with the time it was made, stored as an
 * ORMLite row in seller_searc_history and passed as a Parcelable. getSearchWord exposes the term
 * for display.
 */
package dalralor.sysazo.seller.database.bean;

import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "seller_searc_history")
public class SearchHistoryBean implements Parcelable {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "acc")
    private String accName;

    @DatabaseField(columnName = "word")
    private String searchWord;

    @DatabaseField(columnName = "tm")
    private long searchTm;

    public SearchHistoryBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side alone misaligns
     * the values.
     */
    protected SearchHistoryBean(Parcel in) {
        id = in.readInt();
        accName = in.readString();
        searchWord = in.readString();
        searchTm = in.readLong();
    }

    public static final Creator<SearchHistoryBean> CREATOR = new Creator<SearchHistoryBean>() {
        @Override
        public SearchHistoryBean createFromParcel(Parcel in) {
            return new SearchHistoryBean(in);
        }

        @Override
        public SearchHistoryBean[] newArray(int size) {
            return new SearchHistoryBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(accName);
        dest.writeString(searchWord);
        dest.writeLong(searchTm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSearchWord() {
        return searchWord;
    }

    /**
     * Tags the entry with the current account and the current time. An id of 0 leaves the
     * generated key for ORMLite to fill in on insert.
     */
    public SearchHistoryBean(String searchWord) {
        this.accName = UserSharedValueUtils.getInstance().getUserInfo().getAccount();
        this.searchWord = searchWord;
        this.id = 0;
        this.searchTm = System.currentTimeMillis();
    }
}
