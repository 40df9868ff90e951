package android.databinding;

/**
 * The binding component that DataBindingUtil hands to bindings. The app's layouts use no binding
 * adapters, so it has nothing to supply.
 */
public interface DataBindingComponent {
}
