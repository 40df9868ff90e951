/*
 * Shows a form for reporting an error on an event, with an optional uploaded picture, and posts it
 * to the server. The event header comes from the event stored in MainTagUtils, and the event id
 * comes from the launching Intent. A picture is chosen through SelectPicDialog or another screen,
 * reported back in onActivityResult, and uploaded on a worker thread by upImg. The result is
 * parsed in success, and the URL is handed to the main thread through the handler into imgUrl.
 * next checks that an error type and a description are filled in, sends them with imgUrl if
 * present, and closes the screen on success.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.image.PhotoViewerActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.model.entity.ActivieDetailResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.okhttpnetwork.upimg.OnUploadImageCallback;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UIProgressRequestListener;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpLoadResult;
import dalralor.sysazo.seller.okhttpnetwork.upimg.UpPhotoHelper;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.silde.SelectPicDialog;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.layout.item.ItemTextView;
import dalralor.sysazo.seller.widget.view.TwoLayerRadioGroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import retrofit2.Call;

public class SeatMapErrorsActivity extends ActionBarActivity implements TwoLayerRadioGroup.OnCheckedChangeListener {

    private ImageView actImg;
    private TextView actName;
    private TextView actPrice;
    private TextView venueName;
    private TextView venueAddress;
    private TextView venueMapLink;
    /**
     * Event details read from the MainTagUtils singleton rather than the Intent; may be null, so
     * initData and the venue link check it before use.
     */
    private ActivieDetailResponse act;
    private String eventId;

    private TwoLayerRadioGroup radioGroup;
    /**
     * Error type code chosen by the radio group; it stays null until a listed button is checked,
     * and next refuses to submit while it is empty.
     */
    private String eType;
    private ItemTextView itv;
    private RatingBar rb;
    private TextView next;

    /**
     * Picture file recorded by the select dialog's onSelect callback; it is only uploaded once
     * request code 1 comes back with RESULT_OK.
     */
    private File orgFile;
    private SelectPicDialog selectPicDialog;
    private ImageView img;

    private ClearEditText cet;
    /**
     * URL of the uploaded picture; cleared at the start of every upload and set only on the main
     * thread after a successful parse, so an empty value means no picture is attached.
     */
    private String imgUrl;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_map_errors);
        Intent it = getIntent();
        act = MainTagUtils.getInstance().getNowAddTckActivityInfo();
        eventId = it.getStringExtra("eventId");
        addBackActionButton(this);
        setActionBarTitle("我要报错");
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        actImg = (ImageView) findViewById(R.id.asme_riv);
        actName = (TextView) findViewById(R.id.asme_tv1);
        actPrice = (TextView) findViewById(R.id.asme_tv2);
        venueName = (TextView) findViewById(R.id.asme_tv3);
        venueAddress = (TextView) findViewById(R.id.asme_tv4);
        venueMapLink = (TextView) findViewById(R.id.asme_tv6);

        rb = (RatingBar) findViewById(R.id.asme_rb);
        img = (ImageView) findViewById(R.id.asme_iv2);
        radioGroup = (TwoLayerRadioGroup) findViewById(R.id.asme_tlrg);
        radioGroup.setOnCheckedChangeListener(this);
        itv = (ItemTextView) findViewById(R.id.asme_itv);
        cet = (ClearEditText) findViewById(R.id.asme_cet);
        next = (TextView) findViewById(R.id.asme_tv5);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        itv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicDialog();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    List<PhotoModel> modelList = new ArrayList<>();
                    modelList.add(new PhotoModel(imgUrl.replace("/m/", "/o/"),
                            null, 1));
                    PhotoViewerActivity.startActivity(SeatMapErrorsActivity.this,
                            modelList, 101, 0);
                }
            }
        });
        venueMapLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (act == null) return;
                Intent intent = new Intent();
                intent.setClass(SeatMapErrorsActivity.this, VenuesActivity.class);
                intent.putExtra("veId", act.getVeId());
                intent.putExtra("bdLat", act.getLat());
                intent.putExtra("bdLng", act.getLng());
                intent.putExtra("veIntro", act.getVeIntro());
                intent.putExtra("veName", act.getVenuesNm());
                intent.putExtra("veAddress", act.getAddress());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        if (act != null) {
            Glide.with(this).load(act.getImage()).into(actImg);
            actName.setText(act.getName());
            actPrice.setText(act.getPrice());
            venueName.setText(act.getVenuesNm());
            venueAddress.setText(act.getAddress());
            rb.setProgress(act.getHot());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled: 1001 carries a "paths" list of which only the first
        // entry is uploaded, while 1 uploads the file recorded earlier by the select dialog.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                ArrayList<String> paths = data.getStringArrayListExtra("paths");
                if (paths == null || paths.size() == 0) return;
                upImg(paths.get(0));
            } else if (requestCode == 1) {
                if (orgFile == null) return;
                upImg(orgFile.getPath());
            }
        }
    }

    private void upImg(final String url) {
        // The upload dialog is created once and reused; it is not cancelable, so it stays up until
        // the failure or success path posts a dismiss.
        if (updialog == null) {
            updialog = new LoadingDialog(this);
            updialog.setCancelable(false);
            updialog.setMessage("正在上传,请稍后..");
        }
        updialog.show();
        // The previous picture and URL are cleared before uploading, so a failed upload leaves
        // nothing attached and next cannot send a stale URL.
        img.setVisibility(View.GONE);
        img.setImageDrawable(null);
        imgUrl = null;
        // The upload runs on a new thread, so every callback reaches the views only through
        // handler.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpPhotoHelper.getInstance().upload(23, url,
                        new OnUploadImageCallback() {
                            @Override
                            public void onFailure(String errCode, String errMsg, String imgPath) {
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
                                    // The body is read on the callback thread; an IOException
                                    // leaves data null, which success treats as a failed upload.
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

    /**
     * Created while the activity is constructed on the main thread, so the runnables posted to it
     * run on the main thread.
     */
    Handler handler = new Handler();
    /**
     * Carries the parsed URL from the worker thread into the runnable posted by success.
     */
    String urlpath = null;

    private void success(String resp) {
        // Once the activity is finishing nothing is posted, so neither the picture nor a toast is
        // shown.
        if (isFinishing()) return;
        boolean hasUrl = false;
        if (!TextUtils.isEmpty(resp)) {
            UpLoadResult baseModel = null;
            try {
                // Parse errors are swallowed and leave baseModel null, which falls through to the
                // failure branch.
                baseModel = new Gson().fromJson(resp, UpLoadResult.class);
            } catch (Exception e) {
            }
            // An upload counts only with code "000" and a non-empty imgUrl; code "000" with an
            // empty imgUrl still ends in the "上传失败" toast.
            if (baseModel != null && TextUtils.equals("000", baseModel.getCode())) {
                if (!TextUtils.isEmpty(baseModel.getImgUrl())) {
                    hasUrl = true;
                    urlpath = baseModel.getImgUrl();
                }
            }
        }
        if (hasUrl) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (updialog != null)
                        updialog.dismiss();
                    // The only place imgUrl is set, and it is set on the main thread before the
                    // picture is shown.
                    imgUrl = urlpath;
                    Glide.with(SeatMapErrorsActivity.this).load(imgUrl).into(SeatMapErrorsActivity.this.img);
                    SeatMapErrorsActivity.this.img.setVisibility(View.VISIBLE);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (updialog != null)
                        updialog.dismiss();
                    ToastUtils.toast("上传失败");
                }
            });
        }
    }

    private void selectPicDialog() {
        // The dialog is built once with a limit of one picture; onSelect only records the file,
        // and the upload starts from onActivityResult.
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

    @Override
    public void onCheckedChanged(TwoLayerRadioGroup group, @IdRes int checkedId) {
        // Any other id leaves eType at its previous value.
        switch (checkedId) {
            case R.id.asme_rb1:
                eType = "1";
                break;
            case R.id.asme_rb2:
                eType = "2";
                break;
            case R.id.asme_rb3:
                eType = "3";
                break;
        }
    }

    private LoadingDialog updialog;

    private void next() {
        // Type and description are both required and give the same toast; the picture is optional.
        if (TextUtils.isEmpty(eType)) {
            ToastUtils.toast("信息未填写完全！");
            return;
        }
        String desc = cet.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.toast("信息未填写完全！");
            return;
        }
        // Built lazily and handed to the request as its loader.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        ParamMap paramMap = new ParamMap();
        paramMap.put("eventId", eventId);
        paramMap.put("eType", eType);
        paramMap.put("desc", desc);
        // enUrl is sent only after a successful upload, using the same "/m/" to "/o/" swap as the
        // viewer.
        if (!TextUtils.isEmpty(imgUrl))
            paramMap.put("enUrl", imgUrl.replace("/m/", "/o/"));
        Call<BaseModel> call = Request.getInstance()
                .getApi().postEventError(paramMap);
        // Success closes the screen; failure only shows the message, so the form stays filled for
        // another attempt.
        Request.getInstance().request(127, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                ToastUtils.toast("提交成功");
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(loadingDialog));
    }
}
