/*
 * Lets a seller file an appeal for an order, or add a note in progress mode. It reads the order
 * id, the list index and the isProgress flag from the intent, collects text with a live length
 * counter and up to three images, and posts them to the customer service endpoint. Image picker
 * results are forwarded to the upload grid. On success it posts ticket and order status events
 * carrying the index, sets RESULT_OK and finishes; on failure it shows the error message.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.event.ConfigTckState;
import dalralor.sysazo.seller.model.event.EventOrderStatusChange;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 申请客服
 *
 */
public class ApplyCustomerServiceActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Maximum number of images the upload grid accepts.
     */
    private final int MAX_COUNT = 3;

    private EditText editText;
    private ImageUpLoadView gridView;
    private Button btn;
    private TextView tvLength;
    private String orderId;
    /**
     * The order's list position, 0 when it is not passed; it is sent back in the success event.
     */
    private int index;
    private String images;
    private boolean isDelete;
    private boolean isProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_customer_service);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("orderId")) {
                orderId = bundle.getString("orderId");
            }
            if (bundle.containsKey("index")) {
                index = bundle.getInt("index");
            }
            bundle.clear();
        }

        // Defaults to false when absent, which selects appeal mode: the "卖家申诉" title and required
        // photos.
        isProgress = getIntent().getBooleanExtra("isProgress", false);
        initActionBar();
        initView();
    }

    /**
     * 标题
     */
    private void initActionBar() {
        if(isProgress){
            setActionBarTitle("补充说明");
        } else {
            setActionBarTitle("卖家申诉");
        }
        addBackActionButton(this);
    }

    private void initView() {
        btn = (Button) findViewById(R.id.btn);
        gridView = (ImageUpLoadView) findViewById(R.id.gridview);
        gridView.setShowRepeatUrl(false);
        gridView.setPicMaxCount(MAX_COUNT);
        gridView.setFrm(new ImageUpLoadView.From() {
            @Override
            public int uploadFromCode() {
                return 23;
            }
        });

        editText = (EditText) findViewById(R.id.editText1);
        tvLength = (TextView) findViewById(R.id.tv_length);
        btn.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter turns red at exactly 100 characters and gray below that; above 100
                // the colour is left as it was. The text reads like "42/100".
                if(s.length() == 100){
                    tvLength.setTextColor(getResources().getColor(R.color.red));
                } else if(s.length() < 100){
                    tvLength.setTextColor(getResources().getColor(R.color.gray_7b));
                }
                tvLength.setText(String.valueOf(s.length()) + "/100");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results so the upload grid can handle the images it asked for.
        gridView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == btn) {
            submit();
        }
    }

    private void submit() {
        String msg = editText.getText().toString();
        // Text made only of spaces passes this check.
        if (msg == null || msg.length() == 0) {
            ToastUtils.toast("请输入申诉理由");
            return;
        }
        List<String> images = null;
        // In progress mode the grid is not checked and images stays null, so Gson serialises the
        // images parameter as the JSON text null.
        if(!isProgress){
            // Blocks submitting while any image is still uploading, then requires at least one
            // uploaded image.
            if (!gridView.isUploaded()) {
                ToastUtils.toast("图片还在上传中, 请稍后提交");
                return;
            }
            images = gridView.getImageList();
            if (images == null || images.isEmpty()) {
                ToastUtils.toast("请上传证明照片");
                return;
            }
        }

        ParamMap params = new ParamMap();
        params.put("orderId", orderId);
        params.put("reasontype", "1");
        params.put("reason", editText.getText().toString());
        params.put("images", new Gson().toJson(images));
        Call<BaseModel> call = Request.getInstance().getApi().customerservSellInfo(params);
        // The LoadingDialog added below is tied to this callback; the success path finishes the
        // screen only after both events are posted.
        Request.getInstance().request(141, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                EventBus.getDefault().post(new ConfigTckState());
                EventBus.getDefault().post(new EventOrderStatusChange(1, 1, index));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
            }
        }.addLoader(new LoadingDialog(this)));

    }

    private void check() {
    }

}
