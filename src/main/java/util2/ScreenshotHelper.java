/*
 * Captures screen and view content into bitmaps, optionally framed by header and footer images
 * from resources, and can save a capture as a PNG file. Each capture copies a view's drawing cache
 * with Bitmap.createBitmap before turning the cache off, because disabling the cache may release
 * it. The two quote captures hide the title and bottom bars while capturing and show them again
 * afterwards. They scale banner images to the capture width and stack the parts vertically on one
 * canvas, then recycle the intermediate bitmaps. captureLongScreenshot also renders a whole
 * ScrollView and halves the result's dimensions through a JPEG round trip.
 */
package util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obberex.seller.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotHelper {

    // 截屏并保存为PNG文件
    public static String saveScreenshot(FragmentActivity activity) {
        Bitmap bitmap = Bitmap.createBitmap(
                ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity), Bitmap.Config.ARGB_8888);
        View decorPanel = activity.getWindow().getDecorView();
        decorPanel.setDrawingCacheEnabled(true);

        // The saved image takes the decor view's cached size, and the copy is made before the
        // cache is disabled on the next line.
        bitmap = Bitmap.createBitmap(decorPanel.getDrawingCache());
        decorPanel.setDrawingCacheEnabled(false);

        // Files go under AppUtils.getAppDirectory() in a screenshot folder, each named by the
        // current time in milliseconds with a .png suffix.
        String savePath = AppUtils.getAppDirectory() + File.separator + "screenshot";
        FileOutputStream outputStream = null;
        String filePath = null;
        try {
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            filePath = savePath + File.separator + System.currentTimeMillis() + ".png";

            File saveFile = new File(filePath);

            if (!file.exists()) {
                file.mkdirs();
            }

            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }

            outputStream = new FileOutputStream(saveFile);
            if (null != outputStream) {
                // PNG is lossless, so the quality argument of 90 does not affect the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                outputStream.flush();
                outputStream.close();
                Toast.makeText(activity, "截屏文件已保存至" + filePath + "目录下", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while creating the directories, the file or the stream returns null
            // instead of a path.
            filePath = null;
        } finally {
            // This close covers paths where an exception skipped the close above; closing a
            // FileOutputStream that is already closed does nothing.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return filePath;
    }

    public static final Bitmap captureWithQuotes(Activity context, View titleBar, View bottomBar) {
        // Both bars are required because they are hidden during the capture and shown again at the
        // end.
        if (titleBar == null || bottomBar == null) {
            return null;
        }

        // INVISIBLE rather than GONE keeps the layout unchanged, so the bars leave blank space in
        // the capture instead of shifting the content.
        titleBar.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);

        // 获取屏幕
        View dView = context.getWindow().getDecorView();
        View dRootView = dView.getRootView();

        int screenW = dRootView.getWidth();

        int screenH = dRootView.getHeight();//实际截取的高度
        int screenMunishNavigationH = screenH;
        // The platform's status_bar_height dimen gives the strip that is cropped off the top of
        // the screenshot.
        int statusBarHeight = context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));//得到状态栏高度
        dRootView.setDrawingCacheEnabled(true);
        Bitmap screenShot0 = dRootView.getDrawingCache();
        Bitmap screenShot = Bitmap.createBitmap(screenShot0);
        dRootView.setDrawingCacheEnabled(false);

        Bitmap bitmap_share_quotetion_top_source = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_quotetion_top);
        Bitmap bitmap_share_quotetion_bottom_source = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_quotetion_bottom);

        int share_quotetion_top_h = bitmap_share_quotetion_top_source.getHeight();
        int share_quotetion_top_w = bitmap_share_quotetion_top_source.getWidth();
        // 获取与新输入的图片的大小比
        float ratioHeightTop = Float.valueOf(screenW) / Float.valueOf(share_quotetion_top_w);

        share_quotetion_top_w = screenW;
        share_quotetion_top_h = (int) (share_quotetion_top_h * ratioHeightTop);

        int share_quotetion_bottom_h = bitmap_share_quotetion_bottom_source.getHeight();
        int share_quotetion_bottom_w = bitmap_share_quotetion_bottom_source.getWidth();
        // 获取与新输入的图片的大小比
        float ratioHeightBottom = Float.valueOf(screenW) / Float.valueOf(share_quotetion_bottom_w);

        share_quotetion_bottom_w = screenW;
        share_quotetion_bottom_h = (int) (share_quotetion_bottom_h * ratioHeightBottom);

        // Height is the screen plus both banners minus the status bar; with screenH 1920, a status
        // bar of 60, a top banner of 300 and a bottom banner of 240, the result is 2400 tall.
        // RGB_565 stores no alpha channel.
        Bitmap bitmap = Bitmap.createBitmap(screenW, screenMunishNavigationH + share_quotetion_top_h + share_quotetion_bottom_h - statusBarHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(bitmap_share_quotetion_top_source, new Rect(0, 0, bitmap_share_quotetion_top_source.getWidth(), bitmap_share_quotetion_top_source.getHeight()),
                new Rect(0, 0, share_quotetion_top_w, share_quotetion_top_h), new Paint());
        // The source rect starts at statusBarHeight, so the screenshot below the status bar sits
        // right under the top banner; in the example, rows 60 to 1920 land at 300 to 2160.
        canvas.drawBitmap(screenShot, new Rect(0, statusBarHeight, screenShot.getWidth(), screenShot.getHeight()),
                new Rect(0, share_quotetion_top_h,
                        screenW, screenMunishNavigationH + share_quotetion_top_h - statusBarHeight), new Paint());
        // The bottom banner starts where the cropped screenshot ends, 2160 in the example, and
        // fills to the bottom edge.
        canvas.drawBitmap(bitmap_share_quotetion_bottom_source,
                new Rect(0, 0, bitmap_share_quotetion_bottom_source.getWidth(), bitmap_share_quotetion_bottom_source.getHeight()),
                new Rect(0, share_quotetion_top_h + screenMunishNavigationH - statusBarHeight,
                        share_quotetion_bottom_w,
                        share_quotetion_bottom_h + screenMunishNavigationH + share_quotetion_top_h - statusBarHeight), new Paint());

        // Sources are recycled only after all three draws, since the canvas reads them while
        // drawing.
        bitmap_share_quotetion_top_source.recycle();
        screenShot.recycle();
        bitmap_share_quotetion_bottom_source.recycle();

        titleBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        return bitmap;
    }


    /*长截图*/
    public static final Bitmap captureLongScreenshot(Context scaContext, View decorV, View titleBar, View bottomBar, View tabPanel, ScrollView listScroll) {
        // Only the two bars are checked, so decorV, tabPanel and listScroll must be non-null.
        if (titleBar == null || bottomBar == null) {
            return null;
        }

        titleBar.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);

        //获取decorView视图的缓存图片
        decorV.setDrawingCacheEnabled(true);
        Bitmap largeBitmap = decorV.getDrawingCache();    //获取屏幕缓存图片
        Bitmap largeBitmapDC = Bitmap.createBitmap(largeBitmap);    //复制缓存图片
        decorV.setDrawingCacheEnabled(false);

        tabPanel.setDrawingCacheEnabled(true);
        Bitmap tabBitmap = tabPanel.getDrawingCache();
        Bitmap tabBitmapDC = Bitmap.createBitmap(tabBitmap);    //复制缓存图片
        tabPanel.setDrawingCacheEnabled(false);


        //获取ScrollView内容高度
        int mHeight = 0;
        // Content height is the sum of every child's height, which for a single-child ScrollView
        // is the full scrollable height rather than the visible part.
        for (int i = 0; i < listScroll.getChildCount(); i++) {
            mHeight += listScroll.getChildAt(i).getHeight();
        }
        //获取ScrollView宽度
        int mWidth = listScroll.getWidth();

        //将ScrollView全部内容绘制到图片
        Bitmap listScrollBitmapDC = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
        Canvas listScrollCanvas = new Canvas(listScrollBitmapDC);

        // The ScrollView draws itself onto a canvas sized to its whole content height instead of
        // its on-screen height.
        listScroll.draw(listScrollCanvas);


        //合并图片
        Bitmap share_quotetion_top = BitmapFactory.decodeResource(scaContext.getResources(), R.drawable.share_quotetion_top);
        Bitmap bitmap_share_quotetion_bottom_source = BitmapFactory.decodeResource(scaContext.getResources(), R.drawable.share_quotetion_bottom);

        int share_quotetion_top_h = share_quotetion_top.getHeight();
        int share_quotetion_top_w = share_quotetion_top.getWidth();
        // 获取与新输入的图片的大小比
        float ratioHeightTop = Float.valueOf(mWidth) / Float.valueOf(share_quotetion_top_w);

        share_quotetion_top_w = mWidth;
        share_quotetion_top_h = (int) (share_quotetion_top_h * ratioHeightTop);

        int share_quotetion_bottom_h = bitmap_share_quotetion_bottom_source.getHeight();
        int share_quotetion_bottom_w = bitmap_share_quotetion_bottom_source.getWidth();
        // 获取与新输入的图片的大小比
        float ratioHeightBottom = Float.valueOf(mWidth) / Float.valueOf(share_quotetion_bottom_w);

        share_quotetion_bottom_w = mWidth;
        share_quotetion_bottom_h = (int) (share_quotetion_bottom_h * ratioHeightBottom);


        // The stack order is top banner, decor capture, tab panel, scroll content, bottom banner,
        // each at its full height; for example 300 + 1920 + 120 + 4000 + 240 gives 6580 rows.
        int bitmapLargeHeight = largeBitmapDC.getHeight();
        int bitmapTabHeight = tabBitmapDC.getHeight();

        int bitmapHeight = share_quotetion_top_h + bitmapLargeHeight + bitmapTabHeight + mHeight + share_quotetion_bottom_h;

        Bitmap bitmap = Bitmap.createBitmap(mWidth, bitmapHeight
                , Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        //执行画布合并Bitmap图片
        canvas.drawBitmap(share_quotetion_top, new Rect(0, 0, share_quotetion_top.getWidth(), share_quotetion_top.getHeight())
                , new Rect(0, 0, share_quotetion_top_w, share_quotetion_top_h)
                , new Paint());

        // Source rects use mWidth as their width, so decor and tab captures wider than the
        // ScrollView are cut at its right edge, not scaled.
        canvas.drawBitmap(largeBitmapDC, new Rect(0, 0, mWidth, bitmapLargeHeight)
                , new Rect(0     // 设置dst的偏移量
                        , share_quotetion_top_h
                        , mWidth
                        , share_quotetion_top_h + bitmapLargeHeight),
                new Paint());
        canvas.drawBitmap(tabBitmapDC, new Rect(0, 0, mWidth, bitmapTabHeight)
                , new Rect(0     // 设置dst的偏移量
                        , share_quotetion_top_h + bitmapLargeHeight
                        , mWidth
                        , share_quotetion_top_h + bitmapLargeHeight + bitmapTabHeight), new Paint());
        canvas.drawBitmap(listScrollBitmapDC, new Rect(0, 0, mWidth, mHeight)
                , new Rect(0     // 设置dst的偏移量
                        , share_quotetion_top_h + bitmapLargeHeight + bitmapTabHeight
                        , mWidth
                        , mHeight + (share_quotetion_top_h + bitmapLargeHeight + bitmapTabHeight)), new Paint());

        // The bottom banner is anchored to the bottom edge through bitmapHeight instead of summing
        // the parts again.
        canvas.drawBitmap(bitmap_share_quotetion_bottom_source
                , new Rect(0, 0, bitmap_share_quotetion_bottom_source.getWidth(), bitmap_share_quotetion_bottom_source.getHeight())
                , new Rect(0     // 设置dst的偏移量
                        , bitmapHeight - share_quotetion_bottom_h
                        , mWidth
                        , bitmapHeight
                ), new Paint());

        //回收
        share_quotetion_top.recycle();
        largeBitmapDC.recycle();
        tabBitmapDC.recycle();
        listScrollBitmapDC.recycle();
        bitmap_share_quotetion_bottom_source.recycle();

        titleBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);


        // Sizes are logged in whole megabytes by integer division: 1080 x 6580 at 2 bytes per
        // pixel in RGB_565 is 14,212,800 bytes, logged as 13M.
        Log.e("==== 压缩前 ====> ", bitmap.getByteCount() / 1024 / 1024 + "M");
        Log.e("==== 压缩前 高====> ", bitmap.getHeight() + "");
        Log.e("==== 压缩前 宽====> ", bitmap.getWidth() + "");

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The composed bitmap is encoded as JPEG at quality 100 in memory so it can be decoded
        // again with subsampling.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

        ByteArrayInputStream input = new ByteArrayInputStream(output.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first decode only fills options with the image bounds and returns no bitmap.
        BitmapFactory.decodeStream(input, null, options);


        options.inJustDecodeBounds = false;
        // inSampleSize 2 halves both dimensions, so 1080x6580 decodes to 540x3290, a quarter of
        // the pixels.
        options.inSampleSize = 2;

        // A fresh stream is needed because the bounds pass consumed the previous one.
        input = new ByteArrayInputStream(output.toByteArray());
        Bitmap result = BitmapFactory.decodeStream(input, null, options);

        Log.e("==== 压缩后 ====> ", result.getByteCount() / 1024 / 1024 + "M");
        Log.e("==== 压缩后 高====> ", result.getHeight() + "");
        Log.e("==== 压缩后 宽====> ", result.getWidth() + "");

        return result;
    }

    public static final Bitmap captureWithFrame(Context lContext, View lView) {
        if (lView == null) {
            return null;
        }

        int viewWidth = lView.getWidth();
        int viewHeight = lView.getHeight();

        // Frame heights are fixed at 68dp and 55dp, converted by ScreenUtil.dp2px; the frame
        // images are stretched to these heights and the view width whatever their aspect ratio.
        int topFrameH = ScreenUtil.dp2px(lContext, 68.0F);
        int bottomFrameH = ScreenUtil.dp2px(lContext, 55.0F);

        lView.setDrawingCacheEnabled(true);
        Bitmap screenShot0 = lView.getDrawingCache();
        Bitmap screenShot = Bitmap.createBitmap(screenShot0);
        lView.setDrawingCacheEnabled(false);

        Bitmap topFrame0 = BitmapFactory.decodeResource(lContext.getResources(), R.drawable.top_screenshot);
        Bitmap bottomFrame0 = BitmapFactory.decodeResource(lContext.getResources(), R.drawable.bottom_screenshot);

        // Output is the view's size plus both frame heights; at a density of 3, a 1080x1700 view
        // with 204 and 165 pixel frames gives 1080x2069.
        Bitmap resultBit = Bitmap.createBitmap(viewWidth,
                viewHeight + topFrameH + bottomFrameH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBit);
        canvas.drawBitmap(topFrame0, new Rect(0, 0, topFrame0.getWidth(), topFrame0.getHeight()),
                new Rect(0, 0, viewWidth, topFrameH), new Paint());
        // The view capture is drawn unscaled, directly beneath the top frame.
        canvas.drawBitmap(screenShot, 0, topFrameH, new Paint());
        canvas.drawBitmap(bottomFrame0, new Rect(0, 0, bottomFrame0.getWidth(), bottomFrame0.getHeight()),
                new Rect(0, topFrameH + viewHeight, viewWidth, viewHeight + topFrameH + bottomFrameH), new Paint());

        topFrame0.recycle();
        screenShot.recycle();
        bottomFrame0.recycle();

        return resultBit;
    }

    public static final Bitmap captureView(View v) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        v.draw(c);

        // This marks the bitmap as opaque, so it is treated as having no transparent pixels.
        b.setHasAlpha(false);
        return b;
    }
}
