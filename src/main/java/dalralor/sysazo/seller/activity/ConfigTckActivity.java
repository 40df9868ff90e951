/*
 * Screen where a seller ships an order by choosing a courier, entering the courier's waybill
 * number and one ticket stub code per ticket, then posting them to the server. onCreate reads the
 * order id and ticket count from the intent, sizes the stub input by that count and loads the
 * courier choices from stored system parameters. submit checks the inputs in turn and fills the
 * shared params map, and postSendTickets sends it. Photo upload results from the base class are
 * re-posted as PhotoEvent on the EventBus. On success the activity returns RESULT_OK to the caller
 * that started it with request code 590, then finishes.
 */
package dalralor.sysazo.seller.activity;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.ConfigTckInfo;
import dalralor.sysazo.seller.model.PhotoModel;
import dalralor.sysazo.seller.model.enums.EnumSystemParam;
import dalralor.sysazo.seller.model.event.ConfigTckState;
import dalralor.sysazo.seller.model.event.EventOrderStatusChange;
import dalralor.sysazo.seller.model.event.PhotoEvent;
import dalralor.sysazo.seller.model.sysParams.ParamLoader;
import dalralor.sysazo.seller.model.sysParams.SysParamExpress;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.DialogUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.shared.SysParamsSharedUtils;
import dalralor.sysazo.seller.widget.input.ClearEditText;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.layout.order.TckNoInputLayout;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;
import dalralor.sysazo.seller.widget.pickerview.ProvinceBean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ConfigTckActivity extends BasePhotoUploadActivity implements View.OnClickListener {
    //赋值快递公司快递单号
    private TitleItemLayout sendOutFrom;
    private ClearEditText sendOutSn;
    /**
     * Courier choices for the picker, built once in initData from each stored courier's name and
     * code.
     */
    private ArrayList<ProvinceBean> optionsItem;
    /**
     * Row last chosen in the picker, reused as its starting row; it starts at 0.
     */
    private int currExpressIndex;//当前选择快递公司的下标
    /**
     * Stays null until the user picks a courier, and submit refuses to post while it is null.
     */
    private ProvinceBean currExpress;//当前选择的快递公司
    private TckNoInputLayout tckNoInput;
    private String orderId;//订单号
    /**
     * Stays 0 when the extra is missing or not all digits; with 0 the count checks in submit never
     * block.
     */
    private int tckCount;//配票数量

    /**
     * Request body shared by submit and postSendTickets; submit clears it first so fields from an
     * earlier attempt do not linger.
     */
    private ParamMap params = new ParamMap();
    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    private Call<BaseModel> sendTicketCall;
    private Call<BaseModel> deployLastTicketCall;

    public ConfigTckActivity() {
    }

    /**
     * The count travels as a string and is parsed in onCreate; the result comes back to the caller
     * under request code 590.
     */
    public static void startActivity(Activity context, String orderId, String tckCount) {
        Intent intent = new Intent(context, ConfigTckActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("tckCount", tckCount);
        context.startActivityForResult(intent, 590);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_speed_config_tck);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("orderId");
            String countText = extras.getString("tckCount");
            // isDigitsOnly guards parseInt: "3" gives 3, while "3a" or "" leaves tckCount at 0.
            if (!TextUtils.isEmpty(countText) && TextUtils.isDigitsOnly(countText)) {
                tckCount = Integer.parseInt(countText);
            }
        }

        // Order matters: initView needs tckCount to size the stub input, and initListener needs
        // the views that initView finds.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        Request.getInstance().requestCancel(sendTicketCall, deployLastTicketCall);
        super.onDestroy();
    }

    @Override
    protected int getUploadBusinessCode() {
        return 21;
    }

    @Override
    protected void upSuccess(PhotoModel model) {
        // Success carries "1", the local path and the remote url; the failure event below leaves
        // the "1" and url null, so listeners can tell the two apart.
        EventBus.getDefault().post(new PhotoEvent(null, "1", model.getPath(), model.getUrl(), null));
    }

    @Override
    protected void upLoading(PhotoModel model) {

    }

    @Override
    protected void upFailure(PhotoModel model) {
        EventBus.getDefault().post(new PhotoEvent(null, null, model.getPath(), null, null));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.sendOutFrom:
                // Opens the picker at the last chosen row; a pick updates the index, currExpress
                // and the shown courier name together.
                showSingleWeelViewPicker(this, "", optionsItem, currExpressIndex,
                        new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3) {
                                currExpressIndex = options1;
                                currExpress = optionsItem.get(currExpressIndex);
                                sendOutFrom.setContentHtmlText(currExpress.getName());
                            }
                        });
                break;
        }
    }

    @Override
    protected boolean isShowUpDiaolog() {
        return true;
    }

    private void initView() {

        setActionBarTitle("发货");
        addBackActionButton(this);
        sendOutFrom = (TitleItemLayout) findViewById(R.id.sendOutFrom);
        FrameLayout tckSnParent = (FrameLayout) findViewById(R.id.tckSnParent);
        //代填充输入的票根控件
        tckNoInput = new TckNoInputLayout(this, tckCount, 1, "请输入票根号",true);
        tckSnParent.addView(tckNoInput);

        sendOutFrom = (TitleItemLayout) findViewById(R.id.sendOutFrom);
        sendOutSn = (ClearEditText) findViewById(R.id.sendOutSn);
        // Limits the waybill number to ASCII letters and digits.
        sendOutSn.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
    }

    private void initListener() {
        findViewById(R.id.submit).setOnClickListener(this);
        sendOutFrom.setOnClickListener(this);
    }

    private void initData() {
        // Fills the list only on the first call; if no couriers are stored, the list stays empty.
        if (optionsItem == null) {
            optionsItem = new ArrayList<>();
            List<SysParamExpress> expresses = SysParamsSharedUtils.getInstance().getListSysParam(new ParamLoader<SysParamExpress>(EnumSystemParam.EXPRESS));
            if (expresses != null && !expresses.isEmpty()) {
                for (SysParamExpress item : expresses) {
                    optionsItem.add(new ProvinceBean(0, item.getName(), null, item.getCode()));
                }
            }
        }
    }

    /**
     * 提交发货的数据
     */
    private void submit() {
        // Checks run in a fixed order: duplicate stubs, blank stubs, stub count, courier, waybill;
        // the first that fails shows a toast and nothing is sent.
        params.clear();
        params.put("orderId", orderId);

        //票据
        ArrayList<ConfigTckInfo> tckInfo = new ArrayList<>();
        List<String> datas = tckNoInput.getTckNo();
        //检測是否有重复的输入票根.
        if(!(tckNoInput.isEmpty()) && tckNoInput.isRepeat()){
            ToastUtils.toast("配票重复, 请确认!");
            return;
        }
        if (datas != null && !datas.isEmpty()) {
            tckInfo = new ArrayList<>(datas.size());
            ConfigTckInfo ticket;
            for (String ticketCode : datas) {
                // One blank stub field aborts the whole submit.
                if (TextUtils.isEmpty(ticketCode)) {
                    ToastUtils.toast("必须输入所有票码");
                    return;
                } else {
                    ticket = new ConfigTckInfo(null, null,null, ticketCode);
                    tckInfo.add(ticket);
                }
            }

        }

        // tckInfo is empty when there are no fields. Example: tckCount 3 with only 2 codes entered
        // shows this toast, and nothing is posted.
        if (tckInfo == null || tckInfo.size() < tckCount) {
            ToastUtils.toast("必须输入所有票码");
        } else {
            if (currExpress != null) {
                // The courier's code goes to the server as dlyCp.
                params.put("dlyCp", currExpress.getOthers());
            } else {
                ToastUtils.toast("还未选择快递公司");
                return;
            }
            String dlySn = sendOutSn.getText().toString().trim();
            if (!TextUtils.isEmpty(dlySn)) {
                params.put("dlySn", dlySn);
            } else {
                ToastUtils.toast("还未输入快递单号");
                return;
            }

            // When stubs were entered, they are sent as a JSON array of ConfigTckInfo under
            // tckInfo.
            if (!tckInfo.isEmpty()) {
                if (tckInfo.size() < tckCount) {
                    ToastUtils.toast("请核对配票数");
                    return;
                } else {
                    if (tckInfo != null) {
                        params.put("tckInfo", new Gson().toJson(tckInfo));
                    }
                }

            } else {
                // tckInfo can only be empty here when tckCount is 0, since any shortfall was
                // rejected above; the dialog lets the user post without stubs or keep editing, and
                // the return stops the request from also going out at once.
                DialogUtils.showConfirmDialog(this, "提醒!", "未完成配票",
                        "尚未编辑配票信息，配票信息将有助于票更快的销售，建议您进行完善", "直接提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                postSendTickets();
                            }
                        }, "继续编辑", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, true);

                return;
            }

            postSendTickets();
        }

    }

    private void postSendTickets() {
        // Sends the params left by submit, so the dialog path still has orderId, dlyCp and dlySn
        // in the map.
        sendTicketCall = Request.getInstance().getApi().postSendTickets(params);
        // On success: set RESULT_OK, post ConfigTckState(false, true) and an order status change
        // of 2, then close; on failure: show the server message, post ConfigTckState(false, false)
        // and stay open for another try.
        Request.getInstance().request(212, sendTicketCall, new LoadingCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                setResult(Activity.RESULT_OK);
                ToastUtils.toast("发货成功");
                EventBus.getDefault().post(new ConfigTckState(false, true));
                EventBus.getDefault().post(new EventOrderStatusChange(2));
                finish();
            }

            @Override
            public void onFailure(FlowException t) {
                ToastUtils.toast(t.getMessage());
                EventBus.getDefault().post(new ConfigTckState(false, false));
            }
        });
    }

    /**
     * 单个滚轮选择器
     *
     * @param selectOption 选择的下标
     * @param listener     选择器的监听事件
     */
    public void showSingleWeelViewPicker(Context context, String title, ArrayList<ProvinceBean> options1Items, int selectOption, OptionsPickerView.OnOptionsSelectListener listener) {
        // Single-column picker that stops at the ends of the list and opens on selectOption.
        OptionsPickerView pvOptions = new OptionsPickerView(context);
        pvOptions.setPicker(options1Items);
        pvOptions.setTitle(title);
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(selectOption);
        pvOptions.setOnoptionsSelectListener(listener);
        pvOptions.show();
    }


}
