/*
 * Shows one product that arrives as JSON in the "json" extra, lets the buyer choose a quantity and
 * a distribution mode, and passes both on to ConfirmOrderActivity. initView parses the product
 * into rp and fills the views from it through showProduct. It then calls loadProductInfo to fetch
 * the server's product record. onSuccess stores that record in prodInfo, shows its delivery data
 * and report images, and copies its logistics, unload, discount and bond fields into rp so they
 * travel with it to the next screen. The distribution-mode listener reads its prices from
 * prodInfo, so until that request succeeds, switching modes changes only DISTRIBUTION_MODE and
 * leaves the price text as it is.
 */
package com.obberex.seller.home.purchase;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.ImageDetailActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.bean.ResultProductInfo;
import com.google.gson.Gson;

import http.HttpRequest;

import util2.AppUtils;
import util2.ImageUtil;
import util2.KeyboardUtils;
import util2.PriceUtil;
import util2.PrefsUtils;

import api.SellerApi;

import inject.ViewInject;
import inject.ContentView;

import task.RequestTask;

/**
 * @Description: 下单详情
 */
@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity implements DialogInterface.OnDismissListener, RequestTask.ApiListener {
    // 配送方式
    public static final String EXTRA_DISTRIBUTION_MODE = "EXTRA_DISTRIBUTION_MODE";// 配送方式intent标识
    /**
     * Each mode also decides which price is shown: pick shows prodInfo.price alone, delivery adds
     * logistics_price, and discharge adds both unload_price and logistics_price.
     */
    public static final int DISTRIBUTION_MODE_PICK = 0;// 自提
    public static final int DISTRIBUTION_MODE_DELIVERY = 1;// 带物流
    public static final int DISTRIBUTION_MODE_DISCHARGE = 2;//带物流和装卸
    /**
     * Holds one of the three DISTRIBUTION_MODE_* values and is sent to ConfirmOrderActivity under
     * EXTRA_DISTRIBUTION_MODE. It starts as pick, which matches the base price that showProduct
     * shows.
     */
    private int DISTRIBUTION_MODE = DISTRIBUTION_MODE_PICK;// 选择的配送方式
    private TextView tv_title; // 标题
    @ViewInject
    private TextView btn_go_back; // 返回
    @ViewInject
    private Button btn_purchase;  //购买
    @ViewInject
    private TextView btn_submit_order; // 提交订单
    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private ImageView img1, img2, img3;// 下单详情中的检测报告横向展示
    private TextView peisongfangshi, ck;// 下单详情 ，配送方式和仓库
    private TextView tv_jian, tv_jia;// 下单详情中的减号and加号 ,用来增加数量
    private EditText edt_num;// 下单中的文本编辑框
    /**
     * Action code given to the RequestTask in loadProductInfo and matched in onSuccess to route
     * the product-info response.
     */
    private static final int REQUESTCODE_GETPRODUCTINFO = 100;
    private TextView p_name, p_city, tv_production_date, tv_purchase_range;// 名称，下单详情中的产地，生产日期、和采购范围
    private ImageView iv_s;// 级别标志
    /**
     * Product record from the server, set in onSuccess; it stays null until that response arrives,
     * and the price listener checks for null before using it.
     */
    private ReleaseProducts prodInfo;
    private TextView quality, price, p_brand;  //发布商品列表中的三个变量：数量、价格、品牌
    /**
     * Quantity being ordered; showProduct sets it to rp.initial, the plus and minus buttons move
     * it by one, and the confirm button parses it again from edt_num.
     */
    private int count = 0;// 交易数量
    @ViewInject
    private RelativeLayout rlayout; //整体父布局，包括多个布局
    @ViewInject
    private TextView btn_check_report;
    @ViewInject
    private RelativeLayout et_layout; //输入框布局
    @ViewInject
    private Button xq_but;//下单详情中的返回按钮
    @ViewInject
    private RelativeLayout rr;
    private Button btn_confirm_purchase; //下单中的购买按钮
    @ViewInject
    private TextView xq_bg;//下单详情中头布局
    /**
     * Product parsed from the incoming json extra; initView finishes the activity when it is null
     * or has no id, so code reached after that check reads it without a null test.
     */
    private ReleaseProducts rp;//商品信息
    private RadioGroup rg_distribution_mode;
    private LinearLayout ll_havelogistic;//物流

    /**
     * 控件的方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 顶部头布局中的返回按钮
                finish();
                break;
            case R.id.img1: // 放大检测报告后的图片
            case R.id.img2:
            case R.id.img3:
                // img1, img2 and img3 all send the same payload: the whole rp serialised with
                // Gson, not the tapped image's URL.
                if (rp.report != null && rp.report.length > 0) {
                    Gson gson = new Gson();
                    Intent in = new Intent(this, ImageDetailActivity.class);
                    in.putExtra("json", gson.toJson(rp));
                    startActivity(in);
                } else {
                    AppUtils.showToastRes(this, R.string.no_check_report);
                }
                break;
            case R.id.tv_jian: // 下单详情中减按钮
                // Steps down by one and clamps at the minimum order; with initial 5 and count 5,
                // count drops to 4, is reset to 5 and the range toast is shown. The step starts
                // from count, not from edt_num, so a number typed by hand is ignored here.
                count--;
                if (count < Integer.parseInt(rp.initial)) {
                    count = Integer.parseInt(rp.initial);
                    AppUtils.showToast(this, AppUtils.formatRes(this, R.string.str_input_valiable_fangwei));
                }
                edt_num.setText(String.valueOf(count));
                break;
            case R.id.tv_jia: // 下单详情中加按钮
                // Steps up by one and clamps at the available amount; with amount 20 and count 20
                // the step gives 21, which is reset to 20 with the same range toast.
                count++;
                if (count > Integer.parseInt(rp.amount)) {
                    count = Integer.parseInt(rp.amount);
                    AppUtils.showToast(this, AppUtils.formatRes(this, R.string.str_input_valiable_fangwei));
                }
                edt_num.setText(String.valueOf(count));
                break;
            case R.id.btn_confirm_purchase:
                if (TextUtils.isEmpty(edt_num.getText().toString())) {
                    Toast.makeText(this, "采购数量不能为空~", Toast.LENGTH_SHORT).show();
                } else {
                    // The typed text becomes the quantity here, so a value entered by hand
                    // overrides whatever the plus and minus buttons had set.
                    count = Integer.parseInt(edt_num.getText().toString());
                    // Both bounds are inclusive: with initial 5 and amount 20, the values 5 and 20
                    // pass, while 4 and 21 show the range toast.
                    if (count < Integer.parseInt(rp.initial)
                            ||
                            count > Integer.parseInt(rp.amount)) {
                        AppUtils.showToast(this, AppUtils.formatRes(this, R.string.str_input_valiable_fangwei));
                    } else {
                        // The quantity travels as a String under "num". This screen then finishes,
                        // so going back from the confirmation does not return here.
                        Intent intent = new Intent(this, ConfirmOrderActivity.class);
                        intent.putExtra(EXTRA_DISTRIBUTION_MODE, DISTRIBUTION_MODE);
                        intent.putExtra("prod", rp);
                        intent.putExtra("num", String.valueOf(count));
                        startActivity(intent);
                        finish();
                    }
                }

                break;
        }
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.str_order_detail);
        if (getIntent() != null) {
            String productData = getIntent().getStringExtra("json");
            // A parse error is only printed and leaves rp null, which leads to the finish call
            // below.
            try {
                rp = new Gson().fromJson(productData, ReleaseProducts.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rp != null && rp.id != null) {
                rg_distribution_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rbtn_pick:
                                DISTRIBUTION_MODE = DISTRIBUTION_MODE_PICK;
                                // Pick shows the bare price from prodInfo, which can differ from
                                // the rp.price that showProduct first displayed.
                                if (prodInfo != null) price.setText(prodInfo.price);
                                break;
                            case R.id.rbtn_delivery:
                                DISTRIBUTION_MODE = DISTRIBUTION_MODE_DELIVERY;
                                // Delivery price is price plus logistics_price, rounded to two
                                // places; a price of 100 and a logistics_price of 15 give 115
                                // before rounding.
                                if (prodInfo != null) price.setText(PriceUtil.round(
                                        PriceUtil.add(Double.parseDouble(prodInfo.price), Double.parseDouble(prodInfo.logistics_price)), 2).toString());
                                break;
                            case R.id.rbtn_discharge:
                                DISTRIBUTION_MODE = DISTRIBUTION_MODE_DISCHARGE;
                                // Discharge adds unload_price first and then logistics_price;
                                // price 100, unload 8 and logistics 15 give 123 before rounding.
                                if (prodInfo != null) price.setText(PriceUtil.round(
                                        PriceUtil.add(PriceUtil.add(Double.parseDouble(prodInfo.price), Double.parseDouble(prodInfo.unload_price)), Double.parseDouble(prodInfo.logistics_price)), 2).toString());
                                break;
                        }
                    }
                });
                // showProduct runs before the request so the screen is filled at once from rp; the
                // reply to loadProductInfo later overwrites the origin and adds the delivery data.
                showProduct();
                loadProductInfo();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 显示物流信息
     */
    private void showDeliveryInfo(ReleaseProducts product) {
        if (product != null) {
            // The logistics block is hidden, and the delivery text and depot are shown in its
            // place.
            ll_havelogistic.setVisibility(View.GONE);
            peisongfangshi.setVisibility(View.VISIBLE);
            peisongfangshi.setText("配送方式：" + product.delivery);
            ck.setText("仓库：" + product.depot);
            // Up to three report images are shown, one per thumbnail in order; any beyond the
            // third are not displayed, and thumbnails with no image keep their layout content.
            if (product.report != null && product.report.length > 0) {
                if (product.report.length == 1) {
                    ImageLoader.getInstance().displayImage(product.report[0], img1, ImageUtil.createDefaultDisplayOptions());
                } else if (product.report.length == 2) {
                    ImageLoader.getInstance().displayImage(product.report[0], img1, ImageUtil.createDefaultDisplayOptions());
                    ImageLoader.getInstance().displayImage(product.report[1], img2, ImageUtil.createDefaultDisplayOptions());
                } else {
                    ImageLoader.getInstance().displayImage(product.report[0], img1, ImageUtil.createDefaultDisplayOptions());
                    ImageLoader.getInstance().displayImage(product.report[1], img2, ImageUtil.createDefaultDisplayOptions());
                    ImageLoader.getInstance().displayImage(product.report[2], img3, ImageUtil.createDefaultDisplayOptions());
                }
            }
        }
    }

    /**
     * 获取下单详情中的内容
     */
    private void loadProductInfo() {
        // The RequestTask reports back to this activity with REQUESTCODE_GETPRODUCTINFO, which
        // onSuccess uses to pick its branch.
        SellerApi.getProductInfo(
                PrefsUtils.getUserId(this),
                PrefsUtils.getAccessToken(this),
                rp.id,
                new RequestTask(this, true, REQUESTCODE_GETPRODUCTINFO, this));
    }

    /**
     * 显示传入的商品信息
     */
    private void showProduct() {
        // The name shown is productLevel and productname joined with no separator.
        p_name.setText(rp.productLevel + rp.productname);   //名称
        // The level icon shows only when company_level is above zero; INVISIBLE keeps its space in
        // the layout.
        iv_s.setVisibility(rp.company_level > 0 ? View.VISIBLE : View.INVISIBLE); // 商品列表中是否有一个图片
        p_brand.setText("品牌：" + rp.brand);//品牌
        p_city.setText("产地：" + rp.city);   //产地
        price.setText(rp.price);      // 销售价格
        quality.setText("起订量：" + rp.initial + "吨");//起订量
        tv_production_date.setText("生产日期：" + rp.date);//生产日期
        tv_purchase_range.setText("采购范围：" + rp.initial + " ~ " + rp.amount + "吨");//采购范围
        // The quantity starts at the minimum order, so an untouched form meets the lower bound
        // checked on confirm.
        count = Integer.parseInt(rp.initial);
        edt_num.setText(String.valueOf(count));//edit text
        edt_num.requestFocus();
        // The quantity and confirm listeners are set only here, after rp has passed the null and
        // id check in initView.
        tv_jia.setOnClickListener(this);
        tv_jian.setOnClickListener(this);
        btn_confirm_purchase.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the soft keyboard whenever a dialog that reports to this listener is dismissed.
        KeyboardUtils.hideSoftInputFromActivity(this);
    }

    @Override
    public void onFailure(HttpRequest request, Exception e) {
    }

    @Override
    public void onSuccess(final String response, int action) {
        switch (action) {
            case REQUESTCODE_GETPRODUCTINFO:
                try {
                    ResultProductInfo rpi = new Gson().fromJson(response, ResultProductInfo.class);
                    // Only a success code of 0 with a non-empty data list is used; the first
                    // element becomes prodInfo and any others are ignored.
                    if (rpi.success == 0 && rpi.data != null && rpi.data.size() > 0) {
                        prodInfo = rpi.data.get(0);
                        if (prodInfo != null) {
                            showDeliveryInfo(prodInfo);
                            p_city.setText("产地：" + prodInfo.city);
                            // Copying these four fields into rp lets them reach
                            // ConfirmOrderActivity, because rp, not prodInfo, is the object sent
                            // under "prod".
                            rp.logistics_price = prodInfo.logistics_price;
                            rp.unload_price = prodInfo.unload_price;
                            rp.discount = prodInfo.discount;
                            rp.odd_bond = prodInfo.odd_bond;
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, including a malformed response, is printed, and the
                    // screen keeps the values from showProduct.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFinish(int action) {

    }

}
