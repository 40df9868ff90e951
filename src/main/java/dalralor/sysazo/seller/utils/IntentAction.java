package dalralor.sysazo.seller.utils;

import dalralor.sysazo.seller.activity.account.LoginActivity;
import dalralor.sysazo.seller.activity.account.PostPersonCompleteActivity;
import dalralor.sysazo.seller.activity.account.regist.AuthenticationSellerActivity;
import dalralor.sysazo.seller.activity.account.revice.PerfectCompamyInfoActivity;
import dalralor.sysazo.seller.activity.account.revice.ReviseActivity;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public class IntentAction {

    public static void toLoginActivity(Context context, int flags) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * The seller qualification after registering: choose personal or enterprise.
     */
    public static void toPostAuthernticationSellerActivity(Context context) {
        context.startActivity(new Intent(context, AuthenticationSellerActivity.class));
    }

    /**
     * The qualification form; from is PostPersonCompleteActivity.FROM_REGISTER or FROM_OTHER,
     * accountType 1 personal or 2 enterprise.
     */
    public static void toPostPersonCompleteActivity(Context context, int from, int accountType, int flags) {
        Intent intent = new Intent(context, PostPersonCompleteActivity.class);
        intent.putExtra("from", from);
        intent.putExtra(PostPersonCompleteActivity.TYPE_ACCOUNT, accountType);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /**
     * The account details; reviseType is a set of ReviseActivity.REVISE_TYPE_* flags.
     */
    public static void toReviseActivity(Context context, int reviseType) {
        Intent intent = new Intent(context, ReviseActivity.class);
        intent.putExtra(ReviseActivity.INTENT_KEY_REVISE_TYPE, reviseType);
        context.startActivity(intent);
    }

    public static void toPerfectCompamyInfoActivity(Context context) {
        context.startActivity(new Intent(context, PerfectCompamyInfoActivity.class));
    }
}
