/*
 * Shows the seller's message center: three rows open customer service, system messages and
 * purchase-order messages, and the r1 row opens a popup that dials a phone line. loadMessages
 * fetches push messages for the stored account and appkey. It runs from initView when the user is
 * logged in and again on every onResume, and Gson parses the reply into list. It may then append a
 * local tip entry and split list into list2 (tags other than ODTYPE) and list3 (tag ODTYPE).
 * showLatestMessages writes the first text of each into tip3 and tip4. Coming back from customer
 * service under GOCUSTOMER can change tip1's text.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Msg;
import com.obberex.seller.bean.MsgResult;
import com.obberex.seller.message.CustomerServiceActivity;
import com.obberex.seller.message.OrderMsgActivity;
import com.obberex.seller.message.SystemMsgActivity;
import com.google.gson.Gson;

import api.SellerApi;

import app.popup.TelPopup;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import util2.AppUtils;
import util2.PrefsUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;

/**
 * 消息中心
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements TelPopup.OnTelConfirmListener {
    // 通知类型，推送
    public static final String PSTYPE = "push";
    // 通知类型,订单
    public static final String ODTYPE = "order";
    // 提示跳转到客服
    public static final int GOCUSTOMER = 1;
    // 新留言
    public static final int NEWLEAVEMESSAGE = 0x37;
    public static final String LEAVEMESSAGE = "leave_message";
    // 拨打电话弹窗
    private TelPopup telPopup;
    public Msg msg = new Msg();
    private Handler mHandler = new Handler();
    /**
     * Gets the status-bar padding in initView and is the parent the tel popup is centered on.
     */
    private RelativeLayout rr;
    private TextView tv_title;

    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private RelativeLayout r1, r2, r3, r4;
    // 联系客户tip
    private TextView tip1;
    // 系统消息tip
    private TextView tip3;
    // 采购单消息tip
    private TextView tip4;
    /**
     * 所有的jpush消息（可能在列表末尾添加一条系统提示消息）
     */
    private List<Msg> list = new ArrayList<>();
    /**
     * 系统消息
     */
    private List<Msg> list2 = new ArrayList<>();
    /**
     * 采购单消息
     */
    private List<Msg> list3 = new ArrayList<>();
    /**
     * Hold the first message text of list2 and list3; when a reload yields an empty sublist they
     * are not reassigned, so the tip keeps showing the older text.
     */
    private String list2_msg, list3_msg;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.r1:
                // A new popup is built on each tap, with this activity as its listener so that
                // onTelConfirmed runs when the user confirms.
                telPopup = new TelPopup(this, this);
                telPopup.setAnimationStyle(R.style.tel_pop);
                telPopup.showAtLocation(rr, Gravity.CENTER, 0, 0);
                break;
            case R.id.r2:// 联系客服
                Intent intent = new Intent(this, CustomerServiceActivity.class);
                // Started for a result so that onActivityResult sees requestCode GOCUSTOMER when
                // the user comes back.
                startActivityForResult(intent, GOCUSTOMER);
                break;
            case R.id.r3:// 系统消息
                Intent intent3 = new Intent(this, SystemMsgActivity.class);
                startActivity(intent3);
                break;
            case R.id.r4:// 采购单消息
                Intent intent4 = new Intent(this, OrderMsgActivity.class);
                startActivity(intent4);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GOCUSTOMER:
                // The tip text depends on a static flag on CustomerServiceActivity; resultCode and
                // the returned intent are not read.
                if (CustomerServiceActivity.flag == 1) {
                    tip1.setText(getResources().getText(R.string.msg2));
                }
                break;
        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this, rr);

        tv_title.setText(R.string.str_my_info);

        // The first load here needs a logged-in user, while onResume calls loadMessages without
        // this check.
        if (AppUtils.isLoggedIn(this)) {
            loadMessages();
        }
    }

    private void showLatestMessages() {
        tip3.setText(list2_msg);
        tip4.setText(list3_msg);
    }

    @Override
    public void onTelConfirmed() {
        // 直接拨打客服电话
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-0000-000")));
    }

    @Override
    protected void onResume() {
        // Reloading before super.onResume refreshes both tips each time the screen comes back from
        // a sub-screen.
        loadMessages();
        super.onResume();
    }

    public void loadMessages() {

        /**
         * 请求消息：账号，appkey
         */
        SellerApi.getJpushMessages(PrefsUtils.getString2(MessageActivity.this, "account", ""),
                PrefsUtils.getString2(MessageActivity.this, "appkey", ""), new ResponseCallback() {
                    @Override
                    public void onResponse(String content) {
                        try {
                            MsgResult result = new Gson().fromJson(content, MsgResult.class);
                            // A success code of 0 with non-null data replaces list outright;
                            // otherwise list keeps the entries from the previous load.
                            if (result.success == 0 && result.data != null) {
                                list = result.data;
                            } else {
                                AppUtils.showToast(MessageActivity.this, result.message);
                                // Walks backwards so that removing index i never shifts entries
                                // still to be visited; this drops any tip entry added by an
                                // earlier load before a new one can be appended below.
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    if (list.get(i) != null && "zdymsg".equals(list.get(i).tag)) {
                                        list.remove(i);
                                    }
                                }
                            }

                            // 安装后3天内添加一条系统提示消息
                            Integer sysThreeDaysTime = (int) (System.currentTimeMillis() / 1000) - 72 * 60 * 60;
                            // sysThreeDaysTime is the current epoch second minus 72 hours (259200
                            // s). With now = 1000000 it is 740800, so an installtime of 800000
                            // adds the tip and 700000 does not; the default of 0 never adds it.
                            if (sysThreeDaysTime <= PrefsUtils.getInt2(MessageActivity.this, "installtime", 0)) {
                                // Writes false to isfristintmsg each time the tip is added.
                                PrefsUtils.putBoolean2(MessageActivity.this, "isfristintmsg", false);
                                Msg msg = new Msg();
                                // With no messages the tip is stamped with the current time and a
                                // "minutes ago" text; otherwise it copies date and created from
                                // the last entry in list.
                                if (list.size() == 0) {// 没有任何历史消息
                                    msg.date = (int) (System.currentTimeMillis() / 1000);
                                    msg.created = MessageActivity.this.getResources().getString(
                                            R.string.one_minutes_ago);
                                } else {
                                    msg.date = list.get(list.size() - 1).date;
                                    msg.created = list.get(list.size() - 1).created;
                                }
                                msg.message = MessageActivity.this.getResources().getString(R.string.sys_tip_msg);
                                msg.title = MessageActivity.this.getResources().getString(R.string.sys_tips);
                                // The zdymsg tag lets the failure branch above find and remove
                                // this entry; since the tag is not ODTYPE, the tip lands in list2.
                                msg.tag = "zdymsg";
                                list.add(msg);
                            }

                            // 获取系统消息
                            list2.clear();
                            // Both sublists are rebuilt from scratch on every load, so entries
                            // from an earlier load are not counted twice.
                            list3.clear();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) != null) {
                                    // Every non-null entry whose tag differs from ODTYPE counts as
                                    // a system message, including the zdymsg tip.
                                    if (!list.get(i).tag.equals(ODTYPE)) {
                                        list2.add(list.get(i));
                                    }
                                }
                            }
                            // 显示第一条系统消息
                            if (list2.size() > 0) {
                                // Index 0 is the first entry in server order, and that entry's
                                // text becomes the system tip.
                                list2_msg = list2.get(0).message;
                            }

                            // 获取采购单消息
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) != null) {
                                    // Only entries tagged exactly ODTYPE become purchase-order
                                    // messages, so the two sublists never share an entry.
                                    if (list.get(i).tag.equals(ODTYPE)) {
                                        list3.add(list.get(i));
                                    }
                                }
                            }
                            if (list3.size() > 0) {
                                list3_msg = list3.get(0).message;
                            }

                            showLatestMessages();
                        } catch (Exception e) {
                            // A parse failure or any other exception is only printed, and the tips
                            // keep their earlier text.
                            e.printStackTrace();
                        }
                    }

                    // A network failure leaves the lists and both tips as they were.
                    @Override
                    public void onError(HttpRequest request, Exception exception) {

                    }
                });
    }

}
