/*
 * Lets the user submit an appeal for one distribution order: the order passed in the intent is
 * shown in a card, the user may attach one picture and must type a remark, and both are posted to
 * the complaints API. A picked or captured picture returns through onActivityResult and goes to
 * upImg, which uploads it on a worker thread. success() then parses the reply and stores the image
 * url in urlpath, which postDisComplaints later sends as exFile. Upload callbacks touch views only
 * through the handler. If the order is missing or has no id, an error dialog closes the screen
 * instead of building the UI.
 */
package dalralor.sysazo.seller.activity.distribution;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.DisOrderPack;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.okhttpnetwork.upimg.OnUploadImageCallback;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UIProgressRequestListener;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpLoadResult;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpPhotoHelper;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.silde.SelectPicDialog;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.layout.order.card.ShowCard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import retrofit2.Call;

/**
 * Describe:分销商诉,提交申诉
 */
public class DistributionAppealActivity extends ActionBarActivity {
    /**
     * Extras key written by startActivityForResult and read by readIntent; both sides must use
     * this same key.
     */
    private static final String INTENT_KEY_ORDER = "orderModel";
    /**
     * Order being appealed; stays null if the intent carried none, in which case onCreate skips
     * all view setup.
     */
    private DisOrderPack.DisOrderInfo orderModel;
    //ui
    private ShowCard showCard;
    private ItemTextView itemTextView;
    private ClearEditText editText;
    private TextView button;
    private ImageView imageView;
    private LoadingDialog updialog;
    private SelectPicDialog selectPicDialog;

    /**
     * Camera target recorded by the picker dialog's onSelect; it is uploaded only when result code
     * 1 comes back OK.
     */
    private File orgFile;
    private String urlpath;//网络图片url
    /**
     * Copy of urlpath taken on the UI thread when the preview is loaded; cleared together with
     * urlpath at the start of every upload.
     */
    private String imgUrl;
    /**
     * Built while the activity is constructed on the UI thread, so runnables posted from the
     * upload callbacks run there.
     */
    private Handler handler = new Handler();

    /**
     * The order travels as a Serializable extra, read back in readIntent; the caller receives
     * RESULT_OK only after a successful submit.
     */
    public static void startActivityForResult(Activity context, DisOrderPack.DisOrderInfo orderModel, int requestCode) {
        Intent intent = new Intent(context, DistributionAppealActivity.class);
        intent.putExtra(INTENT_KEY_ORDER, orderModel);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_appeal);
        readIntent();
        if (orderModel == null || TextUtils.isEmpty(orderModel.getOrderId())) {
            failure("数据异常");
        }else {
            initView();
    		initListener();
    		initData();
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The album result carries a "paths" list; only its first entry is uploaded, and an
			// empty or absent list does nothing.
			if (requestCode == 1001) {//相册
			    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                if (paths != null && paths.size() != 0) {
                    upImg(paths.get(0));
                }
			}else if (requestCode == 1) {//拍照
			    // The camera result is not read from data; the file stored by onSelect is uploaded
			    // instead, and nothing happens if none was stored.
			    if (orgFile != null) {
			        upImg(orgFile.getPath());
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
	    // showCard is assigned only in initView, which onCreate skips for an invalid order.
	    if (showCard != null) {
	        showCard.onDestory();
	    }
		super.onDestroy();
	}

	//-------------------------------------------------default-------------------------------------------------
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(INTENT_KEY_ORDER)) {
            orderModel = (DisOrderPack.DisOrderInfo) bundle.getSerializable(INTENT_KEY_ORDER);
            bundle.clear();
        }
    }
	
	private void initView() {
		//初始化自定义标题栏
		initActionBar();
		
		showCard = (ShowCard) findViewById(R.id.showCard);
		itemTextView = (ItemTextView) findViewById(R.id.asme_itv);
		imageView = (ImageView) findViewById(R.id.asme_iv2);
		editText = (ClearEditText) findViewById(R.id.asme_cet);
		button = (TextView) findViewById(R.id.asme_tv5);
	}
	
	/**初始化标题栏
	 */
	private void initActionBar() {
		addBackActionButton(this);
		setActionBarTitle("我要申诉");
	}
	
