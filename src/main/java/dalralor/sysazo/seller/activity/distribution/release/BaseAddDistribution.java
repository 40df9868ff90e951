/*
 * Base activity that carries a SettlementReqModel from screen to screen. onCreate reads the
 * "activity" and "reqData" extras before super.onCreate, creating an empty model when reqData is
 * absent. Both start overrides write reqModel back as "reqData" into every outgoing intent.
 * Helpers pick the next screen from the scene type and test ticket tags.
 */
package dalralor.sysazo.seller.activity.distribution.release;

import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.addtck.AddLastTicketSendInfo;
import dalralor.sysazo.seller.activity.addtck.AddTicketPreview;
import dalralor.sysazo.seller.model.ActivieModel;
import dalralor.sysazo.seller.model.addticket.SettlementReqModel;
import dalralor.sysazo.seller.model.enums.EnumTicketAttribute;

import android.content.Intent;
import android.os.Bundle;

/**
 * 弃用
 */
@Deprecated
public class BaseAddDistribution extends ActionBarActivity {
	public SettlementReqModel reqModel;
	public ActivieModel activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fields are filled before super.onCreate, so subclasses can use them as soon as their
		// own super call returns.
		Intent intent = getIntent();
		activity = (ActivieModel) intent.getSerializableExtra("activity");
		reqModel = intent.hasExtra("reqData") ? (SettlementReqModel) intent.getSerializableExtra("reqData") : null;
		if (reqModel == null)
			reqModel = new SettlementReqModel();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The caller's intent is changed in place, so it carries reqData after this call.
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
		// Scene types 1, 2 and 3 lead to AddLastTicketSendInfo and any other value to
		// AddTicketPreview; the intent gets only its target class, and reqData is added when it is
		// started through the overrides.
		switch (reqModel.temporaryInfo.sceneInfoTp) {
		case 1:
		case 2:
		case 3:
			intent.setClass(this, AddLastTicketSendInfo.class);
			break;
		default:
			intent.setClass(this, AddTicketPreview.class);
		}
		return intent;
	}

	/**
	 * Each tag check is true when getTags contains the enum's type code; getTags must not return
	 * null.
	 */
	public boolean isTckPassed() {
		return reqModel.getTags().contains(EnumTicketAttribute.PASSED.getTypeCode());
	}

	public boolean isTckElectronic() {
		return reqModel.getTags().contains(EnumTicketAttribute.TCK_ELECTRONIC.getTypeCode());
	}

	public boolean isTckLast() {
		return reqModel.getTags().contains(EnumTicketAttribute.TCK_LAST.getTypeCode());
	}
}
