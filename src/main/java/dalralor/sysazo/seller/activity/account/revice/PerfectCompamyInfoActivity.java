/*
 * Shows and submits a company's profile. On creation it builds the views, wires the submit button,
 * shows the stored account and fetches the current company data, which fills the name, the permit
 * number and a single image. Submitting checks the three inputs in order and posts them with
 * transformType, which setData sets to 1 when the server already had an image. Every prompt shares
 * the dialog field, so each new tip replaces the reference that the retry button later dismisses.
 */
package dalralor.sysazo.seller.activity.account.revice;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.okhttpnetwork.core.ParamMap;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.UserSharedValueUtils;
import dalralor.sysazo.seller.utils.text.RichTextUtils;
import dalralor.sysazo.seller.widget.actionbar.ActionBar;
import dalralor.sysazo.seller.widget.dialog.LoadingDialog;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;
import dalralor.sysazo.seller.widget.img.upload.ImageUpLoadView2;
import dalralor.sysazo.seller.widget.input.ClearEditText;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysazo.tools.IyouLog;
import com.sysazo.ui.dialog.CaptainDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

//完善企业资料
public class PerfectCompamyInfoActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Reused holder for the one server image URL handed to the upload view; it is created lazily
     * in setData.
     */
    private List<String> imageList = null;
    /**
     * Sent as transformType. It stays 0 unless the fetched data carries an image URL, and then it
     * becomes 1. For example, a first-time fill posts 0 and an edit of existing data with an image
     * posts 1.
     */
    private int type = 0;

    private ClearEditText mEtCompanyName;
    private ClearEditText mEtPermitNum;
    private TextView mTtSubmit;
    private TextView mTtAcc;
    private ImageUpLoadView2 iulv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_mprovement_info);
        // initView must run before setListener and initData, because both use the views it looks
        // up; initData also starts the fetch whose callback writes into them.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        ActionBar actionBar = getMActionBar();
        actionBar.addBackActionButton();
        actionBar.setActionBarTitle("编辑资料");

        mEtCompanyName = (ClearEditText) findViewById(R.id.cet_company_name);
        mEtPermitNum = (ClearEditText) findViewById(R.id.cet_permit_numb);
        mTtSubmit = (TextView) findViewById(R.id.btn_submit);
        mTtAcc = (TextView) findViewById(R.id.tv_account);
        iulv = (ImageUpLoadView2) findViewById(R.id.iulv);
        // Limits the view to one picture, which matches submit sending only the first entry of the
        // image list.
        iulv.setPicMaxCount(1);
        iulv.setCanEdit(true);
        iulv.setFrm(new ImageUpLoadView2.From() {
            @Override
            public int uploadFromCode() {
                return 20;
            }
        });
    }

    private void setListener() {
        mTtSubmit.setOnClickListener(this);
    }

    private void initData() {
        // The account comes from the cached user info rather than the company fetch, so it is
        // shown even if that request fails.
        mTtAcc.setText(UserSharedValueUtils.getInstance().getUserInfo().getAccount());
        //图片上传
        ((TextView)findViewById(R.id.iulv_tips)).setText(new RichTextUtils.MultiBuilder()
                .addSpanText("为确保审核通过，请上传清晰的企业法人代表身份证扫描件（照片）正面、反面及营业性演出许可证，营业执照共4张照片。\n",R.style.content_99)
                .addSpanText("(每张照片大小限20M以内，仅限\"jpg\",\"jpeg\",\"png\",\"bmp\"格式)",R.style.hint_99)
                .build());

        // The fetch runs without a loading dialog, and its result reaches setData only when the
        // response carries data.
        reqeustCompanyInfo();
    }

    private void setData(PerfectCompanyDataModel perfectCompanyDataModel) {
        mEtCompanyName.setText(perfectCompanyDataModel.getCompanyName());
        mEtPermitNum.setText(perfectCompanyDataModel.getBusinessPermitsId());

        // Without an image URL the picker stays empty and type keeps its previous value.
        if(!XsqTools.isNull(perfectCompanyDataModel.getImageUrl())) {
            type = 1;
            if (imageList == null) {
                imageList = new ArrayList<>();
            }
            // Clearing first keeps the list at exactly one URL if data is set again.
            imageList.clear();
            imageList.add(perfectCompanyDataModel.getImageUrl());
            iulv.setImgUris(imageList);
        }

    }

    private CaptainDialog dialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Checks stop at the first failure, in this order: a blank trimmed name, a blank
                // permit number, no picture, then a picture still uploading. Only when all of them
                // pass is the request sent.
                if (XsqTools.isNull(mEtCompanyName.getText().toString().trim())) {
                    showTipsDialog("请输入企业名称", null);
                } else if (XsqTools.isNull(mEtPermitNum.getText().toString().trim())) {
                    showTipsDialog("请输入营业性演出许可证上的编号", null);
                } else if (XsqTools.isNull(getImgList()) || getImgList().size() < 1) {
                    showTipsDialog("请上传照片", null);
                } else if (!isImgUploaded()) {
                    showTipsDialog("照片正在上传中..", null);
                } else {
                    // Passes the current type as the status, together with the first image of the
                    // upload list.
                    submitCompanyInfo(type, mEtCompanyName.getText().toString(), getImgList().get(0),
                            mEtPermitNum.getText().toString());
                }


                break;
            default:
                break;
        }
    }

    //请求企业资料
    private void reqeustCompanyInfo() {
        Call<PerfectCompanyInfoModel> call = Request.getInstance().getApi().postCompanyNewInfoGet();
        // The call is handed to addCall before request runs it.
        addCall(call);
        Request.getInstance().request(call, new LoadingCallback<PerfectCompanyInfoModel>() {

            @Override
            public void onSuccess(PerfectCompanyInfoModel response) {
                PerfectCompanyDataModel perfectCompanyDataModel = response.getData();
                if (perfectCompanyDataModel != null) {
                    setData(perfectCompanyDataModel);
                }
            }

            @Override
            public void onFailure(FlowException exception) {

                // A failed fetch shows the message as a tip and logs the raw message; the form
                // then stays empty for manual entry.
                showTipsDialog(exception.getMessage(), null);
                IyouLog.e("ApiEnum.POST_PERSON_INFO", exception.getRawMessage());

            }
        });

    }


    private void submitCompanyInfo(int perfectCompanyInfoStatus, String companyName, String imageUrl, String businessPermitsId) {
        ParamMap params = new ParamMap();
        params.put("companyName", companyName);
        params.put("businessPermitsId", businessPermitsId);
        params.put("imageUrl", imageUrl);
        params.put("transformType", perfectCompanyInfoStatus);
        Call<BaseModel> updateCall = Request.getInstance().getApi().postCompanyNewInfoUpdate(params);
        addCall(updateCall);
        // Unlike the fetch, this request is tied to the non-cancelable loading dialog through the
        // addLoader call at the end.
        Request.getInstance().request(updateCall, new LoadingCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel response) {
                // Shows the server's description, and dismissing that prompt closes the screen.
                showTipsDialog(response.getRspDesc(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(FlowException exception) {
                // Failure shows a prompt whose one button dismisses whatever dialog the field
                // refers to at that moment. The field is set just below, so the button closes this
                // prompt unless another tip has replaced it since.
                CaptainDialog.Builder builder = new PromptBuilder(PerfectCompamyInfoActivity.this)
                        .setPromptTitle(exception.getMessage())
                        .addButton("重新修改", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PerfectCompamyInfoActivity.this.dialog != null) {
                                    PerfectCompamyInfoActivity.this.dialog.dismiss();
                                }
                            }
                        });
                PerfectCompamyInfoActivity.this.dialog = new CaptainDialog(builder);
                PerfectCompamyInfoActivity.this.dialog.show();
                IyouLog.e("ApiEnum.POST_PERSON_COMPLETE", exception.getRawMessage());

            }
        }.addLoader(getSubmitDialog()));
    }


    /**
     * Creates a fresh dialog for each submit; setCancelable(false) stops the back key from
     * dismissing it while the update runs.
     */
    private LoadingDialog getSubmitDialog() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setCancelable(false);
        return dialog;
    }


    /**
     * Builds an auto-closing prompt, stores it in the shared dialog field, attaches the dismiss
     * listener only when one is given, and shows it with a scale animation.
     */
    protected void showTipsDialog(String tips, android.content.DialogInterface.OnDismissListener listener) {
        CaptainDialog.Builder builder = new PromptBuilder(this).setPromptTitle(tips).setAutoClose();
        dialog = new CaptainDialog(builder);
        if (!XsqTools.isNull(listener)) {
            dialog.setOnDismissListener(listener);
        }
        dialog.getWindow().setWindowAnimations(R.style.dialog_scale_form_center);

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the upload view as well.
        iulv.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both methods delegate to the upload view, so validation reflects its state at click time.
     */
    protected boolean isImgUploaded() {
        return iulv.isUploaded();
    }

    protected List<String> getImgList() {
        return iulv.getImageList();
    }

}
