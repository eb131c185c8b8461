/*
 * Wraps every subclass layout in a FrameLayout created in onCreateView, so subclasses can swap
 * their content after onCreateContent without replacing the fragment's root view.
 */
package base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 子类在 onCreateContent 中用 setContentLayout 指定布局，再用 findView 查找控件
 */
public abstract class BaseFragment2 extends Fragment {

    private LayoutInflater inflater;
    private FrameLayout contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for setContentLayout, which may run later than this call.
        this.inflater = inflater;
        contentView = new FrameLayout(getActivity());
        onCreateContent(savedInstanceState);
        return contentView;
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void setContentLayout(int layoutId) {
        // Clears any earlier layout, so repeated calls replace the content rather than stack it.
        contentView.removeAllViews();
        inflater.inflate(layoutId, contentView, true);
    }

    /**
     * Works only after onCreateView has created the wrapper, and searches only inside it.
     */
    protected View findView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * 列表滚动状态变化时回调，子类按需复写
     */
    public void onScrollStateChanged(int scrollState) {
    }
}
