/*
 * Shows one tender request loaded by a DetailPresenter and keeps its remaining time fresh.
 * initView reads the tid extra and asks the presenter to load, and the presenter calls back
 * showLoading, then showOfferDetail or showError. showOfferDetail fills the fields and starts a
 * once-per-second handler loop that asks the presenter to recompute the countdown, which comes
 * back through showCountdown; onDestroy ends the loop. The quote button goes to the presenter,
 * which opens QuotedPriceDialog through showQuoteDialog.
 */
package com.obberex.seller.home.elnenor.detail;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.OfferDetail;

import inject.ContentView;
import inject.ViewInject;

import util2.DateUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

/**
 * 类描述：投标详情
 */
@ContentView(value = R.layout.activity_grab_order_detail)
public class DetailActivity extends BaseActivity implements DetailContract.View2 {
  private TextView tv_company;
  private TextView tv_ask_time;//询价时间
  private TextView tv_ask_end;//询价截止
  private TextView tv_expect_receive;//期望收货
  private TextView tv_last_time;//剩余时间
  private TextView tv_product_name;//品名
  private TextView tv_brand;//品牌
  private TextView tv_address;//收货地址
  private TextView tv_backup;
  private EmptyLayout empty_layout;
  public final static String EXTRA_TID = "EXTRA_TID";
  @ViewInject private Button btn_quoted_price;
  private String tid;
  private DetailContract.Presenter presenter;
  private OfferDetail offerDetail;

  @Override public void initView() {
    setStatusBarColor(this, getResources().getColor(R.color.tabbar_bg));
    tvTitle.setText("详情");
    // If the intent carries no extras, the exception is printed and tid stays null, and that null
    // goes on to the presenter.
    try {
      tid = getIntent().getExtras().getString(EXTRA_TID);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This assignment is the presenter used below; a later accept() call replaces it.
    presenter = new DetailPresenter(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this), tid, this);
    presenter.loadDetail();
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.btn_quoted_price:
        presenter.submitQuote();
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Drops the pending tick; since each tick schedules the next, this ends the countdown loop
    // once the screen is gone.
    handler.removeMessages(1);
  }

  @Override public void showOfferDetail(OfferDetail offerDetail) {
    this.offerDetail = offerDetail;
    // Status "1" hides the countdown with INVISIBLE, which keeps its layout space; the quote
    // button below shows only for status "0".
    if ("1".equals(offerDetail.getStatus())) {
      tv_last_time.setVisibility(View.INVISIBLE);
    } else {
      tv_last_time.setVisibility(View.VISIBLE);
    }
    tv_company.setText(offerDetail.getDemander());
    tv_ask_time.setText(
        "询价时间：" + DateUtils.reformatDate(offerDetail.getInquiry_time(), "yyyy-MM-dd HH:mm:ss"));
    tv_ask_end.setText("询价截止：" + offerDetail.getEnd_time());
    tv_expect_receive.setText(
        "期望收货：" + DateUtils.reformatDate(offerDetail.getWish_time(), "yyyy-MM-dd HH:mm:ss"));
    tv_product_name.setText(offerDetail.getProduct() + " " + offerDetail.getAmount() + " 吨");
    tv_brand.setText(offerDetail.getBrand());
    tv_address.setText(offerDetail.getAddress());
    tv_backup.setText(offerDetail.getBackup());
    if ("0".equals(offerDetail.getStatus())) {
      btn_quoted_price.setVisibility(View.VISIBLE);
    } else {
      btn_quoted_price.setVisibility(View.GONE);
    }
    // Shows the first countdown at once; the delayed message starts the loop, and offerDetail is
    // already stored when it fires.
    presenter.startCountdown(offerDetail.getEnd_time());
    handler.sendEmptyMessageDelayed(1, 1000);
  }

  // Refreshes the remaining time once per second
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          // Rescheduling before recomputing keeps the one-second chain going while this activity
          // lives.
          handler.sendEmptyMessageDelayed(1, 1000);
          presenter.startCountdown(offerDetail.getEnd_time());
          break;
      }
    }
  };

  @Override public void showError() {
    empty_layout.setErrorType(EmptyLayout.STATE_LOAD_FAILED);
  }

  @Override public void showLoading() {
    empty_layout.setErrorType(EmptyLayout.STATE_LOADING);
  }

  @Override public void hideLoading() {
    empty_layout.hide();
  }

  /**
   * Each call opens a new dialog with this activity as context, which the dialog needs because it
   * casts its context to Activity for screen metrics.
   */
  @Override public void showQuoteDialog(String tid) {
    QuotedPriceDialog quotedPriceDialog = new QuotedPriceDialog(this, tid);
    quotedPriceDialog.show();
  }

  @Override public void showToast(String toast) {
    ToastUtils.showMessageToast(this, toast);
  }

  @Override public void showCountdown(String lastTime) {
    tv_last_time.setText(lastTime);
  }

  @Override public void accept(DetailContract.Presenter presenter) {
    this.presenter = presenter;
  }
}
