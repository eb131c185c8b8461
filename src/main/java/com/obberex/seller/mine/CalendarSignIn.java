/*
 * Shows the current month as a calendar grid for daily sign-in and lets the user sign in once a
 * day. initView sets the month header, builds the grid from seven weekday labels and 42 day cells
 * held by a CalendarAdapter, and then asks the server for the user's points and the days already
 * signed. Both the status reply and the sign-in reply update that adapter, the score text and the
 * sign-in button; the button stops being clickable once today is signed. The circle image opens
 * SignInActivity.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.MyDataEntity;
import com.obberex.seller.bean.SignInListEntity;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.obberex.seller.bean.User;
import com.obberex.seller.mine.sign.SignInActivity;
import com.obberex.seller.view.CircleImageView;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import app.adapter.CalendarAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import util2.AppSettings;
import util2.AppUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;

import imageloader.ImageLoaderHolder;

@ContentView(R.layout.activity_calendar_sign_in)
public class CalendarSignIn extends BaseActivity {


    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private ImageView iv_sign_in;
    /**
     * The month the grid shows. It is set to now when the activity is created and is only read
     * afterwards.
     */
    private Calendar mCurCalendar = Calendar.getInstance();
    private TextView tv_month_year;
    private GridView gridview;
    private TextView tv_score;
    @ViewInject
    private ImageView iv_sign_in_circle;
    private RelativeLayout rl_outer;
    private CircleImageView iv_avatar;
    private int mPoints;
    private CalendarAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_sign_in:
                signIn();
                break;
            case R.id.iv_sign_in_circle:
                Intent intent = new Intent(CalendarSignIn.this, SignInActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void showMonthYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        // Reads a fresh Calendar rather than mCurCalendar; both hold the current date, so the
        // header and the grid show the same month.
        tv_month_year.setText(month + "月" + "  " + year);

    }

    private void initCalendar() {
        List<MyDataEntity> dataList = new ArrayList<MyDataEntity>();
        // Header row starting on Sunday; these cells get color 1, which sets them apart from the
        // day cells.
        String day[] = {
                "日", "一", "二", "三", "四", "五", "六"
        };

        for (int i = 0; i < 7; i++) {

            MyDataEntity data = new MyDataEntity();

            data.setColor(1);
            data.setDay(day[i]);
            dataList.add(data);

        }

        // The clone leaves mCurCalendar untouched. It moves to the 1st of the month and then back
        // to the Sunday on or before it. Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so
        // it goes back 3 days.
        Calendar calendar = (Calendar) mCurCalendar.clone();
        //设置当月第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        //设置星期,从当前日期往前推几月几日星期日
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) - 1));


        // 42 cells make six weeks from that Sunday, which is enough for any month. Days of the
        // shown month get color 3, and days of the months around it get color 2.
        for (int i = 0; i < 6 * 7; i++) {
            MyDataEntity data = new MyDataEntity();
            if (isToday(calendar)) {
                data.setToday(true);
            }
            data.setDay(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));

            if (calendar.get(Calendar.MONTH) == mCurCalendar.get(Calendar.MONTH)) {
                data.setColor(3);
            } else {
                data.setColor(2);
            }
            dataList.add(data);
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        }
        adapter = new CalendarAdapter(dataList);
        gridview.setAdapter(adapter);

    }


    @Override
    public void initView() {
        super.applyStatusBarPadding(this, rl_outer);
        showMonthYear();
        initCalendar();
        // initCalendar must run first, because the status callback uses the adapter it creates.
        loadSignInStatus();
    }


    private void signIn() {
        SellerApi.everydaySignin(AppSettings.getAccount(context), AppSettings.getAppKey(context),
                new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        SuccessMessageEntity result = gson.fromJson(response, SuccessMessageEntity.class);
                        if (result.success == 0) {
                            // On success the adapter marks today and the button is swapped and
                            // disabled. The score shows mPoints + 2, but mPoints itself is not
                            // changed.
                            adapter.markTodaySignedIn();
                            iv_sign_in.setImageResource(R.drawable.ic_iou_signed_in);//设置为已经签过到的图标
                            iv_sign_in.setClickable(false);//不允许重复签到
                            tv_score.setText(String.valueOf(mPoints + 2));
                        }

                        // For -1 the server's message is shown; any other code besides 0 gives no
                        // feedback.
                        if (result.success == -1) {
                            Toast.makeText(CalendarSignIn.this, result.message, Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onNetworkError(HttpRequest request, Exception ex) {
                        Toast.makeText(CalendarSignIn.this, "签到失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void loadSignInStatus() {
        //向服务器检验是否有过签到，参数（Account，appkey）
        SellerApi.checkSignin(AppSettings.getAccount(context), AppSettings.getAppKey(context),
                new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        SignInListEntity result = gson.fromJson(response, SignInListEntity.class);
                        // With no data the calendar stays unmarked and the score is left as it is.
                        if (result.data == null || result.data.size() == 0) {
                            return;
                        }
                        // The points value arrives as a string and is parsed here.
                        mPoints = Integer.parseInt(result.data.get(0).points);
                        tv_score.setText(String.valueOf(mPoints));
                        List<String> days = result.data.get(0).days;
                        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                        // days holds day-of-month numbers as strings, such as "7", so today is
                        // found by comparing with the current day number turned into a string.
                        if (days.contains(String.valueOf(day))) {
                            //如果今天加入了签到记录
                            iv_sign_in.setImageResource(R.drawable.ic_iou_signed_in);//设置为已经签过到的图标
                            iv_sign_in.setClickable(false);//不允许重复签到
                        }
                        adapter.markSignedDays(days);
                    }

                    @Override
                    public void onNetworkError(HttpRequest request, Exception ex) {
                        Toast.makeText(CalendarSignIn.this, "加载签到信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });


        // The avatar is loaded straight away and does not wait for the sign-in request.
        User user = AppUtils.getUser(this);
        ImageLoaderHolder.getInstance().displayUri(iv_avatar, user.avatar);
    }

    /**
     * Matches on year, month and day only, so the time of day is ignored.
     */
    private boolean isToday(Calendar calendar) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());
        return calendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH);
    }


}
