/*
 * Runs the first step of password recovery: the user types a mobile number, requests an SMS code,
 * types the code, and Next posts the number, the code and the serial sn to SMS_CHECK. On success
 * it opens ResetPasswordActivity with all three values. The sn field is shared between the two
 * paths: sendSnsCode fills it from the SMS reply, and goNext sends it and forwards it. A code
 * request has to come first, or sn is still null when Next is pressed.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.MobileSmsCheckModel;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.widget.layout.FocusLayout3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.HashMap;

public class ResetPasswordVerifyActivity extends ActionBarActivity implements View.OnClickListener{

	/**手机验证码文本**/
	private FocusLayout3 snsCodeLayout;
	/**下一步**/
	private View nextBtn;
	/**手机号**/
	private FocusLayout mobileLayout;
	/**验证码流水号**/
	protected String sn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_verify_old);
		setActionBarTitle("密码找回");
		addBackActionButton(this, "上一步");

		nextBtn = findViewById(R.id.btn_next);
		if(nextBtn!=null){
			nextBtn.setOnClickListener(this);
		}
		snsCodeLayout = (FocusLayout3)findViewById(R.id.snsCode);
		if(snsCodeLayout!=null){
			snsCodeLayout.setOnButtonClickListener(this);
			// Keeps Next enabled exactly while the code field holds at least one character; for
			// example, clearing "1234" down to "" disables it again.
			snsCodeLayout.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if(s == null || s.length() == 0){
						nextBtn.setEnabled(false);
					}else{
						nextBtn.setEnabled(true);
					}
				}
			});
		}
		mobileLayout = (FocusLayout)findViewById(R.id.mobile);
		// Input is limited to 11 digits, the same length that mobileInvalied requires.
		mobileLayout.setInputType(InputType.TYPE_CLASS_PHONE);
		mobileLayout.setMaxLength(11);
		mobileLayout.setDigits("0123456789");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The text1 id requests a new SMS code, and btn_next submits the form.
		case android.R.id.text1:
			sendSnsCode();
			break;
		case R.id.btn_next:
			goNext();
			break;
		}
	}

	/**
	 * 下一步
	 */
	private void goNext() {
		// The checks short-circuit: an empty code shows its error, and then the mobile number is
		// not checked or flagged at all.
		if(snsInvalied()||mobileInvalied()){
			return;
		}
		final String snsCode = snsCodeLayout.getEditText();
		final String mobile = mobileLayout.getEditText();
		HashMap<String,Object>params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("snsCd", snsCode);
		params.put("sn", sn);
		// snsCode and mobile are captured as finals, so the success callback forwards the values
		// that were sent. sn is read from the field again when the reply arrives.
		HttpUtils.requestHttp(ENetworkAction.SMS_CHECK, HttpUtils.RequestType.POST, params, new XsqBaseJsonCallback<MobileSmsCheckModel>(_this, MobileSmsCheckModel.class) {
			@Override
			public void onSuccessImpl(
					XsqBaseJsonCallback<?> callback,
					MobileSmsCheckModel t) {
				Intent it = new Intent(ResetPasswordVerifyActivity.this._this,ResetPasswordActivity.class);
				it.putExtra("snsCode", snsCode);
				it.putExtra("mobile",mobile);
				it.putExtra("sn", ResetPasswordVerifyActivity.this.sn);
				ResetPasswordVerifyActivity.this.startActivity(it);
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void sendSnsCode() {
		if(mobileInvalied()){
			return;
		}
		// Asks for a code for the entered number, passing "303" through as given.
		RequestUtil.SMSCode(this, "303", mobileLayout.getEditText(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// A reply with what 200 locks the code button and stores the sn carried as the
				// "data" Serializable. The dialog below then shows msg.obj's text for every reply,
				// this one included.
				if(msg.what == 200){
					snsCodeLayout.setBtnLock(120000L);
					Bundle b = msg.getData();
					if(b != null){
						MobileSmsCheckModel m = (MobileSmsCheckModel)b.getSerializable("data");
						sn = m.getSn();
					}
				}
				ConfirmDialogUtil.instance().showErrorDialog(_this, msg.obj.toString());
				return true;
			}
		});
	}

	/**
	 * Returns true when the number is unusable and sets the matching error. For example,
	 * "13812345678" passes (it starts with 1 and has 11 characters), while "23812345678" fails on
	 * its first digit.
	 */
	private boolean mobileInvalied(){
		boolean result = true;
		if(mobileLayout == null||TextUtils.isEmpty(mobileLayout.getEditText())){
			mobileLayout.setError("必须输入手机号");
			result = true;
		}else if(!mobileLayout.getEditText().startsWith("1")||mobileLayout.getEditText().length()!=11){
			mobileLayout.setError("手机号输入有误");
			result = true;
		}else{
			result = false;
		}
		return result;
	}

	/**
	 * 判断验证码是否无效
	 * @return true-无效;false-有效
	 */
	private boolean snsInvalied() {
		boolean result = TextUtils.isEmpty(snsCodeLayout.getEditText());
		if(result){
			snsCodeLayout.setError("请填写手机验证码");
		}
		return result;
	}

}
