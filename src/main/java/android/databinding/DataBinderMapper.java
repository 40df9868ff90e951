package android.databinding;

import dalralor.sysazo.seller.R;
import dalralor.sysazo.seller.databinding.ActivityReviseBinding;

import android.view.View;

/**
 * Maps the app's data-bound layouts to their binding classes for DataBindingUtil (what the data
 * binding compiler generates; written out here).
 */
class DataBinderMapper {

    /**
     * The app's minSdkVersion; ViewDataBinding reads it to decide how views keep their binding.
     */
    static final int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_revise) {
            return new ActivityReviseBinding(bindingComponent, view);
        }
        return null;
    }

    /**
     * No data-bound layout has a merge root, so none binds to several views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return "layout/activity_revise_0".equals(tag) ? R.layout.activity_revise : 0;
    }

    /**
     * The bindings have no variables, so the only BR id is 0 (_all).
     */
    String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
