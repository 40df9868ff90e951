// Stand-in for the app's own server, which is not part of this project.
package stub.backend;

/**
 * Stand-in for the app's own server: the account state codes (accSt) it gives out, to be kept in
 * line with the app's EnumAccSt.
 */
final class AccountState {

    /** Registered, qualification not submitted yet. */
    static final String UNSUBMIT_NEW = "0";
    /** Qualification submitted, waiting for review. */
    static final String APPROVING_NEW = "1";
    /** Qualification passed: the account may sell. */
    static final String PASS = "2";
    /** Qualification refused; the reason is in accDesc and agentData.msg. */
    static final String NOT_PASS_NEW = "3";

    private AccountState() {
    }
}
