package dalralor.sysazo.seller.activity.account.revice;

import java.io.Serializable;
import java.util.List;

/**
 * The person account data of PersonInfoModel: the qualification as last submitted (fields the
 * account never filled in are empty), its account type and commit type.
 */
public class PersonAccountModel implements Serializable {
    private String accountType;
    private String commitType;
    private String companyName;
    private String businessPermitsId;
    private String creditCode;
    private String realName;
    private String identification;
    private String cityCode;
    private String email;
    private String mainBank;
    private String subBank;
    private String bankAccountName;
    private String bankAccountNo;
    private List<String> imagesList;
    /**
     * Where a personal account's turn to a company account stands: 9 it may apply, 1 applied and
     * under review, 2 refused (to correct and send again), 0 nothing to do.
     */
    private int turnToCompanyType;

    public String getAccountType() {
        return accountType;
    }

    public String getCommitType() {
        return commitType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getBusinessPermitsId() {
        return businessPermitsId;
    }

    public String getCreditCode() {
        return creditCode;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdentification() {
        return identification;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getEmail() {
        return email;
    }

    public String getMainBank() {
        return mainBank;
    }

    public String getSubBank() {
        return subBank;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public List<String> getImagesList() {
        return imagesList;
    }

    public int getTurnToCompanyType() {
        return turnToCompanyType;
    }
}
