/*
 * Lets the seller edit a ticket that is already listed for distribution, then sends the edited
 * listing on to a preview screen. A caller passes three serialized ticket objects. onCreate reads
 * them, takes quantities and region codes from the detail object, builds the views, wires the
 * pickers and fills the form. The delivery ways offered depend on the delivery time currently
 * selected through deliveryTmOptionIndex, so changing the time checks the chosen way again. Save
 * validates the form, builds an event model and a ticket model and opens the preview; an OK result
 * from the preview is passed back to this screen's caller.
 */
package dalralor.sysazo.seller.activity.distribution.stock;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.activity.ActionBarActivity;
import dalralor.sysazo.seller.activity.distribution.model.DisHangTicketD;
import dalralor.sysazo.seller.activity.distribution.model.DisHangTicketG;
import dalralor.sysazo.seller.database.region.Region;
import dalralor.sysazo.seller.model.DisEventModel;
import dalralor.sysazo.seller.model.TckSign;
import dalralor.sysazo.seller.model.addticket.PriceModel;
import dalralor.sysazo.seller.model.distribution.DisSysDelivery;
import dalralor.sysazo.seller.model.distribution.DisSysDeliveryTime;
import dalralor.sysazo.seller.model.distribution.DisTckModel;
import dalralor.sysazo.seller.model.entity.distribution.DisSysParamsResponse;
import dalralor.sysazo.seller.utils.ConfirmDialogUtil;
import dalralor.sysazo.seller.utils.OrderUtils;
import dalralor.sysazo.seller.utils.SelectAddressUtils;
import dalralor.sysazo.seller.utils.ToastUtils;
import dalralor.sysazo.seller.utils.XsqTools;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.widget.AddAndSubView;
import dalralor.sysazo.seller.widget.dialog.silde.ListPopItem;
import dalralor.sysazo.seller.widget.layout.item.SymbolTextView;
import dalralor.sysazo.seller.widget.layout.item.TitleItemLayout;
import dalralor.sysazo.seller.widget.pickerview.OptionsPickerView;
import dalralor.sysazo.seller.widget.view.NetworkErrView;
import dalralor.sysazo.seller.widget.view.distribution.EditDistributionView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.tools.PatternUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分销-上架-修改
 */
public class DistributionModifyTckActivity extends ActionBarActivity {

    /**
     * Extra keys shared by startActivityForResult and readIntent; both sides must use the same
     * strings for the objects to be found again.
     */
    private static final String INTENT_KEY_TICKET="TckSign";
    private static final String INTENT_KEY_TICKET_G="DisHangTicketG";
    private static final String INTENT_KEY_TICKET_D="DisHangTicketD";

