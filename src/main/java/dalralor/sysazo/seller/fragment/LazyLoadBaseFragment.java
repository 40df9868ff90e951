/*
 * Holds back a subclass's lazyLoad until the fragment is both marked visible through
 * setUserVisibleHint and has its view built, and runs it at most once per root view.
 * onCreateRootView builds the root view only once, and later onCreateView calls reuse it. If the
 * visible hint comes before the view exists, onVisible sets isCanPreparedLoad, and onCreateView
 * then calls onVisible again.
 */
package dalralor.sysazo.seller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的基类Fragment
 */
public abstract class LazyLoadBaseFragment extends BaseFragment {
    /**
     * 标志位，标志已经初始化完成
     */
    protected boolean isPrepared;
    /**
     * 是否已经加载过
     */
    protected boolean hasLoadedOnce;
    protected boolean isCanPreparedLoad;

    protected boolean isVisible;
    protected View rootView;

    public View getRootView() {
        return rootView;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isHasLoadedOnce() {
        return hasLoadedOnce;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view and resets the load flags; later calls return the
        // cached view unchanged.
        if (rootView == null) {
            rootView = onCreateRootView(inflater, container, savedInstanceState);
            isPrepared = true;
            //初始化的时候去掉懒加载
            hasLoadedOnce = false;
            getArguments();
            // Example: the hint true comes first, so onVisible sets isCanPreparedLoad to true,
            // because isPrepared is false, and skips the load; here isPrepared is now true, so
            // onVisible runs lazyLoad.
            if (isCanPreparedLoad) {
                onVisible();
            }
        }

        //复用的rootView需先从原父布局移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the reused view must be detached from its old
        // container before the framework adds it again.
        if (parent != null)
            parent.removeView(rootView);
        return rootView;
    }

    protected abstract View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            // 可见
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected abstract void lazyLoad();

    protected void onVisible() {
        //视图未准备好时记下，待onCreateView中再执行一次
        isCanPreparedLoad = !isPrepared;
        if (isVisible && isPrepared && !hasLoadedOnce) {
            // The flag is set before lazyLoad runs, so a call to onVisible from inside lazyLoad
            // does not load a second time.
            hasLoadedOnce = true;
            lazyLoad();
        }
    }

    protected void onInvisible() {
    }

}
