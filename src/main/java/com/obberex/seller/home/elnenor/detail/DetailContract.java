/*
 * Pairs the detail screen with its presenter: the view calls loadDetail, submitQuote and
 * startCountdown, and the presenter answers through the View2 show methods; View2's accept can
 * swap in a presenter.
 */
package com.obberex.seller.home.elnenor.detail;

import com.obberex.seller.SimpleCallback;
import com.obberex.seller.ValueCallback;
import com.obberex.seller.bean.OfferDetail;

/**
 * 类描述：抢单详情
 */
public interface DetailContract {
  interface Presenter extends SimpleCallback {
    void loadDetail();
    void submitQuote();
    void startCountdown(String endTime);
  }

  interface View2 extends ValueCallback<Presenter> {
    void showOfferDetail(OfferDetail offerDetail);
    void showQuoteDialog(String tid);
    void showToast(String toast);
    void showCountdown(String lastTime);
    void showError();
    void showLoading();
    void hideLoading();
  }
}
