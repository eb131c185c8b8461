/*
 * Drives two deposit screens end to end against the test's server. The online flow goes from the
 * market list, through the city picker and a quantity, to payment, and checks the order the server
 * stored. The offline flow fills product, brand and city from lists the screen caches in
 * preferences, answers camera intents with real JPEG files, survives an activity recreation, and
 * checks the submitted stock record. Each test notes the server list's size before the submitting
 * tap, so the new entry is read at that index. takePhoto and rowOf are shared helpers for photo
 * slots and list rows.
 */
package com.obberex.seller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obberex.seller.bean.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import support.AppTest;
import support.Gallery;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older margin screens (buying online with a deposit, certifying stock offline). */
@RunWith(RobolectricTestRunner.class)
public class MarginJobsTest extends AppTest {

    /** 保证金线上: the market list, narrowed to a delivery city, then a quantity → 选择支付方式 → an order; both screens show the quality report. */
    @Test
    public void marginOnlineBuysAfterChoosingTheCity() {
        login();
        MarginOnlineActivity online = start(MarginOnlineActivity.class, null);
        ListView list = online.findViewById(R.id.listview);
        awaitRow(list, "玉米");

        click(online, R.id.tv_done);
        CityActivity city = startNext(online, CityActivity.class);
        ListView cities = city.findViewById(R.id.listview);
        awaitRow(cities, "柳州市");
        // The index is searched for because the server sets the city order; awaitRow has just
        // ensured 柳州市 is present, so the loop stops inside the list.
        int at = 0;
        while (!"柳州市".equals(((Select) cities.getAdapter().getItem(at)).name)) at++;
        cities.performItemClick(null, at, at);
        back(city, online);
        awaitText(online, "柳州市");
        // After the city is applied only one market row remains. The list has header views, so the
        // count comes from the wrapped adapter; the outer adapter's count would include the
        // headers.
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // rowOf climbs from the matched text to its row, so the button pressed belongs to the 白糖
        // row and not to whichever row happens to be first.
        rowOf(list, awaitRow(list, "白糖")).findViewById(R.id.btn_check).performClick();
        awaitText(startNext(online, ImageDetailActivity.class), "1/1");
        rowOf(list, awaitRow(list, "白糖")).findViewById(R.id.btn_margin).performClick();
        type(online, R.id.et_tun, "10");
        click(online, R.id.btn_confirm);
        PayTypeActivity pay = startNext(online, PayTypeActivity.class);
        click(pay, R.id.p_report);
        awaitText(startNext(pay, ImageDetailActivity.class), "1/1");
        // The new order is appended, so after payment it sits at this index.
        int orders = server.orders.orders.size();
        click(pay, R.id.balance_pay);
        await(pay::isFinishing);
        StorageActivity storage = startNext(pay, StorageActivity.class);
        assertEquals("5", storage.getIntent().getStringExtra("pid"));
        // Leaving the storage screen must also finish the online screen, so the whole purchase
        // closes once payment succeeds.
        back(pay, online);
        assertTrue(online.isFinishing());
        JsonObject order = server.orders.orders.get(orders);
        assertEquals("10", order.get("quantity").getAsString());
        assertEquals("1001", order.get("buyer_id").getAsString());
    }

    /** 保证金线下: product, brand and city from the server's lists, pictures from the camera (kept through a rotation, one reopened in 更新图片), then 入库. */
    @Test
    public void marginOfflineCertifiesStock() throws Exception {
        login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Gallery.setUp();
        MarginThelineActivity offline = start(MarginThelineActivity.class, null);
        // The selectors are built from these three cached lists, so tapping them before all three
        // are written would offer nothing to pick.
        await(() -> PrefsUtils.getString2(offline, "productjosn", null) != null
                && PrefsUtils.getString2(offline, "brandjson", null) != null && PrefsUtils.getString2(offline, "cityjson", null) != null);
        // Each selector is confirmed without changing its choice; the asserts below pin which
        // entries that yields.
        click(offline, R.id.tv_p_standard);
        click(offline, R.id.product_confirm);
        click(offline, R.id.tv_brand);
        click(offline, R.id.brand_confirm);
        click(offline, R.id.tv_city);
        click(offline, R.id.tv_confirm);
        type(offline, R.id.tv_amout, "50");
        type(offline, R.id.tv_address, "南宁市江南区2号");
        String product = ((TextView) offline.findViewById(R.id.tv_p_standard)).getText().toString();
        assertEquals("白糖-一级", product);
        assertEquals("南华", ((TextView) offline.findViewById(R.id.tv_brand)).getText().toString());

        takePhoto(offline, R.id.iv_report1);
        awaitText(offline, offline.getString(R.string.upload_report2));
        takePhoto(offline, R.id.iv_report4);
        awaitText(offline, offline.getString(R.string.upload_site_pic));
        // The rebuilt activity must restore both photo slots from saved state; the checks after
        // this point use the new instance only.
        MarginThelineActivity rebuilt = recreate(offline); // a rotation keeps the pictures

        click(rebuilt, R.id.iv_report1);
        UpdateImgActivity update = startNext(rebuilt, UpdateImgActivity.class);
        assertEquals(1, update.getIntent().getIntExtra("curr", -1));
        // Leaving the viewer by its back button must leave the first report in place, which the
        // await below checks.
        click(update, R.id.iv_back);
        back(update, rebuilt);
        awaitText(rebuilt, rebuilt.getString(R.string.upload_report2));

        // The record is appended on submit, so it is read at this index afterwards.
        int records = server.stock.records.size();
        click(rebuilt, R.id.btn_submit);
        await(rebuilt::isFinishing);
        StorageActivity storage = startNext(rebuilt, StorageActivity.class);
        assertEquals("5", storage.getIntent().getStringExtra("pid"));
        JsonObject record = server.stock.records.get(records);
        assertEquals("50", record.get("amount").getAsString());
        assertEquals("南宁市江南区2号", record.get("depot_address").getAsString());
        // One entry for each slot filled by takePhoto above.
        assertEquals(2, record.getAsJsonArray("reports").size()); // the report and the site picture
    }

    /** Taps a picture slot, picks 拍照 and answers as the camera does: a JPEG in the file the screen named. */
    private static void takePhoto(MarginThelineActivity offline, int slot) throws Exception {
        click(offline, slot);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pz).performClick();
        Intent camera = shadowOf(offline).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen names the output file in EXTRA_OUTPUT. A camera writes the picture there and
        // returns RESULT_OK with no data, so the test does the same.
        File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 40×30 bitmap is enough to give a decodable JPEG file.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
        shadowOf(offline).receiveResult(camera, Activity.RESULT_OK, null);
        // Runs the screen's result handling and any loading it posts, so the caller's awaitText
        // sees the updated slot text.
        idle();
    }

    /** The row of the list that holds this view. */
    private static View rowOf(ListView list, View v) {
        while (v.getParent() != list) v = (View) v.getParent();
        // The climb stops at the list's direct child, which is the row; v must lie inside the
        // list.
        return v;
    }
}
