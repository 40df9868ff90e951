/*
 * Lets the user file an after-sales request for one purchase order and returns RESULT_OK to the
 * caller on success. onCreate reads the order from the intent; a null order or empty order id
 * shows a dialog that closes the screen, and then no views are set up. The user picks a reason
 * (cusType 1 to 4), may attach one picture, and types a remark. A returned picture is uploaded on
 * a background thread; success stores the server URL in urlpath and shows a preview through the
 * main-thread handler. Submitting sends the order id, reason, faqType 1, the picture URL and the
 * remark.
 */
package dalralor.sysazo.seller.activity.distribution.purchase;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.PurchaseOrderPack;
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
import dalralor.sysazo.seller.widget.view.TwoLayerRadioGroup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.TextUtils;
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

public class PurchaseApplyAfterSalesActivity extends ActionBarActivity {
    /**
     * Extra key shared by startActivityForResult and readIntent.
     */
    private static final String INTENT_KEY_ORDER = "orderModel";

    private ShowCard showCard;
    private TwoLayerRadioGroup radioGroup;
    private ItemTextView itemTextView;
    private ImageView imageView;
    private ClearEditText editText;
    private TextView button;

    private PurchaseOrderPack.PuchaseOrderInfo orderModel;
    /**
     * Created with the activity on the main thread, so runnables posted from the upload thread run
     * where views may be touched.
     */
    private Handler handler = new Handler();
    private LoadingDialog updialog;
    /**
     * imgUrl is copied from urlpath on the main thread only for the preview. urlpath is what the
     * request sends as exFile.
     */
    private String imgUrl;
    /**
     * Set by the picture dialog's callback; read when request code 1 comes back.
     */
    private File orgFile;
    private String urlpath;
    private SelectPicDialog selectPicDialog;
    /**
     * -1 means no reason chosen yet, and custType is then left out of the request.
     */
    private int cusType = -1;

    /**
     * Callers start the screen here so the order goes under the expected key; the result comes
     * back under the given request code.
     */
    public static void startActivityForResult(Activity context,
                                              PurchaseOrderPack.PuchaseOrderInfo orderModel, int requestCode) {
        Intent intent = new Intent(context, PurchaseApplyAfterSalesActivity.class);
        intent.putExtra(INTENT_KEY_ORDER, orderModel);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_complaint);
        readIntent();
        // The early return skips initView, so showCard and the other views stay null from then on.
        if (orderModel == null || TextUtils.isEmpty(orderModel.getOrderId())) {
            failure("数据异常");
            return;
        }
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 1001 returns a "paths" list and only its first entry is uploaded. Request 1
            // uses the orgFile that the dialog callback set earlier.
            if (requestCode == 1001) {
                ArrayList<String> list = data.getStringArrayListExtra("paths");
                if (list != null && list.size() != 0) {
                    upImg(list.get(0));
                }
            } else if (requestCode == 1) {
                if (orgFile != null) {
                    upImg(orgFile.getPath());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // showCard is only set when the order data was valid
        if (showCard != null) {
            showCard.onDestory();
        }
        super.onDestroy();
    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(INTENT_KEY_ORDER)) {
            orderModel = (PurchaseOrderPack.PuchaseOrderInfo) bundle.getSerializable(INTENT_KEY_ORDER);
            bundle.clear();
        }
    }