    /**
     * Puts the three objects into the intent as extras and starts this screen; requestCode comes
     * back to the caller's onActivityResult together with the RESULT_OK set when the preview
     * succeeds.
     */
    public static void startActivityForResult(Activity context,TckSign tckSign,DisHangTicketG tckG,DisHangTicketD tckD,int requestCode) {

        Intent intent = new Intent(context, DistributionModifyTckActivity.class);
        intent.putExtra(INTENT_KEY_TICKET,tckSign);
        intent.putExtra(INTENT_KEY_TICKET_G,tckG);
        intent.putExtra(INTENT_KEY_TICKET_D,tckD);
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Request code for the preview screen; onActivityResult acts only when both this code and
     * RESULT_OK arrive.
     */
    private final int REQUEST_CODE_PREVIEW=103;

    private TckSign tckSign;
    private DisHangTicketG ticketG;
    private DisHangTicketD ticketD;

    private TextView actName;
    private TitleItemLayout actEvent,actPrice;
    private LinearLayout editLayout;
    private TitleItemLayout sellerCity,tradeCity,deliveryTm,deliveryWays;
    private SymbolTextView deliveryTmDesc;
    private LinearLayout salesDescLayout;
    private TextView saveBtn;

    private EditDistributionView editDistributionView;

    private DisSysParamsResponse disSysParams;
    /**
     * totalQuantity and minQuantity are kept equal to the edit view through its listener, and
     * verifyParams reads these fields rather than the view.
     */
    private int totalQuantity;
    private int minQuantity;
    /**
     * Set only by the edit view's disPriceChange callback.
     */
    private String disPrice;
    /**
     * Pixel sizes for the description rows, filled on first use in addSalesDesc.
     */
    private int _15dp,_16dp,_8dp=0;
    /**
     * Index into the list from getPattern(), which holds the ways of the delivery time at
     * deliveryTmOptionIndex.
     */
    private int selectPatternPosition=0;
    /**
     * The chosen delivery time and its position in getSendDtData(); the position also decides
     * which ways getDeliverieData returns.
     */
    private DisSysDeliveryTime currDeliveryTm;
    private int deliveryTmOptionIndex;


    /**
     * "-1" means no way is chosen, and verifyParams rejects it.
     */
    private String deliveryType="-1";
    /**
     * Even slots hold the wheel positions (province, city, county) given to the address dialog;
     * odd slots hold the region ids sent with the ticket. A -1 left in an id slot fails
     * verifyParams. initParams fills the odd slots, so a province code "110000" puts 110000 in
     * slot 1, while the wheel positions stay 0 until the user picks.
     */
    private int[] sellerAddrPosition={0,-1,0,-1,0,-1};
    private int[] tradeAddrPosition={0,-1,0,-1,0,-1};

    private OptionsPickerView wheel;
    private NetworkErrView networkErrView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_modify_tck);
        readIntent();
        // finish() does not end onCreate, so the else branch is what keeps the init steps from
        // running without the detail object.
        if (ticketD==null){
            ToastUtils.toast("数据异常");
            finish();
        }else {
            // initParams comes first because changeEditLayout and initData read disSysParams and
            // the quantities it sets; initData also needs the views found by initView.
            initParams();
            initView();
            initListener();
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the preview's success back so the screen that opened this one sees the edit as
        // done.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_PREVIEW==requestCode){
            setResult(RESULT_OK);
            finish();
        }
    }

    private void readIntent(){
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            if (bundle.containsKey(INTENT_KEY_TICKET)) tckSign=(TckSign)bundle.getSerializable(INTENT_KEY_TICKET);
            if (bundle.containsKey(INTENT_KEY_TICKET_G)) ticketG=(DisHangTicketG)bundle.getSerializable(INTENT_KEY_TICKET_G);
            if (bundle.containsKey(INTENT_KEY_TICKET_D)) ticketD=(DisHangTicketD)bundle.getSerializable(INTENT_KEY_TICKET_D);
            bundle.clear();
        }
    }

    private void initParams(){
        // Starting with the saved trade type lets getPatternIndex find the saved way in the list.
        deliveryType = ticketD.getTradeTp();
        //设置地区
        Address sellerAddr = ticketD.getSellerAddr();
        // Region codes must be numeric strings; Integer.parseInt throws on anything else, and
        // these lines sit outside any try.
        sellerAddrPosition[1] = Integer.parseInt(sellerAddr.getProvinceCode());
        sellerAddrPosition[3] = Integer.parseInt(sellerAddr.getCityCode());
        sellerAddrPosition[5] = Integer.parseInt(sellerAddr.getCountyCode());

        Address tradeAddr = ticketD.getTradeAddr();
        tradeAddrPosition[1] = Integer.parseInt(tradeAddr.getProvinceCode());
        tradeAddrPosition[3] = Integer.parseInt(tradeAddr.getCityCode());
        tradeAddrPosition[5] = Integer.parseInt(tradeAddr.getCountyCode());
        disSysParams = DisSysParamsSharedUtils.getInstance().getDisSysParms();
        // An empty response stands in when nothing is stored, so later calls such as getInventory
        // have an object to read.
        if (disSysParams==null) disSysParams=new DisSysParamsResponse();
        try {
            // tckCt is split on commas and the second field is the total: "x,200" gives 200, a
            // value with no comma gives 0, and a non-numeric field throws, is caught, and leaves
            // totalQuantity at 0.
            String[] split = ticketD.getTckCt().split(",");
            totalQuantity= Integer.parseInt(split.length>1?split[1]:"0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A missing or non-numeric minimum order count is caught and leaves minQuantity at 0.
            minQuantity = Integer.parseInt(ticketD.getMinOrderNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(){
        initActionBar();
        networkErrView=(NetworkErrView)findViewById(R.id.fad_nev);
        actName = (TextView) findViewById(R.id.aaed_tv);
        actEvent = (TitleItemLayout) findViewById(R.id.actEvent);
        actPrice = (TitleItemLayout) findViewById(R.id.actPrice);
        editLayout=(LinearLayout)findViewById(R.id.fad_ll_edit);
        sellerCity=(TitleItemLayout)findViewById(R.id.fad_til1);
        tradeCity=(TitleItemLayout)findViewById(R.id.fad_til2);
        deliveryTm=(TitleItemLayout)findViewById(R.id.fad_til12);
        deliveryTmDesc = (SymbolTextView) findViewById(R.id.fad_til12_desc);
        deliveryWays=(TitleItemLayout)findViewById(R.id.fad_til3);
        salesDescLayout=(LinearLayout)findViewById(R.id.adm_ll2);
        saveBtn=(TextView)findViewById(R.id.fad_next);
    }

    private void initActionBar() {
        addBackActionButton(this);
        setActionBarTitle("上票修改");
    }

    private void initListener() {
        sellerCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog at the seller's stored wheel positions. A seller region choice
                // is also copied into the trade slots, so the trade location follows the seller's
                // until tradeCity is picked on its own.
                SelectAddressUtils.getInstance().showSelectAddressAlert(
                        DistributionModifyTckActivity.this, sellerAddrPosition[0], sellerAddrPosition[2],sellerAddrPosition[4],new SelectAddressUtils.OnSelectAddressListener() {
                            @Override
                            public void onOptionsSelect(Region province, Region city, Region county) {

                                // The three region names are joined with single spaces for
                                // display.
                                String addres = province.getRegionName() +" "+ city.getRegionName() +" "+ county.getRegionName();

                                sellerCity.setContentHtmlText(addres);

                                sellerAddrPosition[1] = province.getRegionId();
                                sellerAddrPosition[3] = city.getRegionId();
                                sellerAddrPosition[5] = county.getRegionId();

                                tradeCity.setContentHtmlText(addres);

                                tradeAddrPosition[1] = province.getRegionId();
                                tradeAddrPosition[3] = city.getRegionId();
                                tradeAddrPosition[5] = county.getRegionId();
                            }

                            @Override
                            public void onOptionsSelectPosition(int options1, int options2, int options3) {
                                sellerAddrPosition[0] = options1;
                                sellerAddrPosition[2] = options2;
                                sellerAddrPosition[4] = options3;

                                tradeAddrPosition[0] = options1;
                                tradeAddrPosition[2] = options2;
                                tradeAddrPosition[4] = options3;
                            }
                        });
            }
        });

        tradeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Changes only the trade slots; the seller region is left as it was.
                SelectAddressUtils.getInstance().showSelectAddressAlert(
                        DistributionModifyTckActivity.this, tradeAddrPosition[0], tradeAddrPosition[2],tradeAddrPosition[4],new SelectAddressUtils.OnSelectAddressListener() {
                            @Override
                            public void onOptionsSelect(Region province, Region city, Region county) {
                                String addres = province.getRegionName() +" "+ city.getRegionName() +" "+ county.getRegionName();

                                tradeCity.setContentHtmlText(addres);

                                tradeAddrPosition[1] = province.getRegionId();
                                tradeAddrPosition[3] = city.getRegionId();
                                tradeAddrPosition[5] = county.getRegionId();
                            }

                            @Override
                            public void onOptionsSelectPosition(int options1, int options2, int options3) {
                                tradeAddrPosition[0] = options1;
                                tradeAddrPosition[2] = options2;
                                tradeAddrPosition[4] = options3;
                            }
                        });
            }
        });

        //选择发货时间
        deliveryTm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSendDtSelectData() may reset deliveryTmOptionIndex and currDeliveryTm to the
                // ticket's saved time, so the current choice is kept and put back before the
                // index is passed to the wheel.
                int savedIndex = deliveryTmOptionIndex;
                DisSysDeliveryTime savedTm = currDeliveryTm;
                ArrayList<ListPopItem> sendDtItems = getSendDtSelectData();
                deliveryTmOptionIndex = savedIndex;
                currDeliveryTm = savedTm;
                showSelectWheel(sendDtItems, deliveryTmOptionIndex, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        deliveryTmOptionIndex = options1;
                        // Reads the list again and indexes it with options1, which lines up
                        // because sendDtItems was built from the same list in the same order.
                        currDeliveryTm = getSendDtData().get(deliveryTmOptionIndex);
                        deliveryTm.setContentHtmlText(currDeliveryTm.getSelect());
                        deliveryTmDesc.setHtmlText(currDeliveryTm.getDesc());
                        // The way is kept only if the new time still offers it; otherwise it is
                        // cleared and must be chosen again.
                        selectPatternPosition = getPatternIndex();
                        ArrayList<ListPopItem> pattern = getPattern();
                        // getPatternIndex also returns 0 when nothing matches, so the code is
                        // compared again: if deliveryType is "2" and the new time's ways hold no
                        // "2", index 0 comes back, its code differs, and the else branch clears
                        // the way.
                        if (selectPatternPosition < pattern.size() && TextUtils.equals(deliveryType,
                                DisSysParamsSharedUtils.getInstance().getExpressCodeByName(pattern.get(selectPatternPosition).getTitle()))) {
                            sellectSalesTypeChange();
                        } else {
                            selectPatternPosition = 0;
                            deliveryType = "-1";
                            deliveryWays.setContentHtmlText("");
                            salesDescLayout.removeAllViews();
                        }
                    }
                });
            }
        });

        //选择发货方式  快递 电子票等
        deliveryWays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ways offered here belong to the delivery time currently at
                // deliveryTmOptionIndex.
                showSelectWheel(getPattern(), selectPatternPosition, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        selectPatternPosition = options1;
                        ListPopItem item = getPattern().get(selectPatternPosition);
                        // getPattern stores "0" as every item's code, so the real code is found
                        // again from the title through the shared parameters.
                        deliveryType = DisSysParamsSharedUtils.getInstance().getExpressCodeByName(item.getTitle());
                        deliveryWays.setContentHtmlText(item.getTitle());
                        sellectSalesTypeChange();
                    }
                });
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void initData(){

        //初始化地址数据
        SelectAddressUtils.getInstance().initRegions(DistributionModifyTckActivity.this);
        // Sets deliveryTmOptionIndex and currDeliveryTm to the entry whose name matches the
        // ticket's saved time; if none matches, currDeliveryTm stays null and verifyParams asks
        // for a time.
        getSendDtSelectData();//初始化默认发货时间
        //初始化获取发货方式
        selectPatternPosition = getPatternIndex();

        //渲染ui
        actName.setText(tckSign.getActNm());
        actEvent.setContentHtmlText(ticketD.getDatetime());
        actPrice.setContentHtmlText(ticketG.getDesc() + "￥" + ticketG.getPrice());
        sellerCity.setContentHtmlText(OrderUtils.newInstance().getAddress(ticketD.getSellerAddr(),false));
        tradeCity.setContentHtmlText(OrderUtils.newInstance().getAddress(ticketD.getTradeAddr(),false));
        deliveryWays.setContentHtmlText(DisSysParamsSharedUtils.getInstance().getExpressNameByCode(ticketD.getTradeTp()));
        deliveryTm.setContentHtmlText(DisSysParamsSharedUtils.getInstance().getSendDtNameByCode(ticketD.getDeliveryTime()));
        // Rebuilds the edit view with the ticket's quantities, unit and price.
        changeEditLayout();
        // Shows the descriptions of the way at selectPatternPosition.
        sellectSalesTypeChange();
    }

    private void next() {

        if (verifyParams()) {

            DisEventModel eventModel=new DisEventModel();
            eventModel.setActName(tckSign.getActNm());
            eventModel.setActImgUrl(tckSign.getActImg());
            // HTML title: the formatted event date, a line break, then the price with 起 in a
            // colored font.
            eventModel.setTitle(obtainEventDate(ticketD.getDatetime()) + "<br /><font color=\"#ff6d7e\">￥" + ticketG.getPrice() + "起</font>");
            eventModel.setDateTime(ticketD.getDatetime());
            // Quantities and region ids go in as strings, the ids taken from the odd slots of both
            // arrays; the fifth argument is null.
            DisTckModel disTckModel=new DisTckModel(ticketG.getPrice(),totalQuantity+"",minQuantity+"",disPrice,null,sellerAddrPosition[1]+"",sellerAddrPosition[3]+"",sellerAddrPosition[5]+""
                    ,tradeAddrPosition[1]+"",tradeAddrPosition[3]+"",tradeAddrPosition[5]+"",deliveryType,editDistributionView.getUnit());
            // verifyParams has already made sure currDeliveryTm is non-null and has a code.
            disTckModel.setDeliveryTime(currDeliveryTm.getCode());
            disTckModel.setTicketsId(ticketD.getTicId());


            // The result comes back to onActivityResult under REQUEST_CODE_PREVIEW.
            DistributionPreviewActivity.startActivityForResult(this,eventModel,disTckModel,REQUEST_CODE_PREVIEW);
        }
    }

    /**
     * Finds date-time stamps of the form yyyy-MM-dd HH:mm:ss in datetime and formats them as HTML.
     * One stamp "D T" becomes "D<br /> T", with the space kept before the time; two stamps become
     * the first, "<br />至", then the second. A null result, no stamp, or more than two gives the
     * raw string back; a null input gives "".
     */
    private String obtainEventDate(String datetime) {

        if (datetime == null) return "";

        //截取日期时间 月1-12  日1-31  1-30  2月1-28
        List<CharSequence> datetimes = PatternUtils.newInstance().matchers("([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|" +
                "((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))" +
                " ([0|1][0-9]|[2][0-4]):([0|1|2|3|4|5][0-9]):([0|1|2|3|4|5][0-9])", datetime);
        StringBuilder sb = new StringBuilder();
        if (null != datetimes) {
            if (datetimes.size() == 1) {
                String date = datetimes.get(0).toString();
                int firstSpaceIndex = date.indexOf(" ");
                if (-1 != firstSpaceIndex) {
                    String firstString = date.substring(0, firstSpaceIndex);
                    String lastString = date.substring(firstSpaceIndex);
                    sb.append(firstString).append("<br />").append(lastString);
                } else sb.append(date);
            } else if (datetimes.size() == 2)
                sb.append(datetimes.get(0)).append("<br />至").append(datetimes.get(1));
            else
                sb.append(datetime);
        } else
            sb.append(datetime);
        return sb.toString();
    }


    /**
     * 验证填写的参数
     */
    private boolean verifyParams() {
        // Checks run in order and stop at the first failure, so only one message shows. The three
        // quantity checks show a dialog whose button writes a value back into the edit view; the
        // rest show a toast.
        boolean state=true;
        if (totalQuantity < disSysParams.getInventory()) {
            ConfirmDialogUtil.instance().showConfirmDialog(this, "提示", "库存总量不得小于" + disSysParams.getInventory() + "，请重新输入", "知道了"
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Sets totalQuantity to the stock limit and pushes the same value into
                            // the view in one expression.
                            editDistributionView.setTotalQuantity(totalQuantity = disSysParams.getInventory());
                        }
                    }, null, null);
            state = false;
        } else if (minQuantity < disSysParams.getMinQuantity()) {
            ConfirmDialogUtil.instance().showConfirmDialog(this, "提示", "起订量不得小于" + disSysParams.getMinQuantity() + "，请重新输入", "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    editDistributionView.setMinQuantity(minQuantity = disSysParams.getMinQuantity());
                }
            }, null, null);
            state = false;
        } else if (minQuantity > totalQuantity) {
            ConfirmDialogUtil.instance().showConfirmDialog(this, "提示", "起订量不得大于库存总量，请重新输入", "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Writes the current minQuantity back into the view unchanged; the user has to
                    // lower it or raise the total.
                    editDistributionView.setMinQuantity(minQuantity);
                }
            }, null, null);
            state = false;
        } else if (TextUtils.isEmpty(disPrice.trim())) {
            ToastUtils.toast("信息未填写完毕");
            state = false;
        } else if (sellerAddrPosition[1] < 0 || sellerAddrPosition[3] < 0 || sellerAddrPosition[5] < 0) {
            ToastUtils.toast("信息未填写完毕");
            state = false;
        } else if (tradeAddrPosition[1] < 0 || tradeAddrPosition[3] < 0 || tradeAddrPosition[5] < 0) {
            ToastUtils.toast("信息未填写完毕");
            state = false;
        } else if (TextUtils.equals("-1", deliveryType)) {
            ToastUtils.toast("信息未填写完毕");
            state = false;
        } else if (currDeliveryTm == null || TextUtils.isEmpty(currDeliveryTm.getCode())) {
            ToastUtils.toast("未选择发货时间");
            state = false;
        }
        return state;
    }

    private void changeEditLayout(){
        editLayout.removeAllViews();
        PriceModel priceModel = new PriceModel();
        // A price unit of "套" marks the ticket as a package and is passed on as "1".
        priceModel.setIsPackage(TextUtils.equals("套", ticketD.getPriceUnit()) ? "1" : "0");

        // The view gets four values from disSysParams; getInventory and getMinQuantity are the
        // same limits verifyParams checks.
        editDistributionView = new EditDistributionView(this, priceModel, disSysParams.getAmplitude_i(), disSysParams.getInventory(), disSysParams.getAmplitude_m(), disSysParams.getMinQuantity());
        editDistributionView.setTotalQuantity(totalQuantity);
        editDistributionView.setMinQuantity(minQuantity);
        // Copies each change from the view into the fields read by verifyParams and next.
        editDistributionView.setOnEditDistributionLisetner(new EditDistributionView.OnEditDistributionLisetner() {
            @Override
            public void onDel(PriceModel model) {

            }

            @Override
            public void totalQuantityChange(AddAndSubView view, int quantity) {
                totalQuantity=quantity;
            }

            @Override
            public void minQuantityChange(AddAndSubView view, int quantity) {
                minQuantity=quantity;
            }

            @Override
            public void disPriceChange(EditText view, String price) {
                disPrice = price;
            }
        });
        // Only one edit view is shown and it cannot be deleted, so onDel does nothing.
        editDistributionView.setCanDelete(false);
        // Prefills the price with the ticket's current price.
        editDistributionView.setDisPrice(ticketD.getTckPrc());
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, XsqTools.dip2px(this,12),0,0);

        editLayout.addView(editDistributionView,layoutParams);
    }

    /**
     * Builds one picker item per way of the current delivery time, titled with its select text;
     * empty when there are none.
     */
    private ArrayList<ListPopItem> getPattern() {
        ArrayList<ListPopItem> pattern = new ArrayList();
        List<DisSysDelivery> deliveries = getDeliverieData();
        if (deliveries != null && !deliveries.isEmpty()) {
            for (DisSysDelivery delivery : deliveries) {
                String deliverySelect = delivery.getSelect();
                pattern.add(new ListPopItem(deliverySelect, 0, "0"));
            }
        }
        return pattern;
    }

    /**
     * Returns the position of the first way whose code equals deliveryType, or 0 when none matches
     * or the list is empty, so 0 alone does not prove a match.
     */
    private int getPatternIndex() {
        ArrayList<ListPopItem> pattern = getPattern();
        if (pattern != null) {
            String code;
            for (int i = 0; i < pattern.size(); i++) {
                code = DisSysParamsSharedUtils.getInstance().getExpressCodeByName(pattern.get(i).getTitle());
                if (TextUtils.equals(deliveryType, code)) return i;
            }
        }
        return 0;
    }


    /**
     * Returns the ways of the time entry at deliveryTmOptionIndex, or null when the list is null
     * or empty or the index is past its end.
     */
    public List<DisSysDelivery> getDeliverieData() {
        List<DisSysDeliveryTime> sendDtData = getSendDtData();
        if (sendDtData != null && !sendDtData.isEmpty() && deliveryTmOptionIndex < sendDtData.size())
            return sendDtData.get(deliveryTmOptionIndex).getDelivery();
        return null;
    }

    /**
     * Builds picker items from the delivery time list. As a side effect it points
     * deliveryTmOptionIndex and currDeliveryTm at the entry whose name equals the ticket's saved
     * time; with duplicate names the last one wins, and with no match both fields keep their
     * values.
     */
    private ArrayList<ListPopItem> getSendDtSelectData() {
        List<DisSysDeliveryTime> disSysDeliveryTimes = getSendDtData();
        ArrayList<ListPopItem> items = new ArrayList<ListPopItem>();
        if (disSysDeliveryTimes != null && !disSysDeliveryTimes.isEmpty()) {
            String deliveryTimeStr = DisSysParamsSharedUtils.getInstance().getSendDtNameByCode(ticketD.getDeliveryTime());
            int j, len = disSysDeliveryTimes.size();
            for (j = 0; j < len; j++) {
                DisSysDeliveryTime deliveryTime = disSysDeliveryTimes.get(j);
                if (TextUtils.equals(deliveryTimeStr,deliveryTime.getSelect())){
                    deliveryTmOptionIndex = j;
                    currDeliveryTm = deliveryTime;
                }

                items.add(new ListPopItem(deliveryTime.getSelect(), j, deliveryTime.getCode()));
            }
        }
        return items;
    }

    private List<DisSysDeliveryTime> getSendDtData() {
        // The list is chosen by the ticket's flag and read again from the shared parameters on
        // each call.
        return DisSysParamsSharedUtils.getInstance().getSendDtsByCodes(ticketD.getFlag());
    }


    /**
     * One wheel is reused for both pickers. The items and listener are replaced on each call, so
     * only the latest callback fires; the wheel is dismissed if already showing, then shown, and
     * the selection is set after show.
     */
    private void showSelectWheel(ArrayList<ListPopItem> items,int selectPosition, OptionsPickerView.OnOptionsSelectListener listener) {
        if (wheel == null) wheel = new OptionsPickerView<ListPopItem>(this);
        wheel.setPicker(items);
        wheel.setCyclic(false);
        wheel.setOnoptionsSelectListener(listener);
        if (wheel.isShowing()) wheel.dismiss();
        wheel.show();
        wheel.setSelectOptions(selectPosition);
    }


    /**
     * 根据选中的发货方式显示其说明
     */
    private void sellectSalesTypeChange() {

        // Clearing first keeps repeated calls from stacking descriptions.
        salesDescLayout.removeAllViews();

        List<DisSysDelivery> deliveries = getDeliverieData();
        // selectPatternPosition may fall outside the current time's ways, so it is checked before
        // indexing.
        if (deliveries != null && selectPatternPosition < deliveries.size()) {
            List<String> descs = deliveries.get(selectPatternPosition).getDesc();
            if (descs != null && descs.size() > 0) {
                for (String desc : descs) {
                    addSalesDesc(desc);
                }
            }
        }

    }


    private void addSalesDesc(String desc) {
        SymbolTextView textView = new SymbolTextView(this);
        // Sizes are worked out once; _8dp is half of _16dp, so 16dp at density 2 gives 32px and
        // 16px.
        if (_15dp <= 0) {
            _15dp = XsqTools.dip2px(this, 15);
            _16dp = XsqTools.dip2px(this, 16);
            _8dp = _16dp / 2;
        }
        textView.setSymbolResource(R.drawable.icon_alarm2);
        textView.setSymbolW(_15dp);
        textView.setSymbolH(_15dp);
        textView.setHtmlText(desc);
        textView.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = _16dp;
        layoutParams.rightMargin = _16dp;
        layoutParams.topMargin = _8dp;
        salesDescLayout.addView(textView, layoutParams);
    }

}
