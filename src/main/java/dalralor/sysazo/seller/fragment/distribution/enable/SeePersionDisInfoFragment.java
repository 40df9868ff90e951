/*
 * Shows an individual's distribution account details for viewing only. onCreateView binds the
 * views, disables both ID photo views and immediately requests the person info. On success the
 * content becomes visible, initBaseData fills the region, name, phone, ID number, ID photos and
 * contact-person rows, and initBankData fills the bank rows. Server-type failures save a tag, and
 * the network error view's retry runs the same request again.
 */
package dalralor.sysazo.seller.fragment.distribution.enable;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.database.region.RegionDBManager;
import dalralor.sysazo.seller.fragment.BaseFragment;
import dalralor.sysazo.seller.model.distribution.DisInfoAgent;
import dalralor.sysazo.seller.model.distribution.DisInfoBank;
import dalralor.sysazo.seller.model.entity.distribution.DisInfoResponse;
import dalralor.sysazo.seller.okhttpnetwork.core.Request;
import dalralor.sysazo.seller.okhttpnetwork.core.callback.LoadingCallback;
import dalralor.sysazo.seller.okhttpnetwork.core.exception.FlowException;
import dalralor.sysazo.seller.utils.shared.MainTagUtils;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.view.AccountEnableUpPhoto;
import dalralor.sysazo.seller.widget.view.NetworkErrView;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import retrofit2.Call;

/**
 * 查看营业信息（个人）
 */
public class SeePersionDisInfoFragment extends BaseFragment implements NetworkErrView.OnRetryListener {

    private TitleItemLayout v_name;

    private TitleItemLayout v_phone;

    private TitleItemLayout v_idCard;

    private AccountEnableUpPhoto v_idCardImg1;

    private AccountEnableUpPhoto v_idCardImg2;

    private TitleItemLayout v_accountNm;

    private TitleItemLayout v_mainBank;

    private TitleItemLayout v_subBank;

    private TitleItemLayout v_accountNum;

    private View v_jsr_title;

    private View v_jsr_into;

    private View v_jsr_d;

    private TitleItemLayout v_inName;

    private TitleItemLayout v_inTel;

    private TitleItemLayout v_cityCode;

    private ScrollView v_content;

