/*
 * Serializable bean for bank binding details: icon, bound phone, main and sub bank, cash person
 * and account number, with hasBank held as an int.
 */
package dalralor.sysazo.seller.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * fields stops older serialized instances from being read.
 */
public class BankInfoModel  implements Serializable {
    private String icon;
    private String bindingPhone;
    /**
     * hasBank is an int, so callers compare numeric values rather than test a boolean; it is 0
     * until set.
     */
    private int hasBank;
    private String mainBank;
    private String subBank;
    private String cashPerson;
    private String accountNo;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBindingPhone() {
        return bindingPhone;
    }

    public void setBindingPhone(String bindingPhone) {
        this.bindingPhone = bindingPhone;
    }

    public int getHasBank() {
        return hasBank;
    }

    public void setHasBank(int hasBank) {
        this.hasBank = hasBank;
    }

    public String getMainBank() {
        return mainBank;
    }

    public void setMainBank(String mainBank) {
        this.mainBank = mainBank;
    }

    public String getSubBank() {
        return subBank;
    }

    public void setSubBank(String subBank) {
        this.subBank = subBank;
    }

    public String getCashPerson() {
        return cashPerson;
    }

    public void setCashPerson(String cashPerson) {
        this.cashPerson = cashPerson;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}
