/*
 * Shows an organization's distribution account details for viewing only. onCreateView binds every
 * view and starts the organization-info request at once; on success the content is revealed,
 * initBaseData fills the base section and initBankData fills the bank section. initBaseData
 * records the agent's category in the shared field cateType and only then calls cateChenge, which
 * reads that field to show or hide the licence, tax and permit blocks. Contact-person rows appear
 * only for fields that arrived non-empty. A failed load can be retried from the network error
 * view, which runs the same request again.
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
 * 查看营业信息（团体）
 */
public class SeeOrgnizationDisInfoFragment extends BaseFragment implements NetworkErrView.OnRetryListener {

    private TitleItemLayout v_orgNm;

    private TitleItemLayout v_orgPh;

    private TitleItemLayout v_cateType;

    private View ll1;

    private View ll2;

    private TitleItemLayout v_bsLisNo;

    private AccountEnableUpPhoto v_bsLisImg;

    private View v_bsLisDivider;

    private TitleItemLayout v_taxNo;

    private AccountEnableUpPhoto v_taxImg;

    private View v_taxDivider;

    private TitleItemLayout v_pmtNo;

    private AccountEnableUpPhoto v_pmtImg;

    private View v_pmtDivider;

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

    /**
     * Category value stored when the agent reports 3H1; cateChenge maps it to the layout that
     * shows only the business licence block.
     */
    private final int _3H1 = 1;

    /**
     * Category value stored when the agent is not 3H1; cateChenge maps it to the layout that shows
     * the licence, tax and permit blocks together.
     */
    private final int _NOT_3H1 = 0;

