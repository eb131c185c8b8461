/*
 * Shows a pickup sheet for one order. initView takes the Order from the intent extras, sends a
 * seller pick request for its id and sets the title. The reply comes back to onResponse under
 * REQUESTCODE_SELLERPICK. A successful reply fills the name, plate, phone, quantity, date and
 * paid-amount views from the first OrderDelivery record.
 */
package com.obberex.seller.home;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Order;

import http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import api.SellerApi;

import inject.ContentView;
import inject.ViewInject;

import task.RequestTask;

import util2.PrefsUtils;
import util2.ToastUtils;

/**
 * @description: 提货单界面
 */
@ContentView(R.layout.activity_bill_lading)
public class BLadingActivity extends BaseActivity implements RequestTask.ApiListener{

    @ViewInject
    private ImageView iv_back;
    /**
     * Only tv_title is set when the screen opens; the other views stay as laid out until a
     * successful pick reply fills them.
     */
    private TextView tv_title, tv_name, tv_car_no, tv_mobile, tv_num, tv_take_date, tv_money;

    public static final String EXTRAS_ORDER = "EXTRAS_ORDER";
    /**
     * Handed to RequestTask and matched again in onResponse's switch, so the pick reply is told
     * apart from other request codes.
     */
    private static final int REQUESTCODE_SELLERPICK = 100;//订单提货码

    //order obj
    private Order order;
    /**
     * Holds strings copied from the reply's OrderDelivery object; they are assigned only on a
     * successful reply.
     */
    private String plate_number, recipient, mobile, price, quantity, takeDate;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        // The order must arrive under EXTRAS_ORDER, because submitPick reads order.id straight
        // after.
        if(getIntent().getExtras() != null){
            order = (Order) getIntent().getExtras().get(EXTRAS_ORDER);
        }
        submitPick();
        showTitle();
    }

    private void submitPick() {
        // Sends the stored account and app key with the order id, and passes this activity as the
        // RequestTask listener so the reply reaches onResponse.
        SellerApi.sellerPick(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this),
                order.id, order.id, new RequestTask(this, true, REQUESTCODE_SELLERPICK, this));
    }

    private void showTitle() {
        tv_title.setText("提货单");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onResponse(String response, int requestCode) {
        switch (requestCode) {
            case REQUESTCODE_SELLERPICK:
                try {
                    JSONObject jObjAll = new JSONObject(response);
                    String message = jObjAll.getString("message");
                    // A success value of 0 takes the data branch; any other value only shows the
                    // server's message as a toast.
                    if(jObjAll.getInt("success") == 0) {
                        // Only the first element of the data array is read. A missing key or an
                        // empty array throws JSONException, which leaves every view unchanged.
                        JSONObject jObj = jObjAll.getJSONArray("data").getJSONObject(0).getJSONObject("OrderDelivery");
                        plate_number = jObj.getString("plate_number"); //车牌号
                        recipient = jObj.getString("recipient"); //提货人
                        mobile = jObj.getString("mobile"); //手机号
                        price = jObj.getString("price"); //单价
                        quantity = jObj.getString("quantity"); //数量
                        takeDate = jObj.getString("take_date"); //提货日期

                        tv_num.setText(quantity);
                        tv_name.setText(recipient);
                        tv_car_no.setText(plate_number);
                        tv_mobile.setText(mobile);
                        // TextUtils.isEmpty is true for both null and "", and either case shows an
                        // empty date.
                        tv_take_date.setText(TextUtils.isEmpty(takeDate) ? "" : takeDate);

                        // The price goes inside a red font tag that Html.fromHtml turns into
                        // styled text; for example, price 12.5 shows the amount "12.5元" in red
                        // after the label.
                        String text = "已支付：<font color=\"#FF0000\">" + price + "元</font>";
                        tv_money.setText(Html.fromHtml(text));
                    } else {
                        ToastUtils.showToast(this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(HttpRequest request, Exception ex) {

    }

}