	private void initListener() {
		itemTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicDialog();
			}
		});
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Submit is enabled only while the trimmed remark is non-empty, so whitespace-only
				// input keeps it disabled.
				button.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postDisComplaints();
			}
		});
	}

	private void initData() {
		showCard.setData(orderModel);
	}

	/**员工提交-投诉
	 * param:orderId String
	faqType int
	exFile String
	remark String
	 */
	private void postDisComplaints() {
		ParamMap params = new ParamMap();
		params.put("orderId", orderModel.getOrderId());
		params.put("faqType", 2);
		// urlpath stays null until an upload succeeds; each new upload clears it and success() sets it.
		params.put("exFile", urlpath);
		// Trimmed the same way as in the enable check, so a submit from the button never sends a
		// blank remark.
		params.put("remark", editText.getText().toString().trim());
		Call<BaseModel> call = Request.getInstance().getApi().postDisComplaints(params);
		// Success returns RESULT_OK to the caller and closes the screen; failure shows the message
		// through failure(), which also closes it.
		Request.getInstance().request(221, call, new LoadingCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel response) {
				ToastUtils.toast("提交成功");
				setResult(RESULT_OK);
				finish();
			}
			@Override
			public void onFailure(FlowException t) {
				DistributionAppealActivity.this.failure(t.getMessage());
			}
		});
	}
	/**
	 * 上传相当弹出
	 */
	private void selectPicDialog() {
		// Built once and reused. onSelect only stores the file; the upload starts when the
		// matching result reaches onActivityResult.
		if (selectPicDialog == null) {
			selectPicDialog = new SelectPicDialog(this, new SelectPicDialog.OnSelectListener() {
				@Override
				public void onSelect(File file) {
					orgFile = file;
				}
			});
			selectPicDialog.setCount(1);
		}
		selectPicDialog.show();
	}
	
	/**
	 * 上传图片
	 * @param url
	 */
	private void upImg(final String url) {
		// The dialog cannot be cancelled, so it stays up until an upload callback dismisses it.
		if (updialog == null) {
			updialog = new LoadingDialog(this);
			updialog.setCancelable(false);
			updialog.setMessage("正在上传,请稍后..");
		}
		updialog.show();
		// The old preview and both urls are cleared first, so a failed re-upload leaves no picture
		// attached to the appeal.
		imageView.setVisibility(View.GONE);
		imageView.setImageDrawable(null);
		imgUrl = null;
		urlpath = null;
		// The upload starts from a new thread; every callback below reaches the views only through
		// handler.post.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpPhotoHelper.getInstance().upload(23, url, new OnUploadImageCallback() {
					@Override
					public void onFailure(String errCode, final String errMsg, String imgPath) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (updialog != null) {
									updialog.dismiss();
								}
								ToastUtils.toast(errMsg);
							}
						});
					}
					@Override
					public void onSuccess(final Response response, String imgPath) {
						// If reading the body throws, data stays null and success() reports the
						// upload as failed.
						String data = null;
						try {
							data = response.body().string();
						} catch (IOException e) {
							e.printStackTrace();
						}
						success(data);
					}
				}, new UIProgressRequestListener() {
					// Progress reports are ignored; only the loading dialog signals activity.
					@Override
					public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
					}
				});
			}
		}).start();
	}
	
	private void success(String resp) {
		// When finishing, it returns without posting anything, so neither the dialog dismissal nor
		// a toast happens.
		if (isFinishing()) {//activity是否正在结束
			return;
		}
		boolean isSuccess = false;
		// An upload counts only if the reply parses as UpLoadResult with code "000" and a
		// non-empty imgUrl. Example: code "000" with an empty imgUrl shows the failure toast and
		// leaves urlpath null. A parse exception is swallowed and also counts as failure.
		if (!TextUtils.isEmpty(resp)) {
			UpLoadResult uploadResult = null;
		    try {  
		    	Gson gson = new Gson();
		    	uploadResult = gson.fromJson(resp, UpLoadResult.class);
			} catch (Exception e) {
			}
			if (uploadResult != null && 
					TextUtils.equals("000", uploadResult.getCode()) && !TextUtils.isEmpty(uploadResult.getImgUrl())) {
				isSuccess = true;
				// Set before the post, so urlpath already holds the new url when the preview
				// runnable copies it into imgUrl.
				urlpath = uploadResult.getImgUrl();
			}
		}
		if (isSuccess) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (updialog != null) {
						updialog.dismiss();
					}
					imgUrl = urlpath;
					Glide.with(DistributionAppealActivity.this).load(imgUrl).into(imageView);
					imageView.setVisibility(View.VISIBLE);
				}
			});
		}else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (updialog != null) {
						updialog.dismiss();
					}
					ToastUtils.toast("上传失败");
				}
			});
		}
	}
	
	private void failure(String errMSg) {
		// Both the confirm button and cancelling the dialog finish the activity, so every error
		// shown here leaves the screen.
		ConfirmDialogUtil.instance().showConfirmDialog(this, null, errMSg, null, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		},null, null, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}, true);
	}
}
