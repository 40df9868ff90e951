/*
 * Lets the user attach a single picture to a complaint about the order whose id arrives as the
 * orderId extra. onCreate checks that id and then does one of two things: it shows an error dialog
 * that closes the screen, or it binds the views and listeners. Tapping the item row opens a
 * picture dialog. The chosen file returns through onActivityResult to upImg, which blocks the
 * screen with a loading dialog and uploads on a worker thread. success() parses the response, and
 * every UI change (the preview or an error toast) is posted back to the main thread through the
 * shared Handler.
 */
package dalralor.sysazo.seller.activity.distribution.purchase;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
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

import android.content.Context;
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

public class PurchaseComplaintActivity extends ActionBarActivity {
    private ShowCard showCard;
    private TwoLayerRadioGroup radioGroup;
    private ItemTextView itemTextView;
    private ImageView imageView;
    private ClearEditText editText;
    private TextView button;
    /**
     * Created with the activity on the main thread. The upload callbacks send every UI change
     * through it because they may run on the upload worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Set only by the picture dialog's listener, and stays null until a picture is chosen there.
     * onActivityResult reads it for request code 1.
     */
    private File orgFile;
    private SelectPicDialog selectPicDialog;
    private LoadingDialog updialog;
    /**
     * Written by success() on the thread that delivers the upload response, then copied into
     * imgUrl inside the posted runnable.
     */
    private String urlpath;
    /**
     * Cleared at the start of every upload and set only when a success runnable runs. It therefore
     * holds the URL of the shown preview, or null.
     */
    private String imgUrl;

    private static final String INTENT_KEY_ORDER_ID = "orderId";
    private String orderId;

    /**
     * Puts orderId under the key readIntent looks for. Starting the activity without it ends in
     * the error dialog from onCreate.
     */
    public static void startActivity(Context context, String orderId) {
        Intent intent = new Intent(context, PurchaseComplaintActivity.class);
        intent.putExtra(INTENT_KEY_ORDER_ID, orderId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_complaint);
        readIntent();
        // A missing or empty orderId skips view binding entirely, so showCard and the other view
        // fields stay null and no listener is attached. failure() then finishes on confirm or
        // cancel.
        if (TextUtils.isEmpty(orderId)) {
            failure("数据异常");
        } else {
            initView();
            initListener();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns matter. Request code 1001 supplies a "paths" list, and only its
        // first entry is uploaded, in line with the dialog's count of 1. Request code 1 uploads
        // the file held in orgFile and does nothing if none was set.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                if (paths != null && paths.size() != 0) {
                    upImg(paths.get(0));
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
        // Guarded because the early-failure path in onCreate never assigns showCard.
        if (showCard != null) {
            showCard.onDestory();
        }
        super.onDestroy();

    }

    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_KEY_ORDER_ID)) {
                orderId = bundle.getString(INTENT_KEY_ORDER_ID);
                bundle.clear();
            }
        }
    }

    private void initView() {
        showCard = (ShowCard) findViewById(R.id.showCard);
        radioGroup = (TwoLayerRadioGroup) findViewById(R.id.asme_tlrg);
        itemTextView = (ItemTextView) findViewById(R.id.asme_itv);
        imageView = (ImageView) findViewById(R.id.asme_iv2);
        editText = (ClearEditText) findViewById(R.id.asme_cet);
        button = (TextView) findViewById(R.id.asme_tv5);
    }


    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new TwoLayerRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(TwoLayerRadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    default:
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

            }
        });
    }


    private void selectPicDialog() {
        // Built once and reused, so later calls only show it again with the same listener and the
        // count of 1.
        if (selectPicDialog == null) {
            selectPicDialog = new SelectPicDialog(this, new SelectPicDialog.OnSelectListener() {
                @Override
                public void onSelect(File path) {
                    orgFile = path;
                }
            });
            selectPicDialog.setCount(1);
        }
        selectPicDialog.show();
    }


    private void upImg(final String url) {
        // The loading dialog is also created once. It is not cancelable, so it stays until one of
        // the failure or success runnables dismisses it.
        if (updialog == null) {
            updialog = new LoadingDialog(this);
            updialog.setCancelable(false);
            updialog.setMessage("正在上传,请稍后..");
        }
        updialog.show();
        // Hiding the preview and clearing imgUrl first means a failed upload leaves no stale image
        // from an earlier success.
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        imgUrl = null;
        // The upload starts on a fresh thread, and both callbacks hand UI work to the main thread
        // through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 23 and the file path are passed as given. Progress updates go to an empty
                // listener, so only completion or failure changes the screen.
                UpPhotoHelper.getInstance().upload(23, url, new OnUploadImageCallback() {
                    @Override
                    public void onFailure(String errCode, String errMsg, String filePath) {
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
                    public void onSuccess(Response response, String filePath) {
                        String data = null;
                        try {
                            // If reading the body throws, data stays null and success() treats it
                            // as a failed upload.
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
        // Returning here while the activity is finishing skips both posted runnables, so the
        // loading dialog is not dismissed and no toast appears.
        if (isFinishing()) {
            return;
        }
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(resp)) {
            UpLoadResult uploadResult = null;
            try {
                // Any parse error is swallowed and leaves uploadResult null, which falls through
                // to the failure toast.
                uploadResult = new Gson().fromJson(resp, UpLoadResult.class);
            } catch (Exception e) {

            }
            // All three checks must pass: a parsed result, a code equal to "000" and a non-empty
            // imgUrl. For example, code "000" with an empty imgUrl still counts as a failure and
            // shows the toast.
            if (uploadResult != null && TextUtils.equals("000", uploadResult.getCode()) && !TextUtils.isEmpty(uploadResult.getImgUrl())) {
                isSuccess = true;
                urlpath = uploadResult.getImgUrl();
            }
        }
        if (isSuccess) {
            // The dialog is dismissed, imgUrl takes the new URL, and Glide loads it into imageView
            // before the view is made visible again.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (updialog != null) {
                        updialog.dismiss();
                    }
                    imgUrl = urlpath;
                    Glide.with(PurchaseComplaintActivity.this).load(imgUrl).into(imageView);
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


    private void failure(String errMSg) {
        // Confirming the dialog and cancelling it both finish the activity, so the screen never
        // stays open after this error.
        ConfirmDialogUtil.instance().showConfirmDialog(this,
                null,
                errMSg,
                null,
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null, null, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                },
                true);
    }
}
