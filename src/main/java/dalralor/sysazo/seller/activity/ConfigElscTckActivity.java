/*
 * Ships an order's electronic tickets, either by typing one code per ticket or by uploading ticket
 * images. A caller starts it for result with an order id and a ticket count string. The radio
 * group sets choiceWay, and next() acts on it. Typed codes are validated and passed to
 * AffirmElscTckActivity, whose RESULT_OK is relayed back here before closing. Images are posted
 * straight to the server by submit(), which broadcasts order events over EventBus on the outcome.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ConfigTckInfo;
import dalralor.sysazo.seller.model.event.ConfigTckState;
import dalralor.sysazo.seller.model.event.EventOrderStatusChange;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.ViewUtils;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView;
import dalralor.sysazo.seller.widget.img.upload.ImgUpLoadAdapter;
import dalralor.sysazo.seller.widget.layout.order.TckNoInputLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ConfigElscTckActivity extends ActionBarActivity implements View.OnClickListener {
    public final static String INTENT_KEY_TCK_COUNT = "TckNum";
    /**
     * Request code for the confirmation screen; results with any other code are handed to the
     * image upload view.
     */
    private static final int AFFIRM_CODE = 10086;

    private RadioGroup deliverWay;//配票方式组

    private FrameLayout inputNoLayout;//输入电子票码布局

    private TextView next_btn;

    private int tckNum;//票的数量
    private String orderId; //订单Id

    private TckNoInputLayout tckNoInput;
    private List<String> tckNo;//电子票码
    /**
     * Stays 0 until a radio button is checked, which next() treats as no method chosen.
     */
    private int choiceWay;//选择输入方式，按键输入--1，图片上传--2


    private View vImgupLayout;//图片上传布局
    private TextView vImgNumTips;
    private ImageUpLoadView vimgUp; //图片上传布局按钮
    
    /**
     * Kept in a field so onDestroy can cancel an in-flight submission.
     */
    private Call<BaseModel> call;

    //----------------------------------------------public方法--------------------------------------------//
    public static void startActivity(Activity context, String orderId, String tckCount) {
        Intent intent = new Intent(context, ConfigElscTckActivity.class);
        intent.putExtra(INTENT_KEY_TCK_COUNT, tckCount);
        intent.putExtra("orderId", orderId);
        // The count travels as a string and is parsed in readIntent.
        context.startActivityForResult(intent, 390);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_elsc_tck);
        // readIntent must run before initView because the code input layout is sized from tckNum.
        readIntent();
        initActionBar();
        initView();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; cancelled results, including those meant for the image
        // picker, are dropped.
        if(RESULT_OK == resultCode){
            switch (requestCode) {
                case AFFIRM_CODE:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    vimgUp.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

    }


    //----------------------------------------------private方法--------------------------------------------//
    /**
     * 初始化View信息
     */
    private void initView() {
        deliverWay = (RadioGroup) findViewById(R.id.deliverWay);
        next_btn = (TextView) findViewById(R.id.next_btn);

        //按键输入
        inputNoLayout = (FrameLayout) findViewById(R.id.inputNoLayout);
        // Builds one input slot per ticket from tckNum; a count of 0 gives no slots.
        tckNoInput = new TckNoInputLayout(this, tckNum, 0, ViewUtils.getUniteString(R.string.str_pls_input_to_type, R.string.str_elsc_hint), false);
        inputNoLayout.addView(tckNoInput);

        //图片输入
        vImgupLayout = findViewById(R.id.acet_imgup_layout);
        vImgNumTips = (TextView) findViewById(R.id.acet_add_num_tips);
        vimgUp = (ImageUpLoadView) findViewById(R.id.acet_imgup);
        vimgUp.setPicMaxCount(10);
        vimgUp.setCanEdit(true);
        vimgUp.setShowRepeatUrl(false);//设置是否添加相同的图片 true 添加相同图片|false 不添加相同图片
        vimgUp.setFrm(new ImageUpLoadView.From() {
            @Override
            public int uploadFromCode() {
                return 23;
            }
        });
        vimgUp.setOnSizeChangeListener(new ImgUpLoadAdapter.OnSizeChangeListener() {
            @Override
            public void onSizeChenge(int len, int add) {
                // The "add images" tip shows only while no image has been added.
                vImgNumTips.setVisibility(add>0 ? View.GONE : View.VISIBLE);
            }
        });
        vimgUp.clear();//重置布局
    }

    /**
     * 初始化头部
     */
    private void initActionBar() {
        setActionBarTitle("电子票发货");
        addBackActionButton(this);
    }

    /**
     * 格式化Intent数据
     */
    private void readIntent() {
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        // finish() only schedules closing; the rest of readIntent and onCreate still runs.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.toast("数据异常");
            finish();
        }
        // The count defaults to "0" when absent; a non-numeric string makes parseInt throw.
        tckNum = Integer.parseInt(bundle.getString(INTENT_KEY_TCK_COUNT, "0"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                next();
                break;
        }
    }

    /**
     * 初始化View相关的监听器
     */
    private void initListener() {
        //选择配票方式
        deliverWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Each switch clears the other method's input, so only one kind of data can be
                    // submitted.
                    case R.id.wayNum:
                        choiceWay = 1;
                        vImgupLayout.setVisibility(View.GONE);
                        ViewUtils.changeVisibility(inputNoLayout, View.VISIBLE);
                        vimgUp.clear();
                        break;
                    case R.id.wayNotNum:
                        choiceWay = 2;
                        vImgupLayout.setVisibility(View.VISIBLE);
                        ViewUtils.changeVisibility(inputNoLayout, View.GONE);
                        tckNoInput.clear();
                        break;
                }
            }
        });
        next_btn.setOnClickListener(this);
    }

    /**
     * 点击下一步
     */
    private void next() {
        switch (choiceWay) {
            case 0:
                ToastUtils.toast("请选择电子票发货方式");
                break;
            case 1:
                // [1.1] 填写电子码方式
                tckNo = tckNoInput.getTckNo();
                // Fewer collected codes than tickets blocks progress, for example 2 codes for a
                // count of 3.
                if (tckNo.size() < tckNoInput.getTckNum()) {
                    ToastUtils.toast("必须输入所有电子票码!");
                } else if (tckNoInput.isRepeat()) {
                    ToastUtils.toast("配票重复, 请确认!");
                }else{
                    // The codes are confirmed and sent on the next screen; its RESULT_OK returns
                    // through onActivityResult under AFFIRM_CODE.
                    AffirmElscTckActivity.startActivityForResult(this, tckNo.toArray(new String[0]), orderId, AFFIRM_CODE);
                }
                break;
            case 2:
                // [1.2]图片上传方式
                if (!vimgUp.isUploaded()) {
                    ToastUtils.toast("正在上传图片，请稍后");
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        ParamMap params = new ParamMap();
        params.put("orderId", orderId);
        params.put("isTckElectronic", true);//是否电子票
        // Only the image method reaches submit(), so the send type is always 1 here.
        params.put("electronicSendTp", 1);//发货方式 [1]图片发货

        List<String> imgList = vimgUp.getImageList();
        // With no image list the tckInfo field is left out of the request.
        if(imgList != null){
            //这里传递过去的是配票的图片链接
            List<ConfigTckInfo> tckInfos = new ArrayList<>();
            for(String imgUri : imgList){
                // Each uploaded URL becomes one ticket entry with the first two fields null, and
                // the list is sent as a JSON string.
                tckInfos.add(new ConfigTckInfo(null, null, imgUri));
            }
            params.put("tckInfo", new Gson().toJson(tckInfos));
        }
        call = Request.getInstance().getApi().postSendTickets(params);
        Request.getInstance().request(212, call, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel responseBody) {
                setResult(RESULT_OK);
                ToastUtils.toast("配票成功");
                // Listeners are told the outcome through ConfigTckState, and an order status
                // change with value 2 is broadcast before closing with RESULT_OK.
                EventBus.getDefault().post(new ConfigTckState(false,true));
                EventBus.getDefault().post(new EventOrderStatusChange(2));
                finish();
            }

            @Override
            public void onFailure(FlowException e) {
                ToastUtils.toast(e.getMessage());
                // On failure the screen stays open so the user can retry, and listeners get a
                // ConfigTckState with a false second flag.
                EventBus.getDefault().post(new ConfigTckState(false,false));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending submission so its callback does not run against a destroyed screen.
        Request.getInstance().requestCancel(call);
        super.onDestroy();
    }
}
