/*
 * Wires BaseFragment's optional header views into its fields and routes their clicks to back and
 * more. BaseFragment keeps the instance as its Unbinder and calls unbind when its view is
 * destroyed.
 */
package com.obberex.seller.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obberex.seller.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {
  protected T target;

  private View backClickView;
  private View moreClickView;

  @UiThread
  public BaseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Looked up in the inflated fragment view; when an id is missing, the field stays null and no
    // listener is attached.
    View backView = source.findViewById(R.id.tv_back);
    target.mLeftBtn = Utils.castView(backView, R.id.tv_back, "field 'mLeftBtn'", TextView.class);
    if (backView != null) {
      backClickView = backView;
      // ButterKnife's debouncing listener forwards the click to back.
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.back();
        }
      });
    }
    target.mTvTitleName = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'mTvTitleName'", TextView.class);
    View moreView = source.findViewById(R.id.tv_more);
    target.mRightBtn = Utils.castView(moreView, R.id.tv_more, "field 'mRightBtn'", TextView.class);
    if (moreView != null) {
      moreClickView = moreView;
      moreView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.more();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeftBtn = null;
    target.mTvTitleName = null;
    target.mRightBtn = null;

    // Removing the listeners drops the anonymous classes that hold the fragment.
    if (backClickView != null) {
      backClickView.setOnClickListener(null);
      backClickView = null;
    }
    if (moreClickView != null) {
      moreClickView.setOnClickListener(null);
      moreClickView = null;
    }

    this.target = null;
  }
}
