/*
 * Shared base for fragments: onCreateView inflates getLayoutId and binds the optional header
 * views, onActivityCreated calls initViews, and onDestroyView releases the bindings so a later
 * view can be bound again.
 */
package com.obberex.seller.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.obberex.seller.R;

public abstract class BaseFragment extends Fragment {
    @Nullable
    @BindView(R.id.tv_back)
    TextView mLeftBtn;

    @Nullable
    @BindView(R.id.tv_title)
    TextView mTvTitleName;

    @Nullable
    @BindView(R.id.tv_more)
    TextView mRightBtn;

    private Unbinder mUnbinder;

    /**
     * 0 falls back to Fragment's default onCreateView, which returns null, so there is no view and
     * no binding.
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View view;
        if (layoutId == 0) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // Not attached to the container here; the fragment manager adds the returned view
            // itself.
            view = inflater.inflate(layoutId, container, false);
            mUnbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Nulled so that a second onDestroyView does not unbind twice, which would throw.
            mUnbinder = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists and is bound.
        initViews();
    }

    protected void setTitle(String title) {
        if (mTvTitleName != null) {
            mTvTitleName.setText(title);
        }
    }

    @Optional
    @OnClick(R.id.tv_back)
    void back() {
        goBack();
    }

    @Optional
    @OnClick(R.id.tv_more)
    void more() {
        onMoreClick();
    }

    /**
     * The default back action closes the whole hosting activity, not just this fragment.
     */
    protected void goBack() {
        getActivity().finish();
    }

    protected void onMoreClick() {
    }
}
