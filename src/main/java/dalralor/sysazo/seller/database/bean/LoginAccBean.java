/*
 * Stores a remembered login in the seller_login_acc table: account name, password held in
 * AESCrypt-encrypted form, last login time, a 0/1 auto-login flag and the token. It can also be
 * passed between components as a Parcelable. The password setter encrypts and the getter decrypts,
 * so callers work with plain text while the column holds the encrypted value.
 */
package dalralor.sysazo.seller.database.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sysazo.tools.secret.AESCrypt;

@DatabaseTable(tableName = "seller_login_acc")
public class LoginAccBean implements Parcelable {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "acc_name")
    private String accName;

    /**
     * AES加密后的密码
     */
    @DatabaseField(columnName = "acc_pwd")
    private String accPassWord;

    /**
     * 上次登录时间
     */
    @DatabaseField(columnName = "login_tm")
    private long loginTm;

    /**
     * 是否自动登录(0：不要自动登录 1:自动登录)
     */
    @DatabaseField(columnName = "auto_lgin")
    private int autoLgin;

    /**
     * 登录token
     */
    @DatabaseField(columnName = "token")
    private String token;

    public LoginAccBean() {
    }

    /**
     * The read order mirrors writeToParcel exactly, and the password is copied in its stored
     * encrypted form without decrypting it.
     */
    protected LoginAccBean(Parcel in) {
        id = in.readInt();
        accName = in.readString();
        accPassWord = in.readString();
        loginTm = in.readLong();
        autoLgin = in.readInt();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(accName);
        dest.writeString(accPassWord);
        dest.writeLong(loginTm);
        dest.writeInt(autoLgin);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginAccBean> CREATOR = new Creator<LoginAccBean>() {
        @Override
        public LoginAccBean createFromParcel(Parcel in) {
            return new LoginAccBean(in);
        }

        @Override
        public LoginAccBean[] newArray(int size) {
            return new LoginAccBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    /**
     * Null or empty values are returned unchanged; if decryption throws, the stored text is
     * returned as it is.
     */
    public String getAccPassWord() {
        String secretPwd = accPassWord;
        if (!TextUtils.isEmpty(accPassWord)) {
            try {
                secretPwd = new AESCrypt().decrypt(accPassWord);
            } catch (Exception e) {
                // 解密失败时返回原值
            }
        }
        return secretPwd;
    }

    /**
     * Null or empty input is stored without encryption. If encryption throws, the given text is
     * stored unchanged and the stack trace is printed.
     */
    public void setAccPassWord(String accPassWord) {
        if (TextUtils.isEmpty(accPassWord)) {
            this.accPassWord = accPassWord;
        } else {
            try {
                this.accPassWord = new AESCrypt().encrypt(accPassWord);
            } catch (Exception e) {
                this.accPassWord = accPassWord;
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a stored 1 counts as auto-login; 0 or any other value gives false.
     */
    public boolean isAutoLgin() {
        return autoLgin == 1 ? true : false;
    }

    public long getLoginTm() {
        return loginTm;
    }

    /**
     * Sets the login time to now and maps the flag to 1 or 0. The password goes through
     * setAccPassWord, so it is stored encrypted.
     */
    public LoginAccBean(int id, String accName, String accPwd, String token, boolean autoLgin) {
        this.id = id;
        this.accName = accName;
        this.autoLgin = autoLgin ? 1 : 0;
        this.token = token;
        setAccPassWord(accPwd);
        this.loginTm = System.currentTimeMillis();
    }
}
