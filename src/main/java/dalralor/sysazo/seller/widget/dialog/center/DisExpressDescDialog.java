/*
 * Joins each delivery way from the stored distribution parameters as "name：description" into one
 * text, with a blank line only between entries, and shows it in a prompt with a single button that
 * closes it. With no stored parameters or no delivery ways, the prompt has empty content.
 */
package dalralor.sysazo.seller.widget.dialog.center;

import dalralor.sysazo.seller.model.entity.distribution.DisSysParamsResponse;
import dalralor.sysazo.seller.utils.shared.DisSysParamsSharedUtils;
import dalralor.sysazo.seller.widget.dialog.PromptBuilder;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Explains the delivery ways of distribution, one a paragraph, as the distribution parameters
 * describe them.
 */
public class DisExpressDescDialog {

    private final Dialog dialog;

    public DisExpressDescDialog(Activity activity) {
        StringBuilder content = new StringBuilder();
        DisSysParamsResponse params = DisSysParamsSharedUtils.getInstance().getDisSysParms();
        if (params != null && params.getExpress() != null) {
            for (DisSysParamsResponse.Express express : params.getExpress()) {
                if (content.length() > 0) {
                    content.append("\n\n");
                }
                // A null description adds nothing after the colon; a null name is appended as the
                // text "null", as StringBuilder does.
                content.append(express.getName()).append("：").append(express.getDesc() == null ? "" : express.getDesc());
            }
        }
        // The button's listener needs the dialog that build() has not returned yet, so a final
        // one-element array captured by the listener holds it once built.
        final Dialog[] built = new Dialog[1];
        built[0] = new PromptBuilder(activity)
                .setPromptTitle("交易方式说明")
                .setPromptContent(content)
                .addButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        built[0].dismiss();
                    }
                })
                .build();
        dialog = built[0];
    }

    public void show() {
        dialog.show();
    }
}
