/*
 * Hosts the delivery setup step for a ticket being added, started through startActivity with a
 * PreAddTckModel. From the model's ticket type code and delivery ways code it picks electronic,
 * on-site or express delivery and adds the matching BaseDeliveryFragment; if none can be chosen it
 * shows a toast and finishes. It also receives the result of a contact pick made with
 * REQUEST_CODE_GET_CONTACTS, reads that contact's phone numbers and posts each one on EventBus as
 * a SceneDeliveryFragment.EventPhone.
 */
package dalralor.sysazo.seller.activity.addtck.edit;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.fragment.addtck.edit.BaseDeliveryFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.ElecDeliveryFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.ErrorFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.ExpressDeliveryFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.SceneDeliveryFragment;
import dalralor.sysazo.seller.fragment.addtck.edit.model.PreAddTckModel;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;
import dalralor.sysazo.seller.utils.ToastUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

public class AddTckDeliveryActivity extends ActionBarActivity {

    /**
     * Extra key shared by startActivity and readIntent; the model travels as a Serializable.
     */
    public static final String INTENT_KEY_PRE_ADD_TCK_MODEL = "Settlement";
    /**
     * Means no delivery way could be derived, which makes onCreate finish at once.
     */
    private static final int DELIVERY_WAYS_DEFAULT = -1;
    private static final int DELIVERY_WAYS_ELEC = 1;
    private static final int DELIVERY_WAYS_SCENE = 2;
    private static final int DELIVERY_WAYS_EXPRESS = 3;
    public static final int REQUEST_CODE_GET_CONTACTS = 100;
    private PreAddTckModel preAddTckModel;
    private int deliveryWays = DELIVERY_WAYS_DEFAULT;

    public static void startActivity(Context context, PreAddTckModel preAddTckModel) {
        Intent intent = new Intent(context, AddTckDeliveryActivity.class);
        intent.putExtra(INTENT_KEY_PRE_ADD_TCK_MODEL, preAddTckModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tck_delivery);
        readIntent();
        deliveryWays = obtainDeliveryWays();
        if (DELIVERY_WAYS_DEFAULT == deliveryWays) {
            ToastUtils.toast("无法获取发货方式");
            finish();
        } else {
            // The fragment is built even on restore so its action bar title can be read, but it is
            // added only on a fresh start, because the fragment manager puts back the earlier one
            // itself.
            BaseDeliveryFragment deliveryFragment = getDeliveryFragment(deliveryWays);
            addBackActionButton(this);
            setActionBarTitle(deliveryFragment.getActionBarTitle());
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().
                        add(R.id.container, deliveryFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks made with request code 100 are handled; other results go to the
        // superclass alone.
        if (resultCode == RESULT_OK && REQUEST_CODE_GET_CONTACTS == requestCode) {
            ContentResolver cr = getContentResolver();
            Uri uri = data.getData();
            // The activity manages this cursor, so unlike phoneCursor it is not closed here.
            Cursor contactCursor = managedQuery(uri, null, null, null, null);
            if (contactCursor.moveToFirst()) {
                // The picked contact's id selects its rows in the phone table.
                String id = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                // One event is posted per number, so a contact with three numbers posts three
                // events in cursor order.
                while (phoneCursor.moveToNext()) {
                    String usernumber = phoneCursor.getString(phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (usernumber != null)
                        usernumber = usernumber.replaceAll(" ", "");
                    EventBus.getDefault().post(new SceneDeliveryFragment.EventPhone(usernumber));
                }
                phoneCursor.close();
            } else {
                ToastUtils.toast("无法获取联系人电话");
            }
        }
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_PRE_ADD_TCK_MODEL)) {
                preAddTckModel = (PreAddTckModel) bundle.getSerializable(INTENT_KEY_PRE_ADD_TCK_MODEL);
            }
            bundle.clear();
        }
    }

    /**
     * A paper ticket with delivery code "8" gives on-site delivery and any other code gives
     * express, an electronic ticket gives electronic delivery, and any other type or a missing
     * model gives the default.
     */
    private int obtainDeliveryWays() {
        int way = DELIVERY_WAYS_DEFAULT;
        if (preAddTckModel != null) {
            if (TextUtils.equals(EnumTicketAttribute.TCK_PAPER.getTypeCode(), preAddTckModel.getTckTypeCode())) { // 票种为纸质票
                if (TextUtils.equals("8",
                        preAddTckModel.getDeliveryWaysCode())) {
                    way = DELIVERY_WAYS_SCENE; // 现场发货
                } else {
                    way = DELIVERY_WAYS_EXPRESS; // 快递发货
                }
            } else if (TextUtils.equals(EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode(),
                    preAddTckModel.getTckTypeCode())) {
                way = DELIVERY_WAYS_ELEC; // 电子券
            }
        }
        return way;
    }

    private BaseDeliveryFragment getDeliveryFragment(int deliveryWays) {
        BaseDeliveryFragment deliveryFragment;
        switch (deliveryWays) {
            case DELIVERY_WAYS_ELEC:
                deliveryFragment = BaseDeliveryFragment.getInstance(this,
                        ElecDeliveryFragment.class, preAddTckModel);
                break;
            case DELIVERY_WAYS_SCENE:
                deliveryFragment = BaseDeliveryFragment.getInstance(this,
                        SceneDeliveryFragment.class, preAddTckModel);
                break;
            case DELIVERY_WAYS_EXPRESS:
                deliveryFragment = BaseDeliveryFragment.getInstance(this,
                        ExpressDeliveryFragment.class, preAddTckModel);
                break;
            // Any value other than the three known ways falls back to ErrorFragment.
            default:
                deliveryFragment = BaseDeliveryFragment.getInstance(this,
                        ErrorFragment.class, preAddTckModel);
        }
        return deliveryFragment;
    }
}
