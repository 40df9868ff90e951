/*
 * Collects a person's identity, two ID card images, address, QQ number and bank data, and posts
 * them to open a personal account. Each field is held in its own member. Text fields revalidate on
 * every change, and the name, ID card, QQ and account fields also show an error when they lose
 * focus. Picking an image tags its view with a PhotoModel, which validation requires. Submitting
 * validates with errors shown and, on success, asks the host AccountEnableActivity to switch to
 * the complete screen.
 */
package dalralor.sysazo.seller.fragment.accountenable;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.AccountEnableActivity;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.network.XsqBaseJsonCallback;
import dalralor.sysazo.seller.network.core.ENetworkAction;
import dalralor.sysazo.seller.utils.BitmapUtils;
import dalralor.sysazo.seller.utils.HttpUtils;
import com.sysazo.tools.IdcardUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.FocusLayout;
import dalralor.sysazo.seller.widget.layout.FocusLayout5_CheckBox;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersionUserCommitFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

	private FocusLayout name;
	private FocusLayout5_CheckBox sex;
	private FocusLayout idcard;
	private FocusLayout qq;
	private FocusLayout address;
	private FocusLayout bank;
	private FocusLayout subbank;
	private FocusLayout account;
	private FocusLayout accountName;
	
	private View idcardImg_1;
	private View idcardImg_2;
	private View idcardImgInfo_1;
	private View idcardImgInfo_2;
	private View submitBtn;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_enable_persion, container, false);
		
		findViews(view);
		name.setOnFocusChangeListener(this);
		name.addTextChangedListener(this);
		// QQ gets digits only with length 12, the ID card gets digits plus X with length 18, and
		// the bank account gets digits only.
		qq.setDigits("0123456789");
		qq.setMaxLength(12);
		qq.setOnFocusChangeListener(this);
		qq.addTextChangedListener(this);
		idcard.setDigits("0123456789X");
		idcard.setMaxLength(18);
		idcard.setOnFocusChangeListener(this);
		idcard.addTextChangedListener(this);
		account.setDigits("0123456789");
		account.setOnFocusChangeListener(this);
		account.addTextChangedListener(this);
		// These fields have no focus check; in validation only their emptiness matters.
		address.addTextChangedListener(this);
		bank.addTextChangedListener(this);
		subbank.addTextChangedListener(this);
		accountName.addTextChangedListener(this);
		// Sex is a checkbox layout, so a click rather than a text change triggers revalidation.
		sex.setOnClickListener(this);
		idcardImg_1.setOnClickListener(this);
		idcardImg_2.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		return view;
	}

	private void findViews(View view) {
		name = (FocusLayout) view.findViewById(R.id.edit_name);
		sex = (FocusLayout5_CheckBox) view.findViewById(R.id.edit_sex);
		idcard = (FocusLayout) view.findViewById(R.id.edit_idcard);
		idcardImg_1 = view.findViewById(R.id.img_one);
		idcardImg_2 = view.findViewById(R.id.img_two);
		idcardImgInfo_1 = view.findViewById(R.id.idcard_image_info1);
		idcardImgInfo_2 = view.findViewById(R.id.idcard_image_info2);
		address = (FocusLayout) view.findViewById(R.id.edit_address);
		qq = (FocusLayout) view.findViewById(R.id.edit_qq);
		bank = (FocusLayout) view.findViewById(R.id.edit_bank);
		subbank = (FocusLayout) view.findViewById(R.id.edit_subbank);
		account = (FocusLayout) view.findViewById(R.id.edit_bank_acc);
		accountName = (FocusLayout) view.findViewById(R.id.edit_bank_accname);
		submitBtn = view.findViewById(R.id.btn_submit);
	}

	@Override
	public void onClick(final View v) {
		// Both ID card images share one callback; v is final so it can be tagged and its own
		// preview and hint view updated.
		if(v.equals(idcardImg_1)||v.equals(idcardImg_2)){
			((AccountEnableActivity) getActivity()).updateImage(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// A pick without a PhotoModel, with an empty URL or with a missing local file
					// is rejected with a toast and leaves the tag unset.
					if (msg.obj == null || !(msg.obj instanceof PhotoModel)) {
						Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
						return false;
					}
					PhotoModel model = (PhotoModel) msg.obj;
					if (TextUtils.isEmpty(model.getUrl())) {
						Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
						return false;
					}

					File imageFile = new File(model.getPath());
					if (!imageFile.exists()) {
						Toast.makeText(getActivity(), "加载图片失败", Toast.LENGTH_SHORT).show();
						return false;
					}
					// The tag is set before validation so the new image counts toward enabling
					// submit.
					v.setTag(model);
					checkInputValidate(false);
					
					if(v.equals(idcardImg_1)){
						idcardImgInfo_1.setVisibility(View.INVISIBLE);
						idcardImg_1.setBackground(new BitmapDrawable(BitmapUtils.getimage(model.getPath(), 100)));
					}else if(v.equals(idcardImg_2)){
						idcardImgInfo_2.setVisibility(View.INVISIBLE);
						idcardImg_2.setBackground(new BitmapDrawable(BitmapUtils.getimage(model.getPath(), 100)));
					}
					
					return true;
				}
			});
		}else if(v.equals(sex)){
			checkInputValidate(false);
		}else if(v.equals(submitBtn)){
			if(checkInputValidate(true)){
				submit();
			}
		}
	}

	private void submit() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name.getEditText());
		// Sex is sent as the selected index, which validation requires to be non-zero; text values
		// are sent untrimmed.
		params.put("sex", sex.getSelectedIndex());
		params.put("idCard", idcard.getEditText());
		// These casts rely on both tags being set, which checkInputValidate(true) ensures before
		// submit runs.
		params.put("idCardImg1", ((PhotoModel)idcardImg_1.getTag()).getUrl());
		params.put("idCardImg2", ((PhotoModel)idcardImg_2.getTag()).getUrl());
		params.put("address", address.getEditText());
		params.put("qq", qq.getEditText());
		params.put("bank", bank.getEditText());
		params.put("subbank", subbank.getEditText());
		params.put("accountNm", accountName.getEditText());
		params.put("accountNum", account.getEditText());
		HttpUtils.requestHttp(ENetworkAction.ACC_OPEN_PSN, HttpUtils.RequestType.POST, params, new XsqBaseJsonCallback<BaseModel>(getActivity(), BaseModel.class) {

			@Override
			public void onSuccessImpl(XsqBaseJsonCallback<?> callback, BaseModel t) {
				((AccountEnableActivity)getActivity()).switchComplete();
			}
		});
		
	}
	
	// 校验填写信息
	public boolean checkInputValidate(boolean displayError) {
		// Baseline: every text field is non-empty after trimming, a sex is chosen, and both images
		// are tagged.
		boolean result = (this.name.getEditText().trim().length() != 0 && this.idcard.getEditText().trim().length() != 0
				&& !(this.sex.getSelectedIndex() == 0) && idcardImg_1.getTag() != null && idcardImg_2.getTag() != null
				&& this.address.getEditText().trim().length() != 0 && this.qq.getEditText().trim().length() != 0
				&& this.bank.getEditText().trim().length() != 0 && this.subbank.getEditText().trim().length() != 0
				&& this.account.getEditText().trim().length() != 0 && this.accountName.getEditText().trim().length() != 0);
		
		// Each later check can only clear result. All of them run, so on submit several fields can
		// show errors at once. With displayError false nothing is shown and only the button state
		// changes.
		if (!XsqTools.isTextInRange(this.name.getEditText().trim(), 20)) {
			if(displayError)this.name.setError("姓名输入过长");
			result = false;
		}
		
		if (this.sex.getSelectedIndex() == 0) {
			if(displayError)Toast.makeText(getActivity(), "性别未填写", Toast.LENGTH_SHORT).show();
			result = false;
		}
		
		if (!IdcardUtils.validateCard(this.idcard.getEditText().trim())) {
			if(displayError)this.idcard.setError("身份证号校验未通过");
			result = false;
		}
		
		if (!XsqTools.isNumeric(this.qq.getEditText().trim())) {
			if(displayError)this.qq.setError("QQ号必须为全数字");
			result = false;
		}
		// This length check reads the untrimmed text, unlike the numeric check above it; when both
		// QQ checks fail, setError is called twice and "QQ号输入有误" comes last.
		if (!XsqTools.isTextInRange(this.qq.getEditText(), 12)) {
			if(displayError)this.qq.setError("QQ号输入有误");
			result = false;
		}
		
		if (!XsqTools.isNumeric(this.account.getEditText().trim())) {
			if(displayError)this.account.setError("账号必须为全数字");
			result = false;
		}

		// The submit button follows the result on every call, including the silent calls triggered
		// by typing.
		submitBtn.setEnabled(result);

		return result;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		checkInputValidate(false);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// At most one field is checked per call, and only when it loses focus. The ID card error
		// is skipped while the field is empty, so an untouched field is not flagged.
		if (this.name.isInnerView(v) && !hasFocus && !XsqTools.isTextInRange(this.name.getEditText().trim(), 20)) {
			this.name.setError("姓名输入过长");
		} else if (this.idcard.isInnerView(v) && !hasFocus && !IdcardUtils.validateCard(this.idcard.getEditText().trim()) && this.idcard.getEditText().length()!=0) {
			this.idcard.setError("身份证号校验未通过");
		} else if (this.qq.isInnerView(v) && !hasFocus && !XsqTools.isNumeric(this.qq.getEditText().trim()) && !XsqTools.isTextInRange(this.qq.getEditText(), 12)) {
			this.qq.setError("QQ号必须为全数字");
		} else if (this.account.isInnerView(v) && !hasFocus && !XsqTools.isNumeric(this.account.getEditText().trim())) {
			this.account.setError("账号必须为全数字");
		}
		// Validation always reruns so the button follows the latest input.
		checkInputValidate(false);
	}

}
