/*
 * Binds BaseActivity's three optional header views and their click handlers, and undoes all of it
 * in unbind. ButterKnife.bind creates one instance for the activity and returns it as the
 * Unbinder.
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

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  private View backClickView;
  private View moreClickView;

  @UiThread
  public BaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each view may be absent; a missing one leaves its field null and gets no listener.
    View backView = source.findViewById(R.id.tv_back);
    target.leftBtn = Utils.castView(backView, R.id.tv_back, "field 'leftBtn'", TextView.class);
    if (backView != null) {
      backClickView = backView;
      // Clicks go through ButterKnife's debouncing listener and then on to the target's back
      // method.
      backView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.back();
        }
      });
    }
    target.titleName = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleName'", TextView.class);
    View moreView = source.findViewById(R.id.tv_more);
    target.rightBtn = Utils.castView(moreView, R.id.tv_more, "field 'rightBtn'", TextView.class);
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
    // A second call throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled and listeners removed, so neither the target nor the views keep references
    // to each other.
    target.leftBtn = null;
    target.titleName = null;
    target.rightBtn = null;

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
