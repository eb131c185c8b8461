/*
 * Shows the details of one order to the seller. initView reads the order id, a second id and a
 * status code from the launching Intent, then loadOrderDetail fetches the order through SellerApi
 * and parses the JSON reply with Gson into OrderDetailEntity. Every field shown is taken from the
 * first element of the entity's data list. The delivery type in the reply decides which rows are
 * shown: "1" is self pickup, and "2" or "3" is delivery. The status from the Intent, not from the
 * reply, picks the title, the pay-time row and the one bottom action bar left visible once
 * hideBottomBars has cleared the others.
 */
package com.obberex.seller.order;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.OrderDetailEntity;
import com.obberex.seller.view.PhoneCallDialog;
import com.google.gson.Gson;

import api.SellerApi;
import callback.ActionCallback;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import util2.ToastUtils;

@ContentView(value = R.layout.activity_my_order_detail)
public class OrderDetailActivity extends BaseActivity {

    @ViewInject
    private ImageView tv_order_detail_tel;

    private TextView tv_title;
    private TextView tv_address, tv_logistics_mode, tv_self_remain_amount, tv_self_remain_pay;
    private TextView tv_product_name, tv_unit_price, tv_product_amount, tv_order_no;
    private TextView tv_order_time, tv_order_pay_time,tv_pay_type;
    private TextView tv_status_title, tv_product_price, tv_discount_money;
    private TextView tv_one_title, tv_one_price;
    private TextView tv_two_title, tv_two_price;

    @ViewInject
    private ImageView iv_back;

    private LinearLayout ll_pay_time_type;

    /**
     * Status code from the Intent. In the self-pickup flow it is read as 1 for awaiting payment, 2
     * for under review, 3 to 5 for awaiting pickup and 6 for done. In the delivery flow it is read
     * as 1 for awaiting payment, 2 for under review, 3 for awaiting shipment and 5 for done.
     */
    private int mStatus; // 订单状态
    private String mOrderId; // 订单编号
    /**
     * Passed unchanged to AddLogisticsDialog when the seller taps the remind button.
     */
    private String mId; // id

    private RelativeLayout rl_one, rl_two, rl_bottom, rl_outer;

    private Button btn_order_self_record, btn_remind_seller, btn_self_delivery_record;

    /**
     * One bar per order stage. Each status branch first hides all of them through hideBottomBars
     * and then shows at most one.
     */
    private RelativeLayout rl_bottom_both_pay,
            rl_bottom_both_verify,
            rl_bottom_send_receive,
            rl_bottom_self_receive,
            rl_bottom_send_done,
            rl_bottom_self_done,
            rl_bottom_logistics;

    /**
     * Keys for the three Intent extras read in initView. The pickup-record buttons write the order
     * id under the literal "extra_order_id", which equals this constant.
     */
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_STATUS = "extra_status";