    private NetworkErrView v_nev;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dis_see_per, null);

        v_content = (ScrollView) view.findViewById(R.id.fdsp_content);
        v_nev = (NetworkErrView) view.findViewById(R.id.fdsp_nev);
        v_cityCode = (TitleItemLayout) view.findViewById(R.id.fdsp_til1);
        v_name = (TitleItemLayout) view.findViewById(R.id.fdsp_til2);
        v_phone = (TitleItemLayout) view.findViewById(R.id.fdsp_til3);
        v_idCard = (TitleItemLayout) view.findViewById(R.id.fdsp_til4);
        v_idCardImg1 = (AccountEnableUpPhoto) view.findViewById(R.id.fdsp_aeup1);
        v_idCardImg2 = (AccountEnableUpPhoto) view.findViewById(R.id.fdsp_aeup2);
        v_accountNm = (TitleItemLayout) view.findViewById(R.id.lsdif_til1);
        v_mainBank = (TitleItemLayout) view.findViewById(R.id.lsdif_til2);
        v_subBank = (TitleItemLayout) view.findViewById(R.id.lsdif_til3);
        v_accountNum = (TitleItemLayout) view.findViewById(R.id.lsdif_til4);
        v_jsr_title = view.findViewById(R.id.lsdif_jsr_title);
        v_jsr_into = view.findViewById(R.id.lsdif_jsr_info);
        v_jsr_d = view.findViewById(R.id.lsdif_jsr_d);
        v_inName = (TitleItemLayout) view.findViewById(R.id.lsdif_til5);
        v_inTel = (TitleItemLayout) view.findViewById(R.id.lsdif_til6);

        // Both ID photo views are disabled; they only ever receive URLs from the response.
        v_idCardImg1.setEnabled(false);
        v_idCardImg2.setEnabled(false);
        v_nev.setOnRetryListener(this);

        // The request starts only after every view field is assigned, because the success callback
        // writes into them directly.
        personInfo();

        return view;
    }

    @Override
    public void onRetry() {
        personInfo();
    }

    private void personInfo() {
        Call<DisInfoResponse> call = Request.getInstance().getApi().personDisInfo(0);
        // The request carries the fixed code 164, and the network error view is attached to the
        // callback through addLoader.
        Request.getInstance().request(164, call, new LoadingCallback<DisInfoResponse>() {

            @Override
            public void onSuccess(DisInfoResponse response) {
                // The content is revealed only on success; on failure it keeps the visibility set
                // in the layout.
                v_content.setVisibility(View.VISIBLE);
                initBaseData(response.getAgent());
                initBankData(response.getBank());
            }

            @Override
            public void onFailure(FlowException exception) {
                // Only server-type errors save tag 501 through MainTagUtils; other failures get no
                // handling here.
                if (exception.getErrTp() == FlowException.ERR_TP_SERVER) {
                    MainTagUtils.getInstance().saveDisTag(501);
                }
            }
        }.addLoader(v_nev));
    }

    /**
     * A null agent leaves all base views as laid out. Unlike the organization screen, there are no
     * category blocks to toggle.
     */
    private void initBaseData(DisInfoAgent agent) {
        if (agent != null) {

            // The city code is resolved through the local region database; with no match, the city
            // row is left unchanged.
            Region region = RegionDBManager.getInstance().query(getActivity(),
                    agent.getCityCode());
            if (region != null) {
                v_cityCode.setContentHtmlText(region.getRegionName());
            }

            v_name.setContentHtmlText(agent.getName());
            v_phone.setContentHtmlText(agent.getPhone());
            v_idCard.setContentHtmlText(agent.getIdCard());

            // Each ID photo URL is applied only when it is non-empty, so a missing image leaves
            // that photo view as it was.
            if (!TextUtils.isEmpty(agent.getIdCardImg1())) {
                v_idCardImg1.setPhotoUrl(agent.getIdCardImg1());
            }
            if (!TextUtils.isEmpty(agent.getIdCardImg2())) {
                v_idCardImg2.setPhotoUrl(agent.getIdCardImg2());
            }

            // jsrCd is a two-bit code: 1 for a non-empty name, 2 for a non-empty phone. For
            // example, an empty name with a phone gives 2, which shows the title, info and phone
            // rows. Only 3 also shows the divider.
            int jsrCd = 0;
            if (!TextUtils.isEmpty(agent.getInName())) jsrCd += 1;
            if (!TextUtils.isEmpty(agent.getInTel())) jsrCd += 2;

            // Rows are only made visible here, never hidden, so a code of 0 keeps the layout's own
            // visibility for the whole contact section.
            if (jsrCd > 0) {
                v_jsr_into.setVisibility(View.VISIBLE);
                v_jsr_title.setVisibility(View.VISIBLE);
                if (jsrCd == 3) v_jsr_d.setVisibility(View.VISIBLE);
                if (jsrCd == 1 || jsrCd == 3) {
                    v_inName.setVisibility(View.VISIBLE);
                    v_inName.setContentHtmlText(agent.getInName());
                }
                if (jsrCd == 2 || jsrCd == 3) {
                    v_inTel.setVisibility(View.VISIBLE);
                    v_inTel.setContentHtmlText(agent.getInTel());
                }
            }
        }
    }

    /**
     * A null bank leaves the four bank rows untouched; otherwise each row is filled from the
     * matching field.
     */
    private void initBankData(DisInfoBank bank) {
        if (bank != null) {
            v_accountNm.setContentHtmlText(bank.getAccountNm());
            v_mainBank.setContentHtmlText(bank.getMainBank());
            v_subBank.setContentHtmlText(bank.getSubBank());
            v_accountNum.setContentHtmlText(bank.getAccountNum());
        }
    }
}
