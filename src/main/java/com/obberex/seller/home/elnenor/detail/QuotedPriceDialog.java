/*
 * Dialog that collects a brand, a price and a remark for the tender tid and submits them. The
 * constructor builds and sizes the window at once, so show() can follow directly. Confirm checks
 * the price, sends the fields through SellerApi.addTenderOffer with the stored account and app
 * key, toasts the server message and closes only on a success code; cancel, back and a touch
 * outside close it without sending.
 */
package com.obberex.seller.home.elnenor.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.HttpResultObj;
import com.obberex.seller.bean.Tender;

import api.SellerApi;

import callback.ContextCallback;

import http.HttpRequest;

import util2.PrefsUtils;
import util2.ToastUtils;

/**
 * 类描述：报价
 */
public class QuotedPriceDialog extends Dialog implements DialogInterface.OnShowListener, View.OnClickListener{
  private Context context;
  private View contentView;
  private EditText brandEdit, priceEdit, backupEdit;
  private TextView textSizeView;
  private Button confirmButton;
  private Button cancelButton;
  private String brand;
  private String backup;
  private String tid;

  /**
   * The context must be an Activity, since initView casts it to read the screen size.
   */
  public QuotedPriceDialog(Context context, String tid) {
    super(context, R.style.dialogStyle);
    this.context = context;
    this.tid = tid;
    initView();
  }

  private void initView() {
    // Android requires window features to be requested before setContentView, so this call comes
    // first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.dialog_home_grab_order_quoted_price, null);
    brandEdit = (EditText) contentView.findViewById(R.id.edt_brand);
    priceEdit = (EditText) contentView.findViewById(R.id.edt_price);
    backupEdit = (EditText) contentView.findViewById(R.id.edt_backup);
    textSizeView = (TextView) contentView.findViewById(R.id.tv_text_size);
    confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
    cancelButton = (Button) contentView.findViewById(R.id.btn_cancle);
    cancelButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    setContentView(contentView);
    // Sized after setContentView: width is 90% of the screen, so a 1080-pixel-wide display gives
    // 972 pixels.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    params.width = (int) (dm.widthPixels * 0.9);
    getWindow().setAttributes(params);
    getWindow().setGravity(Gravity.CENTER);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    setOnShowListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_confirm:
        // TextUtils.isEmpty tests only for length zero, so a price made of spaces passes and is
        // sent untrimmed.
        if (TextUtils.isEmpty(priceEdit.getText())) {
          ToastUtils.showMessageToast(context, "报价不能为空");
          return;
        }
        // Taken from the boxes on every submit; null is sent for a box that is empty.
        if (!TextUtils.isEmpty(brandEdit.getText())) {
          brand = brandEdit.getText().toString();
        } else {
          brand = null;
        }
        if (!TextUtils.isEmpty(backupEdit.getText())) {
          backup = backupEdit.getText().toString();
        } else {
          backup = null;
        }
        submitQuote(brand, priceEdit.getText().toString(), backup);
        break;
      case R.id.btn_cancle:
        dismiss();
        break;
    }
  }

  @Override
  public void onShow(DialogInterface dialog) {

  }

  /**
   * Argument order to addTenderOffer is tid, price, brand, remark; brand and remark may be null.
   */
  private void submitQuote(String brand, String price, String backup) {
    SellerApi.addTenderOffer(PrefsUtils.getAccount(context), PrefsUtils.getAppKey(context),
        tid, price, brand, backup, new ContextCallback<Tender>(context) {

          // On a network failure only a toast appears and the dialog stays open, keeping the typed
          // values for another try.
          @Override public void onError(HttpRequest request, Exception e) {
            ToastUtils.showMessageToast(context, "请求失败");
          }

          @Override public void onResponse(HttpResultObj<Tender> response) {
            // Any non-null reply shows the server message; a failure code leaves the dialog open
            // so the values can be edited and resent.
            if (response != null) {
              ToastUtils.showMessageToast(context, response.getMessage());
              if (response.getSuccess() == 0) { //如果报价成功，手动关闭
                dismiss();
              }
            } else {
              ToastUtils.showMessageToast(context, "服务器出错啦");
            }
          }
        });
  }
}
