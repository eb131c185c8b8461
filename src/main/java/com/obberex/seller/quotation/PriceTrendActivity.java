/*
 * Shows a product's price trend for one region. initView copies product, city, price and percent
 * extras from the launching Intent into the views, saves the city name under "cityname2", then
 * sets the region label and starts two requests. loadTrendChart fills the prices, rates and chart
 * from server statistics, and loadTopNews keeps one news item in mNewTopObj for the info row's
 * click. Choosing a region in CityPopupWindow leads to onDismissed, which reads the city id from
 * "cityid2" and reloads only the chart.
 */
package com.obberex.seller.quotation;

import app.popup.CityPopupWindow;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.SellerApi;
import util2.AppUtils;
import app.common.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsListItemObj;
import com.obberex.seller.bean.PriceEntity;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.bean.StatisticsResult;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.obberex.seller.bean.TopNewsEntity;
import com.obberex.seller.news.detail.NewsDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import callback.ResponseCallback;
import util2.PrefsUtils;
import util2.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

@Deprecated
@ContentView(R.layout.activity_price_trend)
public class PriceTrendActivity extends BaseActivity implements CityPopupWindow.DismissListener {
	public static final String EXTRA_ID = "extra_id";

	/**
	 * rl_title is the anchor the city popup drops below, and rl_screen is the view captured as the
	 * share image.
	 */
	private RelativeLayout rl_title;
    private RelativeLayout rl_screen ; //整个屏幕
    private RelativeLayout rl_outer; //最外层的布局

	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private ImageView iv_share;
	@ViewInject
	private TextView top_title;
	@ViewInject
	private TextView tv_cancel; //取消

	private TextView tv_product_name; //商品名

	private ImageView iv_info;//资讯的图片
	private TextView tv_percent;//百分比增长
	private TextView tv_title;//资讯的标题

    private TextView tv_different_price;//差价

    private TextView tv_month_min;//最低价
    private TextView tv_month_max;//最高价

	private TextView tv_product_addr; //商品产地
	private TextView tv_transact_price;//成效均价
	private TextView tv_month_rate;//本月涨跌幅
	@ViewInject
	private RelativeLayout rl_info;

    private TextView tv_today_price_between;
    private TextView tv_current_price;
	private BarLineGraphicView barline;

	@ViewInject
	private TextView top_title2;

	@ViewInject
	private TextView tv_send;



	private View anchor;

    /**
     * These are filled from Intent extras in initView; mCityId is replaced in onDismissed with the
     * id saved in preferences.
     */
    private String mProductName = null;
    private String mProductId = null;
    private String mProductLevelId = null;
	private String mCityId = null;
    private String mCityName = null;
    private String mProductType = null;

    private int mId;
    /**
     * The id stays empty until loadTopNews succeeds, and the rl_info click checks it before
     * opening the detail screen.
     */
    private NewsListItemObj mNewTopObj = new NewsListItemObj();


	@Override
	public void initView() {
        super.applyStatusBarPadding(this, rl_outer);
		Intent intent = getIntent();
        mProductName = intent.getStringExtra("extra_product");
		top_title.setText(mProductName);//商品名

		tv_product_name.setText(mProductName);
		tv_product_addr.setText(intent.getStringExtra("extra_city"));
		tv_transact_price.setText(intent.getStringExtra("extra_transaction_price"));

		// The extra must be a numeric string, because it is parsed here before any request.
		// Positive values get line_color; zero or negative, for example "-3.5", get bar_color.
		String price = intent.getStringExtra("extra_different_price");
		tv_different_price.setText(price);

		if (Float.parseFloat(price) > 0) {
			tv_different_price.setTextColor(getResources().getColor(R.color.line_color));
		} else {
			tv_different_price.setTextColor(getResources().getColor(R.color.bar_color));
		}

		String percent = intent.getStringExtra("extra_percent");
		tv_percent.setText(percent);

		// The "%" is stripped before parsing, so "2.5%" becomes 2.5 and takes line_color.
		if (Float.parseFloat(percent.replace("%", "")) > 0) {
			tv_percent.setTextColor(getResources().getColor(R.color.line_color));
		} else {
			tv_percent.setTextColor(getResources().getColor(R.color.bar_color));
		}

        mProductId = intent.getStringExtra("extra_product_id");
        mProductLevelId = intent.getStringExtra("extra_product_level_id");
		mCityId = intent.getStringExtra("extra_city_id");
        mProductType = intent.getStringExtra("extra_product_type");
        mCityName = intent.getStringExtra("extra_city_name");
		// Saved so refreshCityName, which reads only this key, shows the city passed in.
		PrefsUtils.putString2(PriceTrendActivity.this, "cityname2", mCityName);


        // The label is set at once. Both requests answer later, and a chart response overwrites
        // tv_percent, tv_transact_price and tv_different_price with server values.
        refreshCityName();
        loadTrendChart();
        loadTopNews();


	}


