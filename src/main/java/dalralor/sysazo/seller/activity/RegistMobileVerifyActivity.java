/*
 * Registration step that checks a mobile number by SMS. The send button (android.R.id.text1 inside
 * the code field) validates the number and requests a code through RequestUtil.SMSCode with code
 * "301". A 200 reply stores the returned sn and locks the button. The next button validates both
 * fields and posts SMS_CHECK with the mobile, code and sn; on success it opens
 * RegistSetPasswordActivity with the same three values. sn stays null until a send succeeds, and
 * goNext sends whatever it holds.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.MobileSmsCheckModel;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.HttpUtils;
import dalralor.sysazo.seller.utils.RequestUtil;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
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

/**
 * 
 * 验证手机注册
 *
 */
public class RegistMobileVerifyActivity extends ActionBarActivity implements View.OnClickListener{
    
    private FocusLayout mobileLayout;
    private FocusLayout3 snsCodeLayout;
    private View nextBtn;
    private LoadingDialog loadingDialog;
    
    /**
     * Token returned with a successful SMS send and forwarded to both SMS_CHECK and the next
     * screen.
     */
    protected String sn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_mobileverify_old);
        setActionBarTitle("验证注册手机");
        addBackActionButton(this,"上一步");
        
        nextBtn=findViewById(R.id.btn_next);
        if(nextBtn!=null){
            nextBtn.setOnClickListener(this);
        }
        
        snsCodeLayout=(FocusLayout3)findViewById(R.id.snsCode);
        if(snsCodeLayout!=null){
            // The code field accepts only the listed digit characters and at most 6 of them.
            snsCodeLayout.setDigits("0123456798");
            snsCodeLayout.setMaxLength(6);
            snsCodeLayout.setOnButtonClickListener(this);
            snsCodeLayout.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps the next button disabled while the code field is empty, and enables it
                    // as soon as any character is typed.
                    if(s==null||s.length()==0){
                        nextBtn.setEnabled(false);
                    }else{
                        nextBtn.setEnabled(true);
                    }
                }
            });
        }
        
        mobileLayout=(FocusLayout) findViewById(R.id.mobile);
        // The phone keypad, an 11-character limit and digits only together match the format check
        // in mobileInvalied.
        mobileLayout.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileLayout.setMaxLength(11);
        mobileLayout.setDigits("0123456789");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_next:
                goNext();
                break;
            case android.R.id.text1:
                sendSnsCode();
                break;
            default:
                break;
        }
    }
    
    private void goNext(){
        // The code field is checked first, so both fields are validated and the request is sent
        // only when neither is invalid.
        if(!snsInvalied() && !mobileInvalied()){
            final String snsCode=snsCodeLayout.getEditText();
            final String mobile=mobileLayout.getEditText();
            
            HashMap<String,Object> params=new HashMap<String, Object>();
            params.put("mobile", mobile);
            params.put("snsCd", snsCode);
            params.put("sn", sn);
            
            XsqBaseJsonCallback<BaseModel> callback=new XsqBaseJsonCallback<BaseModel>(_this,BaseModel.class) {
                
                @Override
                public void onSuccessImpl(XsqBaseJsonCallback<?> fromCall, BaseModel m) {
                    Intent it=new Intent(_this,RegistSetPasswordActivity.class);
                    it.putExtra("smsCd", snsCode);
                    it.putExtra("mobile", mobile);
                    it.putExtra("sn", sn);
                    startActivity(it);
                }
            };
            // One LoadingDialog is created lazily and reused across repeated taps; the callback
            // shows and dismisses it around the request.
            if(loadingDialog==null){
                loadingDialog=new LoadingDialog(this);
            }
            callback.setNetworkLoader(loadingDialog);
            callback.setMinDelayTime(500L);
            HttpUtils.requestHttp(ENetworkAction.SMS_CHECK,HttpUtils.RequestType.POST,params, callback);
        }
    }
    
    private void sendSnsCode(){
    	if(!mobileInvalied()){
    		RequestUtil.SMSCode(this, "301", mobileLayout.getEditText(), new Handler.Callback() {
    			
    			@Override
    			public boolean handleMessage(Message msg) {
    				// A 200 reply locks the send button for 120000 ms (120 s) and reads the sn
    				// from the "data" bundle entry.
    				if(msg.what==200){
    					snsCodeLayout.setBtnLock(120000L);
    					Bundle b=msg.getData();
    					if(b!=null){
    						MobileSmsCheckModel m=(MobileSmsCheckModel) b.getSerializable("data");
    						sn=m.getSn();
    					}
    					
    				}
    				// The message text is shown in the error dialog for every reply, including the
    				// 200 case.
    				ConfirmDialogUtil.instance().showErrorDialog(_this, msg.obj.toString());
    				return true;
    			}
    		});
    	}
    }
    
    /**
     * Returns true and marks the field when the number is empty, does not start with "1", or is
     * not 11 characters long. For example, "12345678901" passes and "22345678901" fails.
     */
    private boolean mobileInvalied(){
        if(mobileLayout==null || TextUtils.isEmpty(mobileLayout.getEditText())){
            mobileLayout.setError("必须输入手机号");
            return true;
        }else{
            if(!mobileLayout.getEditText().startsWith("1") || mobileLayout.getEditText().length()!=11){
                mobileLayout.setError("手机号输入有误");
                return true;
            }
            return false;
        }
        
    }
    
    private boolean snsInvalied(){
        // Only checks for an empty code; the length limit is enforced by the field itself.
        boolean result=TextUtils.isEmpty(snsCodeLayout.getEditText());
        if(result){
            snsCodeLayout.setError("请填写手机验证码");
        }
        return result;
    }

}
