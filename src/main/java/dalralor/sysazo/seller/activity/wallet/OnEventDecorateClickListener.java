/*
 * Wraps a click listener so each click first reports eventId through UMengEventUtils, with params
 * when they were given, and then passes the click on to the wrapped listener.
 */
package dalralor.sysazo.seller.activity.wallet;

import dalralor.sysazo.seller.utils.UMengEventUtils;

import android.view.View;

import java.util.Map;

public class OnEventDecorateClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;
    private final String eventId;
    private final Map<String, String> params;

    public OnEventDecorateClickListener(String eventId, View.OnClickListener listener) {
        this(eventId, null, listener);
    }

    public OnEventDecorateClickListener(String eventId, Map<String, String> params,
                                        View.OnClickListener listener) {
        this.eventId = eventId;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (params != null) {
            UMengEventUtils.onEvent(v.getContext(), eventId, params);
        } else {
            UMengEventUtils.onEvent(v.getContext(), eventId);
        }

        // With a null listener, the wrapper only reports the event.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
