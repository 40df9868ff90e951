/*
 * Base screen for the add-ticket flow that carries one SettlementReqModel from screen to screen.
 * The model is read from the "reqData" extra before the platform onCreate runs, or created empty,
 * and both start overrides put it back on every outgoing intent. It also chooses the next screen
 * and tests tag codes.
 */
package dalralor.sysazo.seller.activity.addtck;

import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;

import android.content.Intent;
import android.os.Bundle;

public class BaseAddTck extends ActionBarActivity {

    public SettlementReqModel reqModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent it = getIntent();
        // Runs before super.onCreate, so subclasses can use reqModel right after their own super
        // call.
        reqModel = it.hasExtra("reqData") ? (SettlementReqModel) it.getSerializableExtra("reqData") : null;
        if (reqModel == null) {
            reqModel = new SettlementReqModel();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("reqData", reqModel);
        super.startActivityForResult(intent, requestCode);
    }


    @Override
    public void startActivity(Intent intent) {
        intent.putExtra("reqData", reqModel);
        super.startActivity(intent);
    }

    public Intent getIntentAction() {
        Intent intent = new Intent();
        boolean needSendInfo;
        // Scene types 1 to 3 go to AddLastTicketSendInfo; any other value goes straight to
        // AddTicketPreview.
        int tp = reqModel.temporaryInfo.sceneInfoTp;
        switch (tp) {
            case 1:
            case 2:
            case 3:
                needSendInfo = true;
                break;
            default:
                needSendInfo = false;
        }
        if (needSendInfo) {
            intent.setClass(this, AddLastTicketSendInfo.class);
        } else {
            intent.setClass(this, AddTicketPreview.class);
        }
        return intent;
    }


    public boolean isTckPassed() {
        // Unlike showTag, these checks assume the tags string is non-null.
        return reqModel.getTags().contains(EnumTicketAttribute.PASSED.getTypeCode());
    }

    public boolean isTckElectronic() {
        return reqModel.getTags().contains(EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode());
    }

    public boolean isTckLast() {
        return reqModel.getTags().contains(EnumTicketAttribute.TCK_LAST.getTypeCode());
    }
}