    /**
     * Dispatches by view id. The back arrow closes the screen and the phone icon opens a
     * PhoneCallDialog. Ids not matched here are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_order_detail_tel:
                PhoneCallDialog callDialong = new PhoneCallDialog(this);
                callDialong.showDialog();

                break;
        }
    }

    // 隐藏所有底部操作栏
    private void hideBottomBars() {
        // Only these seven bars are hidden. The rl_bottom container is not touched here, so the
        // delivery statuses 3 and 5 hide it separately.
        rl_bottom_logistics.setVisibility(View.GONE);
        rl_bottom_both_pay.setVisibility(View.GONE);
        rl_bottom_both_verify.setVisibility(View.GONE);
        rl_bottom_send_receive.setVisibility(View.GONE);
        rl_bottom_self_receive.setVisibility(View.GONE);
        rl_bottom_send_done.setVisibility(View.GONE);
        rl_bottom_self_done.setVisibility(View.GONE);
    }

    @Override
    public void initView() {

        setStatusBarColor(this,getResources().getColor(R.color.tabbar_bg));

        // Sets a fixed title, "Order details".
        tv_title.setText("订单详情");
        Intent intent = getIntent();
        //订单id
        mOrderId = intent.getStringExtra(EXTRA_ORDER_ID);
        //进度状态
        mStatus = intent.getIntExtra(EXTRA_STATUS, 0);
        //id
        mId = intent.getStringExtra(EXTRA_ID);

        // Debug logging of the incoming status and order id.
        Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> mstatus= " + mStatus);
        Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> mOrderId= " + mOrderId);

        // Runs only after the three Intent values are stored, because the request and the click
        // listeners read them.
        loadOrderDetail();
    }

    // 请求订单详情并按配送方式和状态展示
    private void loadOrderDetail() {
        // With no order id, no request is sent and the views keep their layout defaults.
        if (mOrderId != null) {
            SellerApi.getOrderDetail(this, mOrderId, new ActionCallback(this) {

                @Override
                public void onFailure(HttpRequest request, Exception e) {
                    // Prints the stack trace and shows a "network request failed" toast. The views
                    // are left unchanged.
                    e.printStackTrace();
                    ToastUtils.showMessageToast(OrderDetailActivity.this, "网络请求失败");
                }

                @Override
                public void onSuccess(String res) {

                    Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> = response" + res);
                    // Declared final so that the anonymous remind-seller listener can capture it
                    // and hand it to AddLogisticsDialog.
                    final OrderDetailEntity entity;
                    Gson gson = new Gson();

                    entity = gson.fromJson(res, OrderDetailEntity.class);
                    // A success value of 0 is treated as a good reply. Any other value skips all
                    // view updates without a message.
                    if (entity.getSuccess() == 0) {
                        String delivery_type = entity.getData().get(0).getDelivery_type();  //配送方式
                        // is_change arrives as a string and is parsed here. Only the delivery flow
                        // reads it, where 1 means freight is still to be confirmed and 2 means
                        // freight is set and payment is due.
                        int isChange = Integer.valueOf(entity.getData().get(0).getIs_change()); //是否变价
                        // Builds the product name as brand and search keyword joined by "・". The
                        // price gets the suffix "元/吨" (yuan per ton) and the quantity gets "吨"
                        // (tons). For example, unit price 500 shows as "500元/吨".
                        tv_product_name.setText(entity.getData().get(0).getBrand() + "・" + entity.getData().get(0).getSearch_keyword());
                        tv_unit_price.setText(entity.getData().get(0).getUnit_price() + "元/吨");
                        tv_product_amount.setText(entity.getData().get(0).getQuantity() + "吨");

                        tv_order_no.setText(entity.getData().get(0).getOrder_num());
                        tv_order_time.setText(entity.getData().get(0).getOrder_created());
                        tv_product_price.setText(entity.getData().get(0).getSum_price() + "元");
                        tv_discount_money.setText(entity.getData().get(0).getDiscount_money() + "元");
                        tv_address.setText(entity.getData().get(0).getAddress());

                        // Self pickup. Any delivery type other than "1", "2" or "3" fills only the
                        // common fields above.
                        if (TextUtils.equals(delivery_type, "1")) {

                            //自提
                            tv_logistics_mode.setText("自提");
                            // Self pickup always shows both amount rows: the discounted order
                            // total and the money still owed (last_money).
                            rl_one.setVisibility(View.VISIBLE);
                            rl_two.setVisibility(View.VISIBLE);
                            tv_one_title.setText("订单总金额");
                            tv_one_price.setText(entity.getData().get(0).getDiscount_sum_price() + "元");
                            tv_two_title.setText("待付款");
                            tv_two_price.setText(entity.getData().get(0).getLast_money() + "元");

                            switch (mStatus) {
                                case 1:
                                    //待付款

                                    tv_status_title.setText("待付款");
                                    // Pay time and pay type are hidden until the order has been
                                    // paid.
                                    ll_pay_time_type.setVisibility(View.GONE);

                                    hideBottomBars();
                                    rl_bottom_both_pay.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    //审核中
                                    tv_status_title.setText("审核中");
                                    ll_pay_time_type.setVisibility(View.VISIBLE);

                                    hideBottomBars();
                                    rl_bottom_both_verify.setVisibility(View.VISIBLE);
                                    tv_order_pay_time.setText(entity.getData().get(0).getPay_created());

                                    // Pay type 1 and 2 each map to a label, and 2 is bank
                                    // transfer. Any other value leaves the label with whatever
                                    // text it already had.
                                    if (entity.getData().get(0).getPay_type() == 1) {
                                        tv_pay_type.setText("白条支付");
                                    } else if (entity.getData().get(0).getPay_type() == 2) {
                                        tv_pay_type.setText("银行卡转账");
                                    }
                                    break;
                                // Statuses 3, 4 and 5 all show the same "awaiting pickup" view in
                                // the self-pickup flow.
                                case 3:
                                case 4:
                                case 5:
                                    //待提货
                                    tv_status_title.setText("待提货");
                                    ll_pay_time_type.setVisibility(View.VISIBLE);

                                    tv_order_pay_time.setText(entity.getData().get(0).getPay_created());
                                    if (entity.getData().get(0).getPay_type() == 1) {
                                        tv_pay_type.setText("白条支付");
                                    } else if (entity.getData().get(0).getPay_type() == 2) {
                                        tv_pay_type.setText("银行卡转账");
                                    }

                                    hideBottomBars();
                                    rl_bottom_self_receive.setVisibility(View.VISIBLE);
                                    // The remaining quantity in tons and the remaining money come
                                    // from last_quantity and last_money.
                                    tv_self_remain_amount.setText(entity.getData().get(0).getLast_quantity() + "吨");
                                    tv_self_remain_pay.setText(entity.getData().get(0).getLast_money() + "元");

                                    //点击提货记录
                                    btn_self_delivery_record.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(OrderDetailActivity.this, TakeGoodsRecordActivity.class);
                                            intent.putExtra("extra_order_id", mOrderId);
                                            startActivity(intent);
                                        }
                                    });
                                    break;
                                case 6:
                                    //已完成
                                    tv_status_title.setText("已完成");
                                    ll_pay_time_type.setVisibility(View.VISIBLE);
                                    tv_order_pay_time.setText(entity.getData().get(0).getPay_created());
                                    if (entity.getData().get(0).getPay_type() == 1) {
                                        tv_pay_type.setText("白条支付");
                                    } else if (entity.getData().get(0).getPay_type() == 2) {
                                        tv_pay_type.setText("银行卡转账");
                                    }


                                    hideBottomBars();
                                    rl_bottom_self_done.setVisibility(View.VISIBLE);


                                    //点击提货记录
                                    btn_order_self_record.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(OrderDetailActivity.this, TakeGoodsRecordActivity.class);
                                            intent.putExtra("extra_order_id", mOrderId);
                                            startActivity(intent);

                                        }
                                    });

                                    break;
                            }

                            // "delivery_type":2/3, 送货

                        } else if (TextUtils.equals(delivery_type, "2") ||
                                TextUtils.equals(delivery_type, "3")) {

                            // Type "2" is delivery without unloading and type "3" is delivery with
                            // unloading.
                            if (TextUtils.equals(delivery_type, "2")) {
                                tv_logistics_mode.setText(" 送货(不含卸)");
                            } else if (TextUtils.equals(delivery_type, "3")) {
                                tv_logistics_mode.setText(" 送货(含卸)");
                            }

                            switch (mStatus) {
                                // Awaiting payment splits on isChange. With 1, freight is unset,
                                // so only the freight row is shown with the placeholder "to be
                                // confirmed", and the logistics bar is shown. With 2, the freight
                                // and the discounted total are shown, and the pay bar is shown.
                                // Any other isChange value changes nothing here.
                                case 1:
                                    //待付款
                                    if (isChange == 1) {
                                        //待确认
                                        tv_status_title.setText("待确定物流");

                                        rl_one.setVisibility(View.VISIBLE);
                                        rl_two.setVisibility(View.GONE);
                                        tv_one_title.setText("物流费");

                                        tv_one_price.setText("待确认");
                                        // The placeholder colour is set only here, as a literal
                                        // ARGB int.
                                        tv_one_price.setTextColor(0xFFFF7802);

                                        ll_pay_time_type.setVisibility(View.GONE);

                                        hideBottomBars();
                                        rl_bottom_logistics.setVisibility(View.VISIBLE);

                                        // Opens AddLogisticsDialog with the parsed entity and mId,
                                        // so the dialog gets the whole reply and does not fetch it
                                        // again.
                                        btn_remind_seller.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AddLogisticsDialog dialog = new AddLogisticsDialog(OrderDetailActivity.this, entity, mId);
                                                dialog.show();
                                            }
                                        });

                                    } else if (isChange == 2) {

                                        //待付款
                                        tv_status_title.setText("待付款");

                                        rl_one.setVisibility(View.VISIBLE);
                                        rl_two.setVisibility(View.VISIBLE);
                                        tv_one_title.setText("物流费");

                                        tv_one_price.setText(entity.getData().get(0).getFreight() + "元");
                                        tv_two_title.setText("订单总金额");
                                        tv_two_price.setText(entity.getData().get(0).getDiscount_sum_price() + "元");
                                        ll_pay_time_type.setVisibility(View.GONE);

                                        hideBottomBars();
                                        rl_bottom_both_pay.setVisibility(View.VISIBLE);

                                    }
                                    break;
                                // Under review. The second row shows pay_bond as the amount paid,
                                // with the time and type of payment.
                                case 2:
                                    //审核中
                                    tv_status_title.setText("审核中");
                                    rl_one.setVisibility(View.VISIBLE);
                                    rl_two.setVisibility(View.VISIBLE);
                                    tv_one_title.setText("物流费");
                                    tv_one_price.setText(entity.getData().get(0).getFreight() + "元");
                                    tv_two_title.setText("已付款");
                                    tv_two_price.setText(entity.getData().get(0).getPay_bond() + "元");

                                    ll_pay_time_type.setVisibility(View.VISIBLE);
                                    tv_order_pay_time.setText(entity.getData().get(0).getPay_created());

                                    if (entity.getData().get(0).getPay_type() == 1) {
                                        tv_pay_type.setText("白条支付");
                                    } else if (entity.getData().get(0).getPay_type() == 2) {
                                        tv_pay_type.setText("银行卡转账");
                                    }
                                    hideBottomBars();
                                    rl_bottom_both_verify.setVisibility(View.VISIBLE);
                                    break;
                                // Awaiting shipment. The rows match the under-review case, but the
                                // whole bottom container is hidden, so no action bar is shown.
                                case 3:
                                    //待发货
                                    tv_status_title.setText("待发货");
                                    rl_one.setVisibility(View.VISIBLE);
                                    rl_two.setVisibility(View.VISIBLE);
                                    tv_one_title.setText("物流费");
                                    tv_one_price.setText(entity.getData().get(0).getFreight() + "元");
                                    tv_two_title.setText("已付款");
                                    tv_two_price.setText(entity.getData().get(0).getPay_bond() + "元");

                                    ll_pay_time_type.setVisibility(View.VISIBLE);
                                    tv_order_pay_time.setText(entity.getData().get(0).getPay_created());
                                    if (entity.getData().get(0).getPay_type() == 1) {
                                        tv_pay_type.setText("白条支付");
                                    } else if (entity.getData().get(0).getPay_type() == 2) {
                                        tv_pay_type.setText("银行卡转账");
                                    }
                                    rl_bottom.setVisibility(View.GONE);
                                    break;
                                // Done. The rows are the same as for awaiting shipment, and the
                                // bottom container is hidden as well.
                                case 5:
                                    //已完成
                                    tv_status_title.setText("已完成");
                                    rl_one.setVisibility(View.VISIBLE);
                                    rl_two.setVisibility(View.VISIBLE);
                                    tv_one_title.setText("物流费");
                                    tv_one_price.setText(entity.getData().get(0).getFreight() + "元");
                                    tv_two_title.setText("已付款");
                                    tv_two_price.setText(entity.getData().get(0).getPay_bond() + "元");

                                    ll_pay_time_type.setVisibility(View.VISIBLE);
                                    tv_order_pay_time.setText(entity.getData().get(0).getPay_created());
                                    if (entity.getData().get(0).getPay_type() == 1) {
                                        tv_pay_type.setText("白条支付");
                                    } else if (entity.getData().get(0).getPay_type() == 2) {
                                        tv_pay_type.setText("银行卡转账");
                                    }
                                    rl_bottom.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }
}