    /**
     * Starts at -1, meaning no category. initBaseData overwrites it from each response and
     * cateChenge reads it, so it must be set before cateChenge runs.
     */
    private int cateType = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dis_see_org, null);

        v_content = (ScrollView) view.findViewById(R.id.fdso_content);
        v_nev = (NetworkErrView) view.findViewById(R.id.fdso_nev);
        // The fragment handles retries itself; onRetry simply repeats orgInfo.
        v_nev.setOnRetryListener(this);
        v_cityCode = (TitleItemLayout) view.findViewById(R.id.fdso_til1);
        v_orgNm = (TitleItemLayout) view.findViewById(R.id.fdso_til2);
        v_orgPh = (TitleItemLayout) view.findViewById(R.id.fdso_til3);
        v_cateType = (TitleItemLayout) view.findViewById(R.id.fdso_til4);
        ll1 = view.findViewById(R.id.fdso_ll1);
        ll2 = view.findViewById(R.id.fdso_ll2);
        v_bsLisNo = (TitleItemLayout) view.findViewById(R.id.fdso_til5);
        v_bsLisImg = (AccountEnableUpPhoto) view.findViewById(R.id.fdso_aeup1);
        v_bsLisDivider = view.findViewById(R.id.fdso_divider1);
        // The photo views are disabled here and only receive URLs later in initBaseData. The same
        // is done for the tax and permit photos below.
        v_bsLisImg.setEnabled(false);
        v_taxNo = (TitleItemLayout) view.findViewById(R.id.fdso_til6);
        v_taxImg = (AccountEnableUpPhoto) view.findViewById(R.id.fdso_aeup2);
        v_taxDivider = view.findViewById(R.id.fdso_divider2);
        v_taxImg.setEnabled(false);
        v_pmtNo = (TitleItemLayout) view.findViewById(R.id.fdso_til7);
        v_pmtImg = (AccountEnableUpPhoto) view.findViewById(R.id.fdso_aeup3);
        v_pmtDivider = view.findViewById(R.id.fdso_divider3);
        v_pmtImg.setEnabled(false);
        v_accountNm = (TitleItemLayout) view.findViewById(R.id.lsdif_til1);
        v_mainBank = (TitleItemLayout) view.findViewById(R.id.lsdif_til2);
        v_subBank = (TitleItemLayout) view.findViewById(R.id.lsdif_til3);
        v_accountNum = (TitleItemLayout) view.findViewById(R.id.lsdif_til4);
        v_jsr_title = view.findViewById(R.id.lsdif_jsr_title);
        v_jsr_into = view.findViewById(R.id.lsdif_jsr_info);
        v_jsr_d = view.findViewById(R.id.lsdif_jsr_d);
        v_inName = (TitleItemLayout) view.findViewById(R.id.lsdif_til5);
        v_inTel = (TitleItemLayout) view.findViewById(R.id.lsdif_til6);

        // The request starts only after every field above is assigned, because the callbacks write
        // straight into these views.
        orgInfo();

        return view;
    }

    private void orgInfo() {
        Call<DisInfoResponse> call = Request.getInstance().getApi().orgDisInfo(0);
        // The request carries the fixed code 164. The network error view is attached to the
        // callback through addLoader.
        Request.getInstance().request(164, call, new LoadingCallback<DisInfoResponse>() {

            @Override
            public void onSuccess(DisInfoResponse response) {
                // The content scroll view is made visible only here, so after a failure it keeps
                // whatever visibility the layout gives it.
                v_content.setVisibility(View.VISIBLE);
                initBaseData(response.getAgent());
                initBankData(response.getBank());
            }

            @Override
            public void onFailure(FlowException exception) {
                // Only server-type errors save tag 501 through MainTagUtils; other error types get
                // no handling in this callback.
                if (exception.getErrTp() == FlowException.ERR_TP_SERVER) {
                    MainTagUtils.getInstance().saveDisTag(501);
                }
            }
        }.addLoader(v_nev));
    }

    @Override
    public void onRetry() {
        orgInfo();
    }

    /**
     * A null agent leaves every base view untouched and skips cateChenge, so the licence blocks
     * keep their layout visibility.
     */
    private void initBaseData(DisInfoAgent agent) {

        if (agent != null) {

            // The city code is looked up in the local region database; if no region matches, the
            // city row is left unchanged.
            Region region = RegionDBManager.getInstance().query(getActivity(), agent
                    .getCityCode());
            if (region != null) {
                v_cityCode.setContentHtmlText(region.getRegionName());
            }

            v_orgNm.setContentHtmlText(agent.getOrgNm());
            v_orgPh.setContentHtmlText(agent.getOrgPh());

            // When the category is still to be selected, cateType is reset to -1 and no licence
            // data is written, so cateChenge hides all three blocks.
            if (agent.isSelectCateType()) {
                cateType = -1;
            } else {
                v_bsLisNo.setContentHtmlText(agent.getBsLisNo());
                v_bsLisImg.setPhotoUrl(agent.getBsLisImg());

                // A 3H1 agent fills only the business licence number and image. Otherwise the tax
                // and permit numbers and images are filled as well.
                if (agent.is3H1()) {
                    cateType = _3H1;
                    v_cateType.setContentHtmlText("是");
                } else {
                    cateType = _NOT_3H1;
                    v_cateType.setContentHtmlText("否");
                    v_taxNo.setContentHtmlText(agent.getTaxNo());
                    v_taxImg.setPhotoUrl(agent.getTaxImg());
                    v_pmtNo.setContentHtmlText(agent.getPmtNo());
                    v_pmtImg.setPhotoUrl(agent.getPmtImg());
                }
            }

            // jsrCd is a two-bit code: 1 for a non-empty name, 2 for a non-empty phone. For
            // example, a name with an empty phone gives 1, so the title, info and name rows are
            // shown while the phone row and divider stay as laid out. Both present gives 3, which
            // also shows the divider.
            int jsrCd = 0;
            if (!TextUtils.isEmpty(agent.getInName())) jsrCd += 1;
            if (!TextUtils.isEmpty(agent.getInTel())) jsrCd += 2;

            // Visibility is only raised here and never lowered, so a code of 0 leaves all contact
            // rows as the layout defines them.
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

            // This runs after both category branches above have set cateType, so the visibility
            // matches the data just written.
            cateChenge();
        }
    }

    /**
     * A null bank leaves the four bank rows as they are. Otherwise each row takes its text
     * straight from the response.
     */
    private void initBankData(DisInfoBank bank) {
        if (bank != null) {
            v_accountNm.setContentHtmlText(bank.getAccountNm());
            v_mainBank.setContentHtmlText(bank.getMainBank());
            v_subBank.setContentHtmlText(bank.getSubBank());
            v_accountNum.setContentHtmlText(bank.getAccountNum());
        }
    }

    /**
     * Maps cateType to visibility. 1 shows ll1 and the business licence rows but removes ll2 and
     * the tax and permit rows. 0 shows everything. Any other value, including the initial -1,
     * removes all of them.
     */
    private void cateChenge() {
        switch (cateType) {
            case _3H1:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                v_bsLisNo.setVisibility(View.VISIBLE);
                v_bsLisImg.setVisibility(View.VISIBLE);
                v_bsLisDivider.setVisibility(View.VISIBLE);
                v_taxNo.setVisibility(View.GONE);
                // In the 3H1 case the tax image is made INVISIBLE rather than GONE, so it still
                // takes up layout space.
                v_taxImg.setVisibility(View.INVISIBLE);
                v_taxDivider.setVisibility(View.GONE);
                v_pmtNo.setVisibility(View.GONE);
                v_pmtImg.setVisibility(View.GONE);
                v_pmtDivider.setVisibility(View.GONE);
                break;
            case _NOT_3H1:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                v_bsLisNo.setVisibility(View.VISIBLE);
                v_bsLisImg.setVisibility(View.VISIBLE);
                v_bsLisDivider.setVisibility(View.VISIBLE);
                v_taxNo.setVisibility(View.VISIBLE);
                v_taxImg.setVisibility(View.VISIBLE);
                v_taxDivider.setVisibility(View.VISIBLE);
                v_pmtNo.setVisibility(View.VISIBLE);
                v_pmtImg.setVisibility(View.VISIBLE);
                v_pmtDivider.setVisibility(View.VISIBLE);
                break;
            // Reached whenever cateType is neither 1 nor 0, which covers the -1 set when the
            // category still needs selecting.
            default:
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.GONE);
                v_bsLisNo.setVisibility(View.GONE);
                v_bsLisImg.setVisibility(View.GONE);
                v_bsLisDivider.setVisibility(View.GONE);
                v_taxNo.setVisibility(View.GONE);
                v_taxImg.setVisibility(View.GONE);
                v_taxDivider.setVisibility(View.GONE);
                v_pmtNo.setVisibility(View.GONE);
                v_pmtImg.setVisibility(View.GONE);
                v_pmtDivider.setVisibility(View.GONE);
        }
    }

}