	/**
	 * Only the first news entry is used. An empty list, a null field or a non-numeric mProductType
	 * throws into the catch. If the type parse fails, mNewTopObj already has its id and title set.
	 */
	private void loadTopNews() {
		SellerApi.getTopNews(mProductType, "1",
				new ResponseCallback() {
					@Override
					public void onResponse(String response){
						try {
						Gson gson = new Gson();
						TopNewsEntity topNewsEntity = gson.fromJson(response, TopNewsEntity.class);
						String title = topNewsEntity.data.get(0).News.title;
						String info_title;
						// The font tags are removed only for the displayed title; the title stored
						// in mNewTopObj keeps them.
						info_title = title.replace("<font color=red>", "");
						info_title = info_title.replace("</font>", "");
						String pic = topNewsEntity.data.get(0).News.pic;
						pic = pic.replace("https", "http");
						int id = topNewsEntity.data.get(0).News.id;
						tv_title.setText(info_title);
						mId = topNewsEntity.data.get(0).News.id;
						ImageLoader.getInstance().displayImage(pic, iv_info);

                        mNewTopObj.setId(topNewsEntity.data.get(0).News.id + "");
                        mNewTopObj.setTitle(title);
                        mNewTopObj.setType_id(Integer.parseInt(mProductType));
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(HttpRequest request, Exception e) {
					}
				});
	}


	/**
	 * The response is parsed twice: first for its success code, then as StatisticsResult. Any
	 * success value other than 0 shows the no-data toast and leaves the views unchanged.
	 */
	private void loadTrendChart() {
		SellerApi.getTrendChart(mProductId, mCityId, mProductLevelId, new ResponseCallback() {
			@Override
			public void onResponse(String response) {
				try {

					Gson gson = new Gson();
					SuccessMessageEntity successMessageEntity = gson.fromJson(response, SuccessMessageEntity.class);

                    if (successMessageEntity.success != 0) {
						ToastUtils.showMessageToast(context, "暂无数据！");
					} else {
						StatisticsResult result = gson.fromJson(response, StatisticsResult.class);

						// Both the level list and the jqplot point list must be non-null and
						// non-empty before any view is updated.
						if ((result.getData().getLevel() == null) || (result.getData().getLevel().size() == 0) || (result.getData().getJqplot() == null) || (result.getData().getJqplot().size() == 0)) {

							ToastUtils.showMessageToast(context,"暂无数据！");
						} else {

							tv_current_price.setText(result.getData().getTop1());
							tv_transact_price.setText(result.getData().getTop1());
							tv_today_price_between.setText(result.getData().getDaymin() + "-" + result.getData().getDaymax());

                            tv_month_max.setText(result.getData().getMonthmax());
                            tv_month_min.setText(result.getData().getMonthmin());

							// The rate is a fraction that is scaled to a percent with two
							// decimals, so "0.0345" shows as "3.45%".
							String rata = result.getData().getRate();
							DecimalFormat df = new DecimalFormat("0.00");
							String d = df.format(Double.parseDouble(rata)*100);
							tv_percent.setText(d + "%");
							String rate = result.getData().getIncrease();//涨幅



							// The color is chosen before the -1 check, so "-1" gets bar_color
							// while the old text stays. Other values are multiplied by 100 without
							// formatting, so "0.05" shows "5.0%".
							if (Float.parseFloat(rate) > 0) {
								tv_month_rate.setTextColor(getResources().getColor(R.color.line_color));
							} else {
								tv_month_rate.setTextColor(getResources().getColor(R.color.bar_color));
							}
							if(!rate.equals("-1")) {
								tv_month_rate.setText(Float.parseFloat(rate) * 100 + "%");
							}
							tv_different_price.setText(result.getData().getDrop()+"");

							ArrayList<Integer> line = new ArrayList<Integer>();
							ArrayList<Integer> bar = new ArrayList<Integer>();
							ArrayList<String> labels = new ArrayList<String>();
							// Each point gives one rounded price, one rounded amount and one
							// label, so the three lists have equal length. substring(5) turns a
							// "yyyy-MM-dd" date into "MM-dd".
							for (PriceEntity pe : result.getData().getJqplot()) {
								line.add(Math.round(pe.getPrice()));
								labels.add(pe.getDate().substring(5));
								bar.add(Math.round(pe.getAmount()));
							}

							// The prices draw as the line series and the amounts as the bars.
							// postInvalidate asks for a redraw after the data changes.
							barline.setValues(line);
							barline.setSecondaryValues(bar);
							barline.setLabels(labels);
							barline.postInvalidate();


						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(HttpRequest request, Exception e) {
				e.printStackTrace();
			}
		});
	}





	/**
	 * Both title views open the same region popup. Passing this activity as the listener is what
	 * routes its dismissal to onDismissed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.top_title:
			CityPopupWindow popupWindow = new CityPopupWindow(this, this);
			popupWindow.setAnimationStyle(R.style.upPopAnimation);
			popupWindow.showAsDropDown(rl_title, 0, 0);
			break;
		case R.id.iv_share:
			ShareObj obj = new ShareObj();
			// The share image is a snapshot of the whole screen layout taken when the button is
			// tapped.
			obj.setBmp(AppUtils.createShareImage(context, rl_screen));
			obj.setText(context.getResources().getString(R.string.new_share_title2));
			obj.setType(0);
			ShareDialog d = new ShareDialog(context, obj);
			d.showIfNotShowing(v);
			break;
		case R.id.top_title2:
			CityPopupWindow popupWindow2 = new CityPopupWindow(this, this);
			popupWindow2.setAnimationStyle(R.style.upPopAnimation);
			popupWindow2.showAsDropDown(rl_title, 0, 0);
			break;
		// Opens the news detail only after loadTopNews has stored an id. Until then the tap does
		// nothing.
		case R.id.rl_info:
            if (!TextUtils.isEmpty(mNewTopObj.getId())) {
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("EXTRA_TABLE_ID", 1);
                intent.putExtra("EXTRA_NEWITEM", mNewTopObj);
                startActivity(intent);
            }
			break;
		}
	}

	@Override
	public void onDismissed() {
        refreshCityName();
        // If no id is stored, the default -1 becomes the string "-1" and is sent as the city id.
        // The news request is not repeated.
        mCityId = String.valueOf(PrefsUtils.getInt2(this, "cityid2", -1));
        loadTrendChart();
	}

    /**
     * When the stored name matches R.string.all, the title shows "地区" and the address shows "全部".
     * Otherwise both show the stored name. "全部" is the default when nothing is stored.
     */
    private void refreshCityName() {
        String tempCityName = PrefsUtils.getString2(PriceTrendActivity.this, "cityname2", "全部");
        if (tempCityName.equals(getResources().getString(R.string.all))) {
            top_title2.setText("地区");
            tv_product_addr.setText("全部");
        } else {
            top_title2.setText(PrefsUtils.getString2(PriceTrendActivity.this, "cityname2", "全部"));
            tv_product_addr.setText(PrefsUtils.getString2(PriceTrendActivity.this, "cityname2", "全部"));
        }
    }

}