    private void initView() {
        initActionBar();
        showCard = (ShowCard) findViewById(R.id.showCard);
        radioGroup = (TwoLayerRadioGroup) findViewById(R.id.asme_tlrg);
        itemTextView = (ItemTextView) findViewById(R.id.asme_itv);
        imageView = (ImageView) findViewById(R.id.asme_iv2);
        editText = (ClearEditText) findViewById(R.id.asme_cet);
        button = (TextView) findViewById(R.id.asme_tv5);
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle("申请售后");
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new TwoLayerRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TwoLayerRadioGroup group, @IdRes int checkedId) {
                // Any selection enables the submit button, whichever reason it maps to.
                button.setEnabled(true);
                switch (checkedId) {
                    case R.id.asme_rb1:
                        cusType = 1;
                        break;
                    case R.id.asme_rb2:
                        cusType = 2;
                        break;
                    case R.id.asme_rb3:
                        cusType = 3;
                        break;
                    case R.id.asme_rb4:
                        cusType = 4;
                        break;
                }
            }
        });
        itemTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicDialog();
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

    /**
     * Sends orderId, custType (only when chosen), faqType 1, exFile and the trimmed remark. exFile
     * is null when no upload has succeeded since the last reset.
     */
    private void postDisComplaints() {
        ParamMap params = new ParamMap();
        params.put("orderId", orderModel.getOrderId());
        if (-1 != cusType) {
            params.put("custType", cusType);
        }
        params.put("faqType", 1);
        params.put("exFile", urlpath);
        params.put("remark", editText.getText().toString().trim());

        Call<BaseModel> call = Request.getInstance().getApi().postDisComplaints(params);
        // Tag 221. A failure opens the confirm dialog, whose OK and cancel both finish the screen,
        // so a failed submit also closes it.
        Request.getInstance().request(221, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast("提交成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                PurchaseApplyAfterSalesActivity.this.failure(t.getMessage());
            }
        });

    }


    /**
     * 选择图片
     */
    private void selectPicDialog() {
        // The dialog is built once, limited to one picture, and reused for later picks.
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
     */
    private void upImg(final String url) {
        // The upload dialog cannot be cancelled, so it stays up until a success or failure
        // runnable dismisses it.
        if (updialog == null) {
            updialog = new LoadingDialog(this);
            updialog.setCancelable(false);
            updialog.setMessage("正在上传,请稍后..");
        }
        updialog.show();
        // The preview, imgUrl and urlpath are reset here, so a failed upload sends no picture.
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        imgUrl = null;
        urlpath = null;
        // The upload runs on a new thread. Both outcomes reach the UI only through handler posts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpPhotoHelper.getInstance().upload(23, url, new OnUploadImageCallback() {
                    @Override
                    public void onFailure(String errCode, final String errMsg, String imgPath) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (updialog != null) updialog.dismiss();
                                ToastUtils.toast(errMsg);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(Response response, String imgPath) {
                        String data = null;
                        try {
                            // If reading the body fails, data stays null and success takes the
                            // failure path.
                            data = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        success(data);
                    }
                }, new UIProgressRequestListener() {
                    @Override
                    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                    }
                });
            }
        }).start();
    }

    private void success(String resp) {
        // success may run off the main thread, so it only parses and sets urlpath there. It drops
        // the result if the activity is already finishing.
        if (isFinishing()) return;
        boolean isok = false;
        if (!TextUtils.isEmpty(resp)) {
            UpLoadResult uploadResult = null;
            // Malformed JSON is swallowed and treated as failure. Code "000" with a non-empty
            // imgUrl succeeds; "000" with an empty imgUrl, or any other code, shows "上传失败".
            try {
                uploadResult = new Gson().fromJson(resp, UpLoadResult.class);
            } catch (Exception e) {
            }
            if (uploadResult != null && TextUtils.equals("000", uploadResult.getCode())) {
                if (!TextUtils.isEmpty(uploadResult.getImgUrl())) {
                    isok = true;
                    urlpath = uploadResult.getImgUrl();
                }
            }
        }
        if (isok) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (updialog != null) {
                        updialog.dismiss();
                    }
                    imgUrl = urlpath;
                    Glide.with(PurchaseApplyAfterSalesActivity.this)
                            .load(imgUrl)
                            .into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                }
            });
        } else {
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

    /**
     * Shared error path for bad intent data and failed submits. Both the OK button and cancelling
     * the dialog finish the activity.
     */
    private void failure(String errMSg) {
        ConfirmDialogUtil.instance().showConfirmDialog(this, null,
                errMSg, null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null, null, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }, true);
    }
}
