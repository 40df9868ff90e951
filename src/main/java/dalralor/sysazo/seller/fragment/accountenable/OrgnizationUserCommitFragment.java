/*
 * Collects an organisation's details, three uploaded images and bank data, and posts them to open
 * the account. Text fields are kept in a SparseArray keyed by view id, and image views in a map
 * from each image view to its hint view. An image counts as provided once its view carries a
 * PhotoModel tag. Every text change, focus change and image pick reruns checkInputValidate, which
 * enables or disables submit. A submit click validates again with errors shown before posting, and
 * success asks the host AccountEnableActivity to switch to the complete screen.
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
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.widget.layout.FocusLayout;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OrgnizationUserCommitFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

	//cp_name cp_address cp_phone contact_name contact_address bank subbank bank_accname bank_acc
	private SparseArray<FocusLayout> editWidgets = new SparseArray<FocusLayout>();
	//img_one img_one_info img_two img_two_info img_three img_three_info
	private Map<View, View> imgWidgetsMap = new HashMap<View, View>();
	
	private View submitBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_enable_orgnization, container, false);
		findViews(view);
		// findViews must run first, because these loops only attach listeners to what it filled
		// in.
		for (int i = 0; i < editWidgets.size(); i++) {
			editWidgets.valueAt(i).addTextChangedListener(this);
			editWidgets.valueAt(i).setOnFocusChangeListener(this);
		}
		for(View imageView : imgWidgetsMap.keySet()){
			imageView.setOnClickListener(this);
		}
		submitBtn.setOnClickListener(this);

		return view;
	}

	private void findViews(View view) {
		editWidgets.put(R.id.cp_name, (FocusLayout) view.findViewById(R.id.cp_name));
		editWidgets.put(R.id.cp_address, (FocusLayout) view.findViewById(R.id.cp_address));
		editWidgets.put(R.id.cp_phone, (FocusLayout) view.findViewById(R.id.cp_phone));
		editWidgets.put(R.id.contact_name, (FocusLayout) view.findViewById(R.id.contact_name));
		editWidgets.put(R.id.contact_address, (FocusLayout) view.findViewById(R.id.contact_address));
		editWidgets.put(R.id.bank, (FocusLayout) view.findViewById(R.id.bank));
		editWidgets.put(R.id.subbank, (FocusLayout) view.findViewById(R.id.subbank));
		editWidgets.put(R.id.bank_accname, (FocusLayout) view.findViewById(R.id.bank_accname));
		editWidgets.put(R.id.bank_acc, (FocusLayout) view.findViewById(R.id.bank_acc));

		imgWidgetsMap.put(view.findViewById(R.id.img_one), view.findViewById(R.id.img_one_info));
		imgWidgetsMap.put(view.findViewById(R.id.img_two), view.findViewById(R.id.img_two_info));
		imgWidgetsMap.put(view.findViewById(R.id.img_three), view.findViewById(R.id.img_three_info));
		submitBtn = (View) view.findViewById(R.id.btn_submit);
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
		// Checks run only when a field loses focus, and at most one field gets an error per call;
		// the button state is refreshed either way.
		if (editWidgets.get(R.id.bank_acc).isInnerView(v)&&(!hasFocus)&&(!XsqTools.isNumeric(editWidgets.get(R.id.bank_acc).getEditText().trim()))) {
			editWidgets.get(R.id.bank_acc).setError("账号必须为全数字");
		} else if (editWidgets.get(R.id.cp_phone).isInnerView(v)&&(!hasFocus)&&(!XsqTools.isNumeric(editWidgets.get(R.id.cp_phone).getEditText().trim()))) {
			editWidgets.get(R.id.cp_phone).setError("电话号码必须为全数字");
		} else if (editWidgets.get(R.id.contact_name).isInnerView(v)&&(!hasFocus)&&(!XsqTools.isTextInRange(editWidgets.get(R.id.contact_name).getEditText().trim(), 20))) {
			editWidgets.get(R.id.contact_name).setError("姓名输入过长");
		}
		checkInputValidate(false);
	}

	// 校验填写信息
	public boolean checkInputValidate(boolean displayError) {
		boolean result = true;
		
		
		// Once result turns false it stays false, so it ends true only if every image view carries
		// a tag.
		for(View imageView : imgWidgetsMap.keySet()){
			if(result&&imageView.getTag() !=null){
				result = true;
			}else{
				result = false;
			}
		}
		
		// Same pattern: result stays true only if it was already true and every text field is
		// non-empty after trimming.
		for (int i = 0; i < editWidgets.size(); i++) {
			if (!result || editWidgets.valueAt(i).getEditText().trim().length() == 0) {
				result = false;
			} else {
				result = true;
			}
		}

		// Format checks run only on submit, and at most one error is shown: the bank account is
		// checked first, and the phone only when the account passes.
		if (displayError) {
			if (!XsqTools.isNumeric(editWidgets.get(R.id.bank_acc).getEditText().trim())) {
				editWidgets.get(R.id.bank_acc).setError("账号必须为全数字");
				result = false;
			} else if (!XsqTools.isNumeric(editWidgets.get(R.id.cp_phone).getEditText().trim())) {
				editWidgets.get(R.id.cp_phone).setError("电话号码必须为全数字");
				result = false;
			}
		}
		
		submitBtn.setEnabled(result);
		return result;
	}

	private void submit() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgNm", getEditData(R.id.cp_name));
		params.put("orgAdd", getEditData(R.id.cp_address));
		params.put("orgPh", getEditData(R.id.cp_phone));
		
		// Image ids are not in editWidgets, so getEditData returns the URL of the PhotoModel
		// tagged on that image view.
		params.put("bsLisImg", getEditData(R.id.img_one));
		params.put("taxImg", getEditData(R.id.img_two));
		params.put("pmtImg", getEditData(R.id.img_three));
		
		params.put("ctNm", getEditData(R.id.contact_name));
		params.put("ctAdd", getEditData(R.id.contact_address));
		params.put("bank", getEditData(R.id.bank));
		params.put("subbank", getEditData(R.id.subbank));
		params.put("accNm", getEditData(R.id.bank_accname));
		params.put("accNum", getEditData(R.id.bank_acc));
		HttpUtils.requestHttp(ENetworkAction.ACC_OPEN_ORG, HttpUtils.RequestType.POST, params,
				new XsqBaseJsonCallback<BaseModel>(getActivity(), BaseModel.class) {

					// On success the host is cast to AccountEnableActivity and asked to switch to
					// the completion screen.
					@Override
					public void onSuccessImpl(XsqBaseJsonCallback<?> callback, BaseModel t) {
						((AccountEnableActivity)getActivity()).switchComplete(); 
					}

				});

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// All three image views share one handler; v is final so the callback can tag and redraw
		// the exact view that was clicked.
		case R.id.img_one:
		case R.id.img_two:
		case R.id.img_three:
			((AccountEnableActivity)getActivity()).updateImage(new Handler.Callback() {
				
				@Override
				public boolean handleMessage(Message msg) {
					
					// A pick is rejected with a toast when the message holds no PhotoModel, the
					// model has no URL, or its local file is missing. Returning false leaves the
					// tag unset, so validation keeps failing.
					if(msg.obj == null || !(msg.obj instanceof PhotoModel)){
						Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
						return false;
					}
					PhotoModel model = (PhotoModel) msg.obj;
					if(TextUtils.isEmpty(model.getUrl())){
						Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
						return false;
					}
					
					File imageFile = new File(model.getPath());
					if(!imageFile.exists()){
						Toast.makeText(getActivity(), "加载图片失败", Toast.LENGTH_SHORT).show();
						return false;
					}
					// Tagging the view before calling checkInputValidate lets the new image count
					// toward enabling submit.
					v.setTag(model);
					checkInputValidate(false);
					for(Map.Entry<View, View> ele : imgWidgetsMap.entrySet()){
						if(ele.getKey().getId() == v.getId()){
							// The preview is decoded from the local path through
							// BitmapUtils.getimage, and the matching hint view is found by
							// comparing ids across the map and then hidden.
							ele.getKey().setBackground(new BitmapDrawable(BitmapUtils.getimage(model.getPath(), 100)));
							ele.getValue().setVisibility(View.INVISIBLE);
							break;
						}
					}
					
					return true;
				}
			});
			break;
		case R.id.btn_submit:
			if (checkInputValidate(true)) {
				submit();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Text fields are found directly by id. Any other id is matched against the image views and
	 * returns the tagged URL, or null if nothing matches. The cast assumes the tag is set, which a
	 * passed validation ensures.
	 */
	private String getEditData(int id){
		if(editWidgets.get(id)==null){
			for(View v : imgWidgetsMap.keySet()){
				if(v.getId() == id){
					return ((PhotoModel)v.getTag()).getUrl();
				}
			}
		}else{
			return editWidgets.get(id).getEditText().trim();
		}
		return null;
	}
}
