package com.obberex.seller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import support.AppTest;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Older screens nothing navigates to, started with the extras their code reads:
 * the city picker (getCitiesByType) and the order confirmation with its WeChat share.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySubmitOrderJobsTest extends AppTest {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The server's cities after "全部"; a pick is kept; in CITY3 mode it opens the main screen. */
    @Test
    public void cityPickIsKeptAndCity3OpensMain() {
        Bundle extras = new Bundle(); // as MarginOnlineActivity asks: the kept city id, -1 for none
        extras.putInt("cityid", -1);
        CityActivity picker = start(CityActivity.class, new Intent(context(), CityActivity.class).putExtras(extras));
        ListView list = picker.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 5);
        list.performItemClick(null, 3, 3); // 全部, 广州市, 深圳市, 南宁市
        assertEquals(45, PrefsUtils.getInt2(picker, "cityid2", -1));
        assertEquals("南宁市", PrefsUtils.getString2(picker, "cityname2", ""));
        assertEquals(10, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        CityActivity first = start(CityActivity.class, new Intent(context(), CityActivity.class).putExtra(CityActivity.CITYTYPE, CityActivity.CITY3));
        assertTrue(first.findViewById(R.id.tv_done).isShown());
        ListView cities = first.findViewById(R.id.listview);
        await(() -> cities.getAdapter().getCount() == 5);
        cities.performItemClick(null, 1, 1);
        assertEquals("广州市", PrefsUtils.getString2(first, "cityname2", ""));
        startNext(first, MainActivity.class);
    }

    /** The confirmation shows the order the server placed, given as its "json" extra; its share sends the text to WeChat Moments. */
    @Test
    public void submittedOrderShownAndSharedToWeChat() {
        JsonObject buyer = login("13800138002", "123456");
        JsonObject placed = post("api4_warehouseStocks/addOnlineWarehouseRecord", "userid", "1003", "appkey",
                buyer.get("appkey").getAsString(), "rp_id", "401", "amount", "30", "isUseDiscount", "1");
        SubmitOrderActivity done = start(SubmitOrderActivity.class, new Intent(context(), SubmitOrderActivity.class).putExtra("json", placed.toString()));
        awaitText(done, "商品：一级白糖");
        LocalDateTime date = LocalDateTime.parse(placed.getAsJsonArray("data").get(0).getAsJsonObject().get("date").getAsString(), TIME);
        assertEquals(date.plusMinutes(1).format(TIME), ((TextView) done.findViewById(R.id.tv_time2)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(done.findViewById(R.id.share_layout).isShown());
        click(done, R.id.btn_share);
        SendMessageToWX.Req req = IWXAPI.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("我在卖家版发布了一级白糖，5200元/吨，共30吨，下载：https://downloads.example/apk/ncpjg_v1.0.3.apk",
                ((WXTextObject) req.message.mediaObject).text);
    }
}
