package dalralor.sysazo.seller.fragment;

/**
 * A fragment that loads its data only once it is shown in a pager: lazyLoad runs each time it
 * becomes visible, and the subclass checks that its view is ready.
 */
public abstract class LazyLoadFragment extends BaseFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
