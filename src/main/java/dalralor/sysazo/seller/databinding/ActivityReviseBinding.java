package dalralor.sysazo.seller.databinding;

import dalralor.sysazo.seller.R;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Binding of activity_revise (as the data binding compiler would generate it): the layout has no
 * variables, only the container that ReviseActivity puts its form fragment in.
 */
public class ActivityReviseBinding extends ViewDataBinding {

    public final FrameLayout container;

    public ActivityReviseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        container = (FrameLayout) root.findViewById(R.id.container);
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
