/*
 * Loads one offer detail by tid from SellerApi, drives the view's loading and error states, and
 * turns an end date into a countdown string. The view calls loadDetail once, then calls
 * startCountdown each second after showOfferDetail; submitQuote only hands tid back to the view to
 * open the quote dialog.
 */
package com.obberex.seller.home.elnenor.detail;

import com.obberex.seller.bean.HttpResultObj;
import com.obberex.seller.bean.OfferDetail;

import api.SellerApi;

import callback.QuotesListCallback;

import http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import util2.DateUtils;

public class DetailPresenter implements DetailContract.Presenter {
  private DetailContract.View2 view;
  private String token, userId, tid;

  public DetailPresenter(String token, String userId, String tid, DetailContract.View2 view) {
    this.view = view;
    this.token = token;
    this.userId = userId;
    this.tid = tid;
  }

  @Override
  public void run() {

  }

  @Override public void loadDetail() {
    // Loading shows before the request, and each outcome replaces it: hideLoading on success,
    // showError plus a toast otherwise.
    view.showLoading();
    SellerApi.getOfferDetail(token, userId, tid, new QuotesListCallback<OfferDetail>() {

      @Override public void onError(HttpRequest request, Exception e) {
        view.showError();
        view.showToast("请求失败");
      }

      @Override public void onResponse(HttpResultObj<OfferDetail> response) {
        if (response != null) {
          // Success code is 0; only the first entry of data is shown, so an empty list is shown
          // as an error.
          if (response.getSuccess() == 0 && response.getData() != null
              && !response.getData().isEmpty()) {
            view.hideLoading();
            OfferDetail offerDetail = response.getData().get(0);
            view.showOfferDetail(offerDetail);
          } else {
            view.showError();
            view.showToast(response.getMessage());
          }
        } else {
          view.showError();
          view.showToast("服务器出错啦");
        }
      }
    });
  }

  @Override public void submitQuote() {
    view.showQuoteDialog(tid);
  }

  @Override public void startCountdown(String dateStr) {
    // Time left until the end of the closing day
    String endTime = dateStr.trim() + " 24:00:00";
    long[] diff = DateUtils.getDurationBetweenDates(endTime,
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    String format = diff[0] + "天" + diff[1] + "时" + diff[2] + "分" + diff[3] + "秒";
    format = diff[0] + "天" + diff[1] + "小时";
    // diff holds days, hours, minutes and seconds, as the labels show; each later check implies
    // the earlier one, so the widest nonzero unit wins. With {2,5,30,10} the text stays "2天5小时",
    // {0,3,15,20} gives "3时15分钟", {0,0,4,9} gives "4分9秒钟" and {0,0,0,7} gives "7秒钟".
    if (0 == diff[0]) {
      format = diff[1] + "时" + diff[2] + "分钟";
    }
    if (0 == diff[0] && 0 == diff[1]) {
      format = diff[2] + "分" + diff[3] + "秒钟";
    }
    if (0 == diff[0] && 0 == diff[1] && 0 == diff[2]) {
      format = diff[3] + "秒钟";
    }
    view.showCountdown(format);
  }
}
