/*
 * Hosts the revise form. It reads a bit-flag revise type from the launching intent, titles the
 * action bar by that type, and adds the person or company form fragment, passing the type and the
 * account type string as arguments. Activity results are forwarded to that fragment.
 */
package dalralor.sysazo.seller.activity.account.revice;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.databinding.ActivityReviseBinding;
import dalralor.sysazo.seller.utils.IntentAction;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;

import android.content.Intent;
import android.os.Bundle;

public class ReviseActivity extends ActionBarActivity<ActivityReviseBinding> {

    public static final String INTENT_KEY_REVISE_TYPE = "REVISE_TYPE";
    /**
     * Each type sits in its own hex digit (bits 0, 4, 8 and 12), so callers can combine types with
     * | and the code tests each one with &.
     */
    public static final int REVISE_TYPE_FILL_DEFAULT = 0x00000001;
    public static final int REVISE_TYPE_EDIT = 0x00000010;
    public static final int REVISE_TYPE_MODIFY = 0x00000100;
    public static final int REVISE_TYPE_TURN_TO_COMPANY = 0x00001000;

    /**
     * Stays 0 when the intent has no type, and 0 matches no flag.
     */
    private int reviseType;

    private BaseReviseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingContentView(R.layout.activity_revise);
        readIntent();
        initView();
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (!XsqTools.isNull(bundle)) {
            if (bundle.containsKey(INTENT_KEY_REVISE_TYPE))
                reviseType = bundle.getInt(INTENT_KEY_REVISE_TYPE);
            bundle.clear();
        }

    }

    private void initView() {
        initActionBar();
        EnumAccountType enumUserTp;
        // The turn-to-company flag forces the company form regardless of the stored account type;
        // otherwise the stored type decides.
        if ((reviseType & REVISE_TYPE_TURN_TO_COMPANY) == REVISE_TYPE_TURN_TO_COMPANY)
            enumUserTp = EnumAccountType.COMPANY;
        else
            enumUserTp = UserSharedValueUtils.getInstance().getAccountType();

        switch (enumUserTp) {
            case PERSON:
                fragment = new PersonReviseFragment();
                break;
            case COMPANY:
                fragment = new CompanyReviseFragment();
                break;
            // Any other account type sends the user to authentication and finishes without adding
            // a fragment.
            default:
                IntentAction.toPostAuthernticationSellerActivity(this);
                finish();
                return;
        }

        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(INTENT_KEY_REVISE_TYPE,reviseType);
            bundle.putString("ACCOUNT_TYPE",
                    UserSharedValueUtils.getInstance().getAccountTypeString());
            fragment.setArguments(bundle);
            // commitAllowingStateLoss avoids the exception that commit throws once state has been
            // saved.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getMActionBar();
        actionBar.addBackActionButton();
        // EDIT is tested first, so a type of 0x11 gets the edit title; with no matching bit the
        // title is left unset.
        if ((reviseType & REVISE_TYPE_EDIT) == REVISE_TYPE_EDIT)
            actionBar.setActionBarTitle("资料编辑");
        else if ((reviseType & REVISE_TYPE_FILL_DEFAULT) == REVISE_TYPE_FILL_DEFAULT
                |  (reviseType & REVISE_TYPE_TURN_TO_COMPANY) == REVISE_TYPE_TURN_TO_COMPANY)
            actionBar.setActionBarTitle(R.string.str_perfect_information);
        else if ((reviseType & ReviseActivity.REVISE_TYPE_MODIFY) == ReviseActivity.REVISE_TYPE_MODIFY)
            actionBar.setActionBarTitle("修改资料");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that reach the activity are passed on to the form fragment as well.
        if (fragment != null)
            fragment.onActivityResult(requestCode,resultCode,data);
    }
}
