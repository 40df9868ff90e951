/*
 * Lazily keeps one shared instance that builds, shows and returns a cancelable ConfirmDialog with
 * the given title and extra view.
 */
package dalralor.sysazo.seller.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.view.View;

public class ProcessDialog {

	private static ProcessDialog processDialog;

	public static ProcessDialog instance() {
		if (processDialog == null) {
			processDialog = new ProcessDialog();
		}
		return processDialog;
	}

	public ConfirmDialog processDialog(Context context, String title, View expandView) {
		// An Application context is refused because a dialog window needs an Activity.
		if (context instanceof Application) {
			throw new RuntimeException("Context can't Application");
		}

		ConfirmDialog confirmDialog = null;
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
		builder.setTitle(title);
		builder.addExpandView(expandView);
		builder.setCancelable(true);
		confirmDialog = builder.create();
		if (!confirmDialog.isShowing()) {
			confirmDialog.show();
		}
		return confirmDialog;
	}
}
