/*
 * Shows a centered pop-up where a seller enters a freight amount for one order and sends it to the
 * server. The constructor builds the whole dialog at once. It sizes the window, wires the two
 * buttons and fills the read-only fields from the first entry of the order detail data, so that
 * data must hold at least one entry. Callers then call show(). The confirm button runs
 * submitFreight, which checks the input, sends it through SellerApi with the stored account and
 * app key, and dismisses the dialog only on success.
 */
package com.obberex.seller.order;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.OrderDetailEntity;

import api.SellerApi;

import http.HttpRequest;

import callback.ActionCallback;

import util2.PrefsUtils;
import util2.ToastUtils;

public class AddLogisticsDialog {
    /**
     * Kept so the confirm path can reach the application context for toasts and hand the activity
     * to the request callback.
     */
    private Activity activity = null;
    private Dialog dialog = null;
    private EditText freightEdit;
    private TextView cancelView, confirmView, nameView, priceView, amountView, depotAddressView, addressView, deliveryTypeView;

    public AddLogisticsDialog(Activity activity, OrderDetailEntity orderDetailEntity, final String orderId) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.layout_dialog_add_logistics);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        // Width is 90% of the screen, truncated by the int cast; a 1081-pixel-wide display gives
        // 972.9, so 972 pixels.
        lp.width = (int) (d.widthPixels * 0.9);
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setGravity(Gravity.CENTER);
        // The back key and taps outside the window close the dialog, as well as the cancel button.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        freightEdit = (EditText) dialog.findViewById(R.id.edt_logistic_money);

        cancelView = (TextView) dialog.findViewById(R.id.tv_canser);
        confirmView = (TextView) dialog.findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderId is captured from the constructor, so every confirm posts for the same
                // order.
                submitFreight(orderId);
            }
        });

        nameView = (TextView) dialog.findViewById(R.id.tv_name);
        priceView = (TextView) dialog.findViewById(R.id.tv_price);
        amountView = (TextView) dialog.findViewById(R.id.tv_amount);
        depotAddressView = (TextView) dialog.findViewById(R.id.tv_depot_address);
        addressView = (TextView) dialog.findViewById(R.id.tv_address);
        deliveryTypeView = (TextView) dialog.findViewById(R.id.tv_delivery_type);

        nameView.setText(orderDetailEntity.getData().get(0).getBrand() + "·" + orderDetailEntity.getData().get(0).getSearch_keyword());

        priceView.setText("单价：" + orderDetailEntity.getData().get(0).getUnit_price());

        amountView.setText("数量：" + orderDetailEntity.getData().get(0).getQuantity());

        depotAddressView.setText("仓库：" + orderDetailEntity.getData().get(0).getDepot_address());

        addressView.setText("收货地址：" + orderDetailEntity.getData().get(0).getAddress());

        // Concatenating with an empty string turns the stored freight into text, so the field
        // opens with the current amount ready to edit.
        freightEdit.setText(orderDetailEntity.getData().get(0).getFreight() + "");

        // 根据delivery_type来显示
        freightEdit.requestFocus();
        // delivery_type arrives as a string and is parsed to an int; any value outside 1 to 3
        // leaves the label with whatever text the layout gives it.
        switch (Integer.parseInt(orderDetailEntity.getData().get(0).getDelivery_type())) {
            case 1:
                deliveryTypeView.setText("配送方式：含税自提");
                break;
            case 2:
                deliveryTypeView.setText("配送方式：市内送货");
                break;
            case 3:
                deliveryTypeView.setText("配送方式：送货卸货");
                break;
            default:
                break;
        }
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        // hide() dismisses the window but keeps the Dialog, so a later show() reuses the same views and input.
        dialog.dismiss();
    }

    private void submitFreight(String orderId) {
        // Only an empty field is rejected; the text is sent as typed, with no number check on this
        // side.
        if (TextUtils.isEmpty(freightEdit.getText())) {
            ToastUtils.showMessageToast(activity.getApplicationContext(), "请输入物流费");
            return;
        }

        // Sends account, app key, order ID and freight text in that order; the dialog is dismissed
        // only from the success callback.
        SellerApi.changeOrderDiscount(
                PrefsUtils.getAccount(activity.getApplicationContext()),
                PrefsUtils.getAppKey(activity.getApplicationContext()),
                orderId,
                freightEdit.getText().toString(),
                new ActionCallback(activity) {
                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        // On failure the dialog stays open with the typed amount, so the seller
                        // can confirm again.
                        ToastUtils.showMessageToast(activity.getApplicationContext(), "失败");
                    }

                    @Override
                    public void onSuccess(String message) {
                        ToastUtils.showMessageToast(activity.getApplicationContext(), "成功");
                        hide();
                    }
                }
        );
    }
}
