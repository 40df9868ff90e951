/*
 * Renders one ticket entry: a title, a left marker whose look depends on the style, and a vertical
 * stack of ticket groups, each optionally followed by a face-price group. Construction inflates
 * view_ticket_view and caches its children. bindData sets the title margin and marker width from
 * mStyle, then rebuilds the stack from the data's two group lists, pairing them by index. Helpers
 * build each FlowParamView and divider from dimension resources, and the shared left margin keeps
 * the groups aligned with the title. setStyle must run before bindData, since the style is read
 * only there.
 */
package dalralor.sysazo.seller.widget;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.widget.view.flow.FlowParamView;
import dalralor.sysazo.seller.widget.view.flow.KVInterdace;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class TicketInfoView extends FrameLayout {

    /**
     * Values checked by TicketInfoViewStyle; STYLE_NONE is also what mStyle holds until setStyle
     * is called.
     */
    public static final int STYLE_NONE = 0;
    public static final int STYLE_LINE = 1;
    public static final int STYLE_SERIAL_NUMBER = 2;
    public static final int STYLE_TRANSPARENT = 3;


    /**
     * Rebuilt on every bindData; holds ticket groups, dividers and face-price groups in display
     * order.
     */
    private LinearLayout ticketInfo;

    /**
     * Marker left of the title; in STYLE_SERIAL_NUMBER it shows the one-based position.
     */
    private TextView leftLine;

    private int mStyle;

    private TextView tvTitle;

    public TicketInfoView(@NonNull Context context) {
        this(context, null);
    }

    public TicketInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        addView();
    }

    /**
     * Private overload, separate from ViewGroup.addView(View). It inflates the layout into this
     * view and caches the children bindData relies on.
     */
    private void addView() {

        inflate(getContext(), R.layout.view_ticket_view, this);

        ticketInfo = (LinearLayout) findViewById(R.id.vtv_tickt_info);
        leftLine = (TextView) findViewById(R.id.vtv_line_left);
        tvTitle = (TextView) findViewById(R.id.vtv_tv_title);
        ticketInfo.setVisibility(VISIBLE);
    }

    public void setStyle(@TicketInfoViewStyle int style) {
        mStyle = style;
    }

    public void bindData(ITicketInfoInterface data, int position, int titleWidth) {

        tvTitle.setText(data.getActName());

        int leftMargin = 0;
        int lineWidth = 0;

        // Each style sets the title's left margin and the marker width together. An unknown style
        // keeps both at 0 and leaves the marker's visibility as it was. Example:
        // STYLE_SERIAL_NUMBER at position 0 shows 1.
        switch (mStyle) {
            case STYLE_NONE:
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.d14);
                lineWidth = 0;
                leftLine.setVisibility(GONE);
                break;
            case STYLE_LINE:
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.d30);
                lineWidth = getResources().getDimensionPixelOffset(R.dimen.d2);
                leftLine.setVisibility(VISIBLE);
                break;
            case STYLE_SERIAL_NUMBER:
                leftLine.setText(String.valueOf(position + 1));
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.d30);
                lineWidth = getResources().getDimensionPixelOffset(R.dimen.d20);
                leftLine.setVisibility(VISIBLE);
                break;
            case STYLE_TRANSPARENT:
                leftMargin = getResources().getDimensionPixelOffset(R.dimen.d30);
                lineWidth = getResources().getDimensionPixelOffset(R.dimen.d20);
                // INVISIBLE keeps the d20 width and d30 margin, so titles line up with
                // serial-numbered rows while no marker shows.
                leftLine.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }

        // These casts need the title and marker to sit in a RelativeLayout in the inflated layout;
        // otherwise a ClassCastException is thrown.
        RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        titleLP.setMargins(leftMargin, titleLP.topMargin, titleLP.rightMargin, titleLP.bottomMargin);
        tvTitle.setLayoutParams(titleLP);

        RelativeLayout.LayoutParams lineLP = (RelativeLayout.LayoutParams) leftLine.getLayoutParams();
        lineLP.width = lineWidth;
        leftLine.setLayoutParams(lineLP);


        List<List<? extends KVInterdace>> tickets = data.getTcketInfo();
        List<List<? extends KVInterdace>> facePrcs = data.getFacePrcInfo();
        // Either list may be null, which counts as size 0.
        int ticketsSize = tickets != null ? tickets.size() : 0;
        int facePrcsSize = facePrcs != null ? facePrcs.size() : 0;

        ticketInfo.removeAllViews();
        // Bottom padding d8 is added only when there are more ticket groups than face-price
        // groups, e.g. 3 against 2.
        int ticketPaddingBottom = ticketsSize <= facePrcsSize ? 0 : getResources().getDimensionPixelOffset(R.dimen.d8);
        ticketInfo.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.d11), 0, ticketPaddingBottom);

        // The ticket list drives the loop: face-price groups beyond its size are never shown, and
        // an empty ticket list shows nothing.
        if (tickets != null && !tickets.isEmpty()) {
            int ts = tickets.size();
            for (int i = 0; i < ts; i++) {
                boolean isfacePrcs = i < facePrcsSize;
                int topMargin = 0;
                // The first group has no top margin; later ones get d18 when paired with a
                // face-price group and d14 otherwise.
                if (i > 0) {
                    if (isfacePrcs) {
                        topMargin = getResources().getDimensionPixelOffset(R.dimen.d18);
                    } else {
                        topMargin = getResources().getDimensionPixelOffset(R.dimen.d14);
                    }
                }
                FlowParamView ticketView = getTickeiInfoView(titleWidth, leftMargin, topMargin);
                ticketView.setDatas(tickets.get(i));
                ticketInfo.addView(ticketView);

                // Example with 3 ticket and 2 face-price groups: i=0 and i=1 each add a ticket
                // view, a dashed divider, a face-price view and a gray line, and i=2 adds only its
                // ticket view.
                if (isfacePrcs) {
                    ticketInfo.addView(getDividerView());
                    FlowParamView facePrcsView = getFacePrcInfoView(leftMargin);
                    facePrcsView.setDatas(facePrcs.get(i));
                    ticketInfo.addView(facePrcsView);
                    // The gray line is skipped after the face-price group of the last ticket
                    // group.
                    if (i < ticketsSize - 1) {
                        ticketInfo.addView(getFacePrcsBottomDividerView(leftMargin));
                    }
                }
            }
        }
    }

    /**
     * Ticket groups take the title width from the list and use leftMargin on both sides.
     */
    private FlowParamView getTickeiInfoView(int titleWidth, int leftMargin, int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(leftMargin, topMargin, leftMargin, 0);
        FlowParamView ticketView = new FlowParamView(getContext());
        int dividerHight = getResources().getDimensionPixelOffset(R.dimen.d5);
        int groupItemSpace = getResources().getDimensionPixelOffset(R.dimen.d2);
        int imgHeight = getResources().getDimensionPixelOffset(R.dimen.d14);
        ticketView.setDividerHight(dividerHight);
        ticketView.setTitleTextStyle(R.style.TicketInfoText);
        ticketView.setContentTextStyle(R.style.TicketInfoText);
        ticketView.setItemAlign(1);
        ticketView.setGroupItemSpace(groupItemSpace);
        ticketView.setmTitleImgSize(imgHeight, imgHeight);
        ticketView.setTitleWidth(titleWidth);
        ticketView.setItemSpace(getResources().getDimensionPixelOffset(R.dimen.d10));
        ticketView.setLayoutParams(lp);
        return ticketView;
    }

    /**
     * Full-width dashed line, d1 tall, placed d16 below the ticket group above it.
     */
    private View getDividerView() {
        View v = new View(getContext());
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int hight = getResources().getDimensionPixelOffset(R.dimen.d1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, hight);
        lp.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.d16), 0, 0);
        v.setLayoutParams(lp);
        v.setBackgroundResource(R.drawable.line_dash);
        return v;
    }

    /**
     * 票面价区块底部分隔线
     */
    private View getFacePrcsBottomDividerView(int leftMargin){
        // Height is density times 0.5, truncated: density 1.5 gives 0.75, so 0px, while density 3
        // gives 1px.
        View v = new View(getContext());
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int hight = (int) (getResources().getDisplayMetrics().density* 0.5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, hight);
        lp.setMargins(leftMargin, 0, leftMargin, 0);
        v.setLayoutParams(lp);
        v.setBackgroundResource(R.color.gray_e3);
        return v;
    }

    /**
     * Stacks its items vertically with hairline dividers that have d12 above and below, and uses
     * d12 as its own top and bottom margin.
     */
    private FlowParamView getFacePrcInfoView(int leftMargin) {

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.d12);
        int bottomMargin = topMargin;
        FlowParamView fpv = new FlowParamView(getContext());
        int dividerHight = (int) (getResources().getDisplayMetrics().density* 0.5);
        fpv.setDividerHight(dividerHight);
        fpv.setDividerMargin(0, topMargin, 0, topMargin);
        fpv.setDividerColor(getResources().getColor(R.color.gray_e3));
        fpv.setTitleTextStyle(R.style.TicketInfoGroupTitle);
        fpv.setContentTextStyle(R.style.TicketInfoGroupContent);
        fpv.setItemAlign(0);
        fpv.setOrientation(LinearLayout.VERTICAL);
        lp.setMargins(leftMargin, topMargin, leftMargin, bottomMargin);
        fpv.setLayoutParams(lp);
        return fpv;
    }

    /**
     * Data for one entry; the two group lists are matched by index, and either may be null.
     */
    public interface ITicketInfoInterface {
        String getActName();

        List<List<? extends KVInterdace>> getTcketInfo();

        List<List<? extends KVInterdace>> getFacePrcInfo();
    }

    /**
     * Kept only in source, so lint can check setStyle arguments against the four constants at
     * build time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STYLE_NONE, STYLE_LINE, STYLE_SERIAL_NUMBER, STYLE_TRANSPARENT})
    public @interface TicketInfoViewStyle {
    }
}
