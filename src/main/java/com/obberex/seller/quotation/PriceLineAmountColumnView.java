/*
 * Draws a two-band price chart on a canvas. The upper band plots one average-price line per
 * series. The lower band plots daily volume bars whose heights are the per-day sums across all
 * series, with grid lines, axis labels and titles around them. setData turns the bean lists into
 * per-series price lists, summed day totals and date labels, fixes the axis bounds and
 * invalidates. onDraw then converts those values to screen points and paints in a fixed order,
 * because later steps read the point lists and maxAverageY that earlier steps store. Touch down
 * and move record the finger x, draw a dashed guide there and select a day whose bar lies within a
 * few pixels, reporting it to PointSelectListener; lifting after little movement calls
 * GotoScrollListener.
 */
package com.obberex.seller.quotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.ChartDataListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PriceLineAmountColumnView extends View {

    /**
     * Forces the first onSizeChanged call to compute the plot size even if w and h equal the old
     * values.
     */
    private boolean            needsLayout       = true ;

    private int                viewHeight;
    private int                viewWidth;
    /**
     * The plot runs from x = dpToPx(leftMargin) to that plus plotWidth, and from y =
     * dpToPx(topMargin) to that plus plotHeight.
     */
    private int                plotHeight;
    private int                plotWidth;

    /**
     * Number of days, taken from the summed totals in setData; every per-series list is indexed 0
     * to dataCount − 1.
     */
    private int                dataCount         = 0;
    private List<Integer>      colors;
    /**
     * One entry per day: the sum of that day's amount over every series.
     */
    private List<Float>        amountTotals      = new ArrayList<>();                          // 交易额
    /**
     * One inner list per series, in the same order as colors; a price of 0 marks a day with no
     * value.
     */
    private List<List<Float>>  averagePriceLists = new ArrayList<>();                          // 各条均价
    /**
     * Cleared and refilled by drawAverageCurves on every draw; y is 0 where the price was 0.
     */
    private List<List<ChartPoint>> pointLists          = new ArrayList<>();                          // 各条均价point
    private List<String>       dateLabels        = new ArrayList<>();

    /**
     * Replaced by getAmountPointList during drawAmountBars; selectPointAt and the selection
     * drawings read the copy from the latest draw.
     */
    private List<ChartPoint>   amountPoints      = new ArrayList<>();                          // 交易额的点
    private PointSelectListener pointSelectListener;
    private float              defaultX          = -100;
    private float              defaultY          = -100;
    /**
     * The initial −100 lies left of the plot, so drawTouchLine draws nothing until the first
     * touch.
     */
    private float              touchX            = -100;
    /**
     * Reset to 0 by setData and changed only by selectPointAt.
     */
    private int                selectedIndex     = 0;
    private List<List<ChartDataListEntity.DataBean.ChartBean>> amountLists;
    /**
     * Top of the volume axis; a volume equal to it reaches the band divider.
     */
    private int                maxLabel;                                                  // 交易额
    /**
     * Price axis bounds: computePoints maps topValue to the plot top and minValue to the foot of
     * the price band.
     */
    private int                topValue;
    private int                minValue;
    private float              offsetX           = -10;
    private float              offsetY           = -10;
    private static final float strokeWidth       = 0.6f;
    /**
     * Margins and insets are in dp and pass through dpToPx before use.
     */
    private static final float leftMargin       = 30;
    private static final float rightMargin      = 19;
    private static final float topMargin        = 20;                                          // 顶部距离，以便写Y轴刻度值
    private static final float bottomMargin     = 20;                                          // 底部距离，以便写X轴刻度值
    private static final float labelInset       = 8;
    private static final float labelGap         = 4;
    private static final int   defaultPadding   = 20;
    private static final int   pointRadius      = 5;
    /**
     * Compared with raw pixel distances in selectPointAt, not converted from dp.
     */
    private static final int   touchSlop        = 3;
    private DisplayMetrics     displayMetrics;
    private Context            context;
    /**
     * Y pixel of the lowest selected average point, written by drawPointsAndMaxLine and read later
     * in the same draw by drawSelectedAverageLabel; 0 means there is nothing to label.
     */
    private float              maxAverageY      = 0;
    private static final float barHalfWidth     = 1.5f;

    public PriceLineAmountColumnView(Context context) {
        this(context, null);
    }

    public PriceLineAmountColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDisplayMetrics();
    }

    private void initDisplayMetrics() {
        displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 计算图表各内容各参数
        if (needsLayout || w != oldw || h != oldh) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            // Example at density 3 with a 600 px tall view: both 20 dp margins become 60 px, so
            // plotHeight is 480.
            plotHeight = viewHeight - dpToPx(topMargin) - dpToPx(bottomMargin);
            plotWidth = viewWidth - dpToPx(leftMargin) - dpToPx(rightMargin);
            needsLayout = false;
        }
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 0.6 dp at density 3 gives 1.8 + 0.5 = 2.3, cast to 2.
        return (int) (dp * displayMetrics.density + 0.5F);
    }

    /**
     * Order matters: drawAverageCurves refills pointLists before drawPointsAndMaxLine reads them,
     * drawAmountBars refreshes amountPoints before the selection drawings use them, and
     * drawPointsAndMaxLine sets maxAverageY before drawSelectedAverageLabel. Each later step also
     * paints over the earlier ones.
     */
    @Override protected void onDraw(Canvas canvas) {
        // 绘制网格背景
        drawGrid(canvas);
        //绘制标题
        drawTitles(canvas);
        // 绘制坐标值
        drawAxisLabels(canvas);
        // 绘制均价线
        drawAverageCurves(canvas);
        //绘制底部日期
        drawDateLabels(canvas);
        //绘制Y轴值
        drawYAxisLabels(canvas);
        //绘制交易额的柱形图
        drawAmountBars(canvas);
        //绘制触摸辅助线
        drawTouchLine(canvas, touchX);
        //绘制选择出来的坐标点
        drawPointsAndMaxLine(canvas);
        //绘制选中圈点的虚线
        drawSelectedPoint(canvas);
        //绘制选中的日期
        drawSelectedDateLabel(canvas);
        //绘制选中的均线值
        drawSelectedAverageLabel(canvas);
        //绘制交易额
        drawSelectedAmountLabel(canvas);
    }

    private void drawPlaceholder(Canvas canvas) {
        if (dataCount == 0) {
        }
    }

    private void drawSelectedDateLabel(Canvas canvas) {   // 绘制选中的日期
        if (dateLabels == null || dateLabels.size() == 0) {
            return;
        }
        // Reads amountPoints filled by drawAmountBars earlier in this draw, so the label follows
        // the selected bar's x.
        float lineX = amountPoints.get(selectedIndex).x;
        float labelY = dpToPx(topMargin) + plotHeight + dpToPx(15);
        TextView numberView = new TextView(context);
        numberView.setBackgroundResource(R.drawable.bg_graph_number);
        numberView.setVisibility(VISIBLE);
        numberView.setTextSize(9.0f);
        numberView.setPadding(5, 0, 5, 0);
        numberView.setTextColor(Color.WHITE);
        numberView.setText(dateLabels.get(selectedIndex));
        numberView.setGravity(Gravity.CENTER);
        Bitmap numberBitmap = viewToBitmap(numberView);
        // Centred on the selected x and on the date-text baseline, then lifted by labelGap.
        canvas.drawBitmap(numberBitmap, lineX - numberBitmap.getWidth() * 0.5f, labelY - numberBitmap.getHeight() * 0.5f - dpToPx(labelGap), new Paint());
    }

    private void drawSelectedAverageLabel(Canvas canvas) { //绘制选中的均线值
        if (dateLabels == null || dateLabels.size() == 0) {
            return;
        }
        if (maxAverageY == 0) {
            return;
        }
        float lineX = dpToPx(2.0f);
        // The vertical centre is the dashed line set by drawPointsAndMaxLine.
        float labelY = maxAverageY;
        ////////////////////均线值
        LinearLayout averagePriceLayout = new LinearLayout(context);
        averagePriceLayout.setOrientation(LinearLayout.VERTICAL);
        averagePriceLayout.setBackgroundResource(R.drawable.bg_graph_number);
        // One row per series with a non-zero price that day, coloured like its curve; if no series
        // has one, nothing is drawn.
        for (int i = 0; i < averagePriceLists.size(); i++) {
            List<Float> priceList = averagePriceLists.get(i);
            if (priceList.get(selectedIndex).floatValue() != 0) {
                TextView textView = new TextView(context);
                textView.setVisibility(VISIBLE);
                textView.setTextSize(9.0f);
                textView.setPadding(5, 0, 5, 0);
                textView.setTextColor(Color.WHITE);
                // Shows the price rounded down to a whole number, e.g. 4123.9 becomes 4123.
                textView.setText((int) Math.floor(priceList.get(selectedIndex).floatValue()) + "");
                textView.setTextColor(colors.get(i));
                averagePriceLayout.addView(textView);
            }
        }
        ///////////////////
        if (averagePriceLayout.getChildCount() != 0) {
            Bitmap averageAmountbitmap = viewToBitmap(averagePriceLayout);
            canvas.drawBitmap(averageAmountbitmap, lineX, labelY - averageAmountbitmap.getHeight() * 0.5f, new Paint());
        }
    }

    private void drawSelectedAmountLabel(Canvas canvas) { //绘制选中的交易量
        if (dateLabels == null || dateLabels.size() == 0) {
            return;
        }
        float lineX = dpToPx(8.0f);
        // Centred on the top of the selected bar.
        float labelY = amountPoints.get(selectedIndex).y;
        TextView amountTextview = new TextView(context);
        amountTextview.setVisibility(VISIBLE);
        amountTextview.setTextSize(9.0f);
        amountTextview.setPadding(5, 0, 5, 0);
        amountTextview.setTextColor(Color.WHITE);
        amountTextview.setText((int) Math.floor(amountTotals.get(selectedIndex).floatValue()) + "");
        amountTextview.setBackgroundResource(R.drawable.bg_graph_number);
        ///////////////////
        Bitmap amountBitmap = viewToBitmap(amountTextview);
        canvas.drawBitmap(amountBitmap, lineX, labelY - amountBitmap.getHeight() * 0.5f, new Paint());
    }

    private void drawSelectedPoint(Canvas canvas) { //绘制选中的点
        if (dataCount == 0) {
            return;
        }
        // Dashed horizontal line across the plot at the selected bar's top, then a white dot of
        // pointRadius pixels on that bar top.
        Paint linePaint = PaintFactory.createStrokePaint();
        Path dottedLinePath = new Path();
        dottedLinePath.moveTo(dpToPx(leftMargin), amountPoints.get(selectedIndex).y);
        dottedLinePath.lineTo(dpToPx(leftMargin) + plotWidth, amountPoints.get(selectedIndex).y);
        linePaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 1));
        canvas.drawPath(dottedLinePath, linePaint);
        //circle
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
        canvas.drawCircle(amountPoints.get(selectedIndex).x, amountPoints.get(selectedIndex).y, pointRadius, linePaint);
    }

    private void drawPointsAndMaxLine(Canvas canvas) { //绘制选中点的圈 和水平分割线
        if (dataCount == 0) {
            return;
        }
        Paint averagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        averagePaint.setColor(0xffb0bec5);
        averagePaint.setStrokeWidth(dpToPx(strokeWidth) * 0.8f);
        averagePaint.setAntiAlias(true);
        averagePaint.setStyle(Paint.Style.FILL);
        averagePaint.setColor(Color.WHITE);
        // 画点
        List<Float> averagePriceList = new ArrayList<>();
        for (int i = 0; i < pointLists.size(); i++) {
            List<ChartPoint> averagePointList = pointLists.get(i);
            // y of 0 is the marker computePoints gives a zero price, so those series get no dot.
            if (averagePointList.get(selectedIndex).y != 0) {
                averagePriceList.add(averagePointList.get(selectedIndex).y);
                canvas.drawCircle(averagePointList.get(selectedIndex).x, averagePointList.get(selectedIndex).y,
                        pointRadius, averagePaint);
            }
        }
        if (averagePriceList.size() == 0) {
            return;
        }
        // The largest y is the point lowest on screen, which is the smallest selected price while
        // topValue exceeds minValue. The dashed line goes there, and the value is kept for
        // drawSelectedAverageLabel.
        maxAverageY = Collections.max(averagePriceList);
        Paint linePaint = PaintFactory.createStrokePaint();
        Path dottedLinePath = new Path();
        dottedLinePath.moveTo(dpToPx(leftMargin), maxAverageY);
        dottedLinePath.lineTo(dpToPx(leftMargin) + plotWidth, maxAverageY);
        linePaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 1));
        canvas.drawPath(dottedLinePath, linePaint);
    }

    private boolean selectPointAt(float touchX) {//选中点
        if (dataCount == 0) {
            return false;
        }
        // Takes the first day whose bar x is within touchSlop pixels of the touch and whose total
        // is non-zero. With bars 30 px apart, only a touch within 3 px of a bar hits, so most move
        // events select nothing and keep the old index.
        for (int i = 0; i < amountPoints.size(); i++) {
            if (Math.abs(touchX - amountPoints.get(i).x) < touchSlop && amountTotals.get(i) != 0) {
                // The listener is told before selectedIndex changes; onTouchEvent has already
                // called invalidate, so the next draw shows this index.
                pointSelectListener.onPointSelected(i);
                selectedIndex = i;
                return true;
            }
        }
        return false;
    }

    private void drawTouchLine(Canvas canvas, float x) { // 绘制触摸辅助线 虚线
        if (dataCount == 0) {
            return;
        }
        // Touches left or right of the plot draw no guide line, and this includes the initial
        // −100.
        if (x < dpToPx(leftMargin) || x > dpToPx(leftMargin) + plotWidth) {
            return;
        }
        Paint renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        renderPaint.setColor(0xffb0bec5);
        renderPaint.setStrokeWidth(dpToPx(strokeWidth) * 0.8f);
        renderPaint.setStyle(Paint.Style.STROKE);
        Path dottedPath = new Path();
        dottedPath.moveTo(x, dpToPx(topMargin));
        dottedPath.lineTo(x, dpToPx(topMargin) + plotHeight);
        renderPaint.setPathEffect(new DashPathEffect(new float[]{8, 8, 8, 8}, 1));
        canvas.drawPath(dottedPath, renderPaint);
    }

    private void drawGrid(Canvas canvas) { // 绘制网格线
        Paint renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        renderPaint.setColor(0xff2d322e);
        renderPaint.setStrokeWidth(dpToPx(strokeWidth));
        renderPaint.setStyle(Paint.Style.STROKE);
        // 底部
        float startXLeft = dpToPx(labelInset);
        float startYLeft = viewHeight - dpToPx(bottomMargin);
        float stopXLeft = viewWidth - dpToPx(labelInset);
        float stopYLeft = viewHeight - dpToPx(bottomMargin);
        canvas.drawLine(startXLeft, startYLeft, stopXLeft, stopYLeft, renderPaint);
        //top
        float startXTop = dpToPx(labelInset);
        float startYTop = dpToPx(topMargin);
        float stopXTop = viewWidth - dpToPx(labelInset);
        float stopYTop = dpToPx(topMargin);
        canvas.drawLine(startXTop, startYTop, stopXTop, stopYTop, renderPaint);
        // 均价区与交易量区的分隔线
        float startXHalf = dpToPx(labelInset);
        // The divider sits 0.63369966 of plotHeight below the plot top; the volume band below it
        // takes the remaining 0.36630037, the factor drawYAxisLabels and getAmountPointList use.
        float startYHalf = dpToPx(topMargin) + plotHeight * 0.63369966f;
        float stopXHalf = viewWidth - dpToPx(labelInset);
        float stopYHalf = dpToPx(topMargin) + plotHeight * 0.63369966f;
        canvas.drawLine(startXHalf, startYHalf, stopXHalf, stopYHalf, renderPaint);
        // 上下两边灰色竖线长度
        float top_y = dpToPx(topMargin);
        // Vertical lines run labelGap past the plot bottom into the date row.
        float bottom_y = viewHeight - dpToPx(bottomMargin) + dpToPx(labelGap);
        // 左
        float start_left_x = dpToPx(leftMargin);
        float start_left_y = top_y;
        float stop_left_x = start_left_x;
        float stop_left_y = bottom_y;
        canvas.drawLine(start_left_x, start_left_y, stop_left_x, stop_left_y, renderPaint);
        float start_right_x = viewWidth - dpToPx(rightMargin);
        float start_right_y = top_y;
        float stop_right_x = start_right_x;
        float stop_right_y = bottom_y;
        canvas.drawLine(start_right_x, start_right_y, stop_right_x, stop_right_y, renderPaint);
        // The centre line shares its x with a single-day point and with the middle date label.
        float start_half_x = dpToPx(leftMargin) + plotWidth * .5f;
        float start_half_y = top_y;
        float stop_half_x = start_half_x;
        float stop_half_y = bottom_y;
        canvas.drawLine(start_half_x, start_half_y, stop_half_x, stop_half_y, renderPaint);
    }

    private void drawCenteredText(String text, float x, float y, Canvas canvas) {
        Paint text_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        text_paint.setTextSize(dpToPx(9.0f));
        text_paint.setColor(0xffffffff);
        text_paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, text_paint);
    }

    private void drawDateLabels(Canvas canvas) { //绘制底部坐标值
        if (dateLabels.size() == 0) {
            return;
        }
        // One day is centred. An odd count above one puts the first day at the left plot edge, day
        // floor(size/2) at the centre and the last day at the right edge. With 31 days, index 15
        // sits at left + 15 × plotWidth/30, exactly on the centre grid line. An even count shows
        // only the first and last days, because no day falls on the centre.
        if (dataCount == 1) {
            float dateX1 = dpToPx(leftMargin) + plotWidth * .5f;
            float dateY1 = dpToPx(topMargin) + plotHeight + dpToPx(15);
            String dateStr1 = dateLabels.get(0);
            drawCenteredText(dateStr1, dateX1, dateY1, canvas);
            return;
        }
        if (dataCount % 2 == 1) {
            // 奇数
            float dateX1 = dpToPx(leftMargin);
            float dateY1 = dpToPx(topMargin) + plotHeight + dpToPx(15);
            String dateStr1 = dateLabels.get(0);
            drawCenteredText(dateStr1, dateX1, dateY1, canvas);
            // 中间日期
            float dateX2 = dpToPx(leftMargin) + plotWidth * .5f;
            float dateY2 = dpToPx(topMargin) + plotHeight + dpToPx(15);
            String dateStr2 = dateLabels.get((int) Math.floor(dateLabels.size() / 2.0f));
            drawCenteredText(dateStr2, dateX2, dateY2, canvas);
            // 最后一个日期
            float dateX3 = viewWidth - dpToPx(rightMargin);
            float dateY3 = dpToPx(topMargin) + plotHeight + dpToPx(15);
            String dateStr3 = dateLabels.get(dateLabels.size() - 1);
            drawCenteredText(dateStr3, dateX3, dateY3, canvas);
        } else if (dataCount % 2 == 0) {
            // 偶数
            float dateX1 = dpToPx(leftMargin);
            float dateY1 = dpToPx(topMargin) + plotHeight + dpToPx(15);
            String dateStr1 = dateLabels.get(0);
            drawCenteredText(dateStr1, dateX1, dateY1, canvas);

            float dateX3 = viewWidth - dpToPx(rightMargin);
            float dateY3 = dpToPx(topMargin) + plotHeight + dpToPx(15);
            String dateStr3 = dateLabels.get(dateLabels.size() - 1);
            drawCenteredText(dateStr3, dateX3, dateY3, canvas);
        }
    }

    private void drawTitles(Canvas canvas) { //标题
        // 最近30天数据
        drawCenteredText("最近30天数据", dpToPx(leftMargin) + plotWidth * .5f, dpToPx(topMargin) - dpToPx(2), canvas);
        //每日均价
        Paint averagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        averagePaint.setTextSize(dpToPx(10));
        averagePaint.setColor(0xfff44336);
        averagePaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("每日均价", dpToPx(leftMargin) + plotWidth, dpToPx(topMargin) - dpToPx(2), averagePaint);
        //交易量
        averagePaint.setColor(0xff73ff03);
        // viewWidth − 19 dp is the plot's right edge, since rightMargin is also 19; the text sits
        // just above the band divider.
        canvas.drawText("交易量", viewWidth - dpToPx(19), dpToPx(topMargin) + plotHeight * .63369966f - dpToPx(2), averagePaint);
    }

    private void drawAxisLabels(Canvas canvas) {
        if (dataCount == 0) {
            return;
        }
        Paint text_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        text_paint.setTextSize(dpToPx(10));
        text_paint.setColor(0xfff44336);
        text_paint.setTextAlign(Paint.Align.CENTER);
        // Labels are centred in the left margin, as dpToPx(30) matches leftMargin.
        float x = dpToPx(30) * 0.5f;
        // space is the distance from the plot top to the y that computePoints gives minValue.
        float space = plotHeight * .63369966f - dpToPx(topMargin);
        canvas.drawText(topValue + "", x, dpToPx(topMargin), text_paint);
        // The middle label uses integer halves: topValue 5000 and minValue 3000 give 2500 − 1500 +
        // 3000 = 4000. With 5001 and 3000 it still prints 4000, dropping the half.
        canvas.drawText((topValue / 2 - minValue / 2 + minValue) + "", x, dpToPx(topMargin) + space / 2f, text_paint);
        canvas.drawText(minValue + "", x, dpToPx(topMargin) + space, text_paint);

    }

	///////////////////// 均价相关  ///////////////////////

    private void drawAverageCurves(Canvas canvas) { // 绘制各条均价曲线

        // Cleared first so pointLists holds only this draw's series; index i lines up with colors
        // when no series is skipped.
        pointLists.clear();
        for (int i = 0; i < averagePriceLists.size(); i++) {
            drawAverageCurve(canvas, averagePriceLists.get(i), colors.get(i));
        }
    }

    private void drawAverageCurve(Canvas canvas, List<Float> data, int color) {//画均价曲线
        if (dataCount == 0 || data.size() == 0) {
            return;
        }
        Paint averagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        averagePaint.setColor(color);
        averagePaint.setStrokeWidth(dpToPx(0.5f));
        averagePaint.setStyle(Paint.Style.STROKE);
        averagePaint.setStyle(Paint.Style.FILL);
        // 获取折线的各个点point的集合
        List<ChartPoint> averagePoints = computePoints(data);
        // Added before any drawing, so drawPointsAndMaxLine sees every series, including one whose
        // prices are all zero.
        pointLists.add(averagePoints);
        int notZeroCount = 0;
        boolean isFirst = true;
        int firstIndex = 0;
        int lastIndex = 0;
        for (int i = 0; i < averagePoints.size(); i++) {
            float averageY = averagePoints.get(i).y;
            if (averageY != 0) {
                notZeroCount += 1;
                if (isFirst) {
                    isFirst = false;
                    firstIndex = i;
                    lastIndex = i;
                } else {
                    lastIndex = i;
                }
            }
        }
        // A lone value gets a dot since there is nothing to join. With no values, firstIndex stays
        // 0 and the loop below draws nothing.
        if (notZeroCount == 1) {
            canvas.drawCircle(averagePoints.get(lastIndex).x, averagePoints.get(lastIndex).y,
                    pointRadius, averagePaint);
        } else {
            // 跳过值为0的点，连接相邻的非0点
            ChartPoint firstPoint = averagePoints.get(firstIndex);
            // Example y pattern [0, a, 0, b, c]: firstIndex is 1, so lines join a to b across the
            // gap and then b to c.
            for (int i = firstIndex + 1; i < averagePoints.size(); i++) {
                ChartPoint p2 = averagePoints.get(i);
                if(p2.y!=0){
                    canvas.drawLine(firstPoint.x, firstPoint.y, p2.x, p2.y, averagePaint);
                    firstPoint = averagePoints.get(i);
                }
            }
        }
    }
	///////////////////// 均价相关  ///////////////////////

	///////////////////// 交易额相关  ///////////////////////

    private void drawAmountLine(Canvas canvas) { // 交易额，去掉
        if (amountTotals == null || amountTotals.size() == 0) {
            return;
        }
        Paint averagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        averagePaint.setColor(0xff76ff03);
        averagePaint.setStrokeWidth(dpToPx(0.5f));
        averagePaint.setStyle(Paint.Style.STROKE);
        averagePaint.setStyle(Paint.Style.FILL);
        List<ChartPoint> amountPoints = getAmountPointList();
        for (int i = 0; i < amountPoints.size(); i++) {
            canvas.drawCircle(amountPoints.get(i).x, amountPoints.get(i).y, 2, averagePaint);
            if (amountPoints.size() == 1) {
                averagePaint.setColor(Color.WHITE);
                canvas.drawCircle(amountPoints.get(i).x, amountPoints.get(i).y, pointRadius, averagePaint);
            }
            if (i != amountPoints.size() - 1) {
                canvas.drawLine(amountPoints.get(i).x, amountPoints.get(i).y, amountPoints.get(i + 1).x, amountPoints.get(i + 1).y, averagePaint);
            }
        }

    }

    private void drawAmountBars(Canvas canvas) { //  绘制下面交易量柱形赋值
        if (amountTotals == null || amountTotals.size() == 0) {
            return;
        }
        Paint amountBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        amountBarPaint.setColor(0xff76ff03);
        amountBarPaint.setStyle(Paint.Style.FILL);
        // This call also replaces amountPoints, which the selection drawings after it depend on.
        List<ChartPoint> amountPointList = getAmountPointList();
        // Bars stand on the plot bottom; each is 2 × barHalfWidth dp wide and centred on the day's
        // x.
        float bottomY = dpToPx(topMargin) + plotHeight;
        float halfWidths = dpToPx(barHalfWidth);
        for (int i = 0; i < amountPointList.size(); i++) {
            canvas.drawRect(amountPointList.get(i).x - halfWidths, amountPointList.get(i).y, amountPointList.get(i).x + halfWidths, bottomY, amountBarPaint);
        }
    }

    private void drawYAxisLabels(Canvas canvas) {  //绘制交易量Y轴坐标刻度值
        if (dataCount == 0) {
            return;
        }
        // Integer quarter steps: maxLabel 2100 gives gap 525 and labels 2100, 1575, 1050, 525, 0
        // from the divider down. The top label is white and the rest use the bar colour.
        int gap = maxLabel / 4;
        Paint text_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        text_paint.setTextSize(dpToPx(10));
        text_paint.setColor(0xff76ff03);
        text_paint.setTextAlign(Paint.Align.CENTER);
        float x = dpToPx(30) * 0.5f;
        float y = dpToPx(topMargin) + plotHeight * .63369966f;
        // Four equal steps cover the volume band below the divider.
        float vgap = plotHeight * .36630037f / 4f;
        for (int i = 0; i < 5; i++) {
            String label = (maxLabel - i * gap) + "";
            if (i == 0) {
                text_paint.setColor(Color.WHITE);
            } else {
                text_paint.setColor(0xff76ff03);
            }
            canvas.drawText(label, x, y + i * vgap, text_paint);
        }
    }


	///////////////////// 数据相关 ///////////////////////

    /**
     * @param maxPrice            均价最大值
     * @param minPrice            均价最小值
     * @param amountLists         K线图数据
     * @param colors              各条均价线的颜色
     * @param pointSelectListener 选中点的回调
     */
    public void setData(float maxPrice, float minPrice, List<List<ChartDataListEntity.DataBean.ChartBean>> amountLists, List<Integer> colors, PointSelectListener pointSelectListener) {
        this.selectedIndex = 0;
        this.amountLists = amountLists;
        this.colors = colors;
        this.pointSelectListener = pointSelectListener;
        averagePriceLists.clear();
        amountTotals.clear();
        dateLabels.clear();
        amountPoints.clear();
        pointLists.clear();

        // Series are combined by day index: the first list creates the totals and later ones add
        // to them. Every list needs the first list's length: a longer later list fails on
        // amountTotals.get(j), and a shorter one fails when computePoints reads it.
        for (int i = 0; i < amountLists.size(); i++) {
            List<ChartDataListEntity.DataBean.ChartBean> chartBeens = amountLists.get(i);
            List<Float> averages = new ArrayList<>();

            // Labels are rebuilt for each series, so the ones kept come from the last list.
            dateLabels.clear();
            for (int j = 0; j < chartBeens.size(); j++) {
                if (i == 0) {
                    amountTotals.add(chartBeens.get(j).getAmount());
                } else {
                    float amount = amountTotals.get(j) + chartBeens.get(j).getAmount();
                    amountTotals.set(j, amount);
                }
                averages.add(Float.valueOf(chartBeens.get(j).getAver_price()));
                // For a yyyy-MM-dd string, substring(5) drops the year and its dash; the remaining
                // dash becomes 月 and 日 is appended.
                dateLabels.add(chartBeens.get(j).getDate().substring(5).replace("-", "月") + "日");
            }
            averagePriceLists.add(averages);
        }
        // Only the first list appends totals, so this is the first list's length.
        dataCount = amountTotals.size();
        // Collections.max throws on an empty list, so with no days maxLabel stays 0. maxLabel is
        // the top of the volume axis and the divisor in getAmountPointList.
        maxLabel = amountTotals.isEmpty() ? 0 : PriceRounding.roundUpToHundred(Collections.max(amountTotals));
        // computePoints divides by the difference of these two bounds.
        topValue = PriceRounding.roundUpToThousand(maxPrice);
        minValue = PriceRounding.roundDownToThousand(minPrice);
        invalidate();
    }


    // 计算均价点的坐标
    private List<ChartPoint> computePoints(List<Float> average_price) {
        List<ChartPoint> points = new ArrayList<>();
        // Example: plotHeight 480, top margin 60 px, topValue 5000, minValue 3000. The band is
        // 304.2 − 60 = 244.2 px, so delta_y is about 0.122 px per unit and price 4000 maps to y ≈
        // 60 + 122 = 182.
        float delta_y = (plotHeight * .63369966f - dpToPx(topMargin)) / (topValue - minValue);
        // Days spread edge to edge: 31 days over plotWidth 900 give delta_x 30, so day 10 sits at
        // dpToPx(30) + 300.
        float delta_x = dataCount == 1 ? 0 : plotWidth / (dataCount - 1f);
        for (int i = 0; i < dataCount; i++) {
            ChartPoint point = new ChartPoint();
            if (dataCount == 1) {
                point.x = dpToPx(30) + plotWidth * 0.5f;
            } else {
                point.x = dpToPx(30) + i * delta_x;
            }
            // A zero price keeps y at 0, the no-value marker the drawing code skips.
            if (average_price.get(i) == 0) {
                point.y = 0;
            } else {
                point.y = dpToPx(topMargin) + delta_y * (topValue - average_price.get(i));
            }
            points.add(point);
        }
        return points;
    }

    private List<ChartPoint> getAmountPointList() { // 获取交易额的点的集合，柱状图和曲线图绘制点的时候用的
        List<ChartPoint> amountPoints = new ArrayList<>();
        float delta_x = dataCount == 1 ? 0 : plotWidth / (dataCount - 1f);
        for (int i = 0; i < dataCount; i++) {
            ChartPoint amountPoint = new ChartPoint();
            if (dataCount == 1) {
                amountPoint.x = dpToPx(30) + plotWidth * 0.5f;
            } else {
                amountPoint.x = dpToPx(30) + i * delta_x;
            }
            // Maps maxLabel to the band height: plotHeight 480 and maxLabel 2000 give about 0.0879
            // px per unit, so amount 1000 rises about 88 px above the plot bottom.
            float delta_y = 0.36630037f * plotHeight / maxLabel;
            // viewHeight − dpToPx(20) equals the plot bottom, since bottomMargin is also 20 dp.
            amountPoint.y = viewHeight - dpToPx(20) - amountTotals.get(i) * delta_y;
            amountPoints.add(amountPoint);
        }
        // Stored so selectPointAt and the selection drawings use the latest bar positions.
        this.amountPoints = amountPoints;
        return amountPoints;
    }

    /**
     * Pixel coordinates on the canvas; for price points, y 0 stands for a missing value.
     */
    class ChartPoint {
        float x, y;

        public ChartPoint() {
        }

        public ChartPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private float downX = 0;
    private float downY = 0;
    /**
     * Sum over move events of the distance from the down x, compared with 60 px on release.
     */
    private float moveDistance = 0;

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> ACTION_DOWN");
                touchX = event.getX();
                invalidate();
                // invalidate only schedules a redraw, so the selection made here is in place when
                // onDraw runs.
                selectPointAt(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                invalidate();
                selectPointAt(event.getX());
                Log.e("xxx", "event.getX()=" + event.getX());
                Log.e("xxx", "event.getY()=" + event.getY());
                // Adds the offset from the down point on each event, not the step since the last
                // one; a drag held 20 px away for four events adds 80.
                moveDistance += Math.abs(downX - event.getX());
                break;
            case MotionEvent.ACTION_UP:
                // Under 60 px of accumulated movement counts as a tap and triggers
                // onScrollRequested; the counter is reset for the next gesture either way.
                if (moveDistance < 60) {
                    gotoScrollListener.onScrollRequested();
                }
                moveDistance = 0;
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the following move and up
        // events coming to this view.
        return true;
    }

    private Bitmap viewToBitmap(View v) {//生成控件的bitmap
        // UNSPECIFIED lets the detached view take its natural size; laying it out at the origin
        // and building the drawing cache gives a bitmap of exactly that size.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

	/////////////////// listeners ///////////////////////

    public interface PointSelectListener {
        /**
         * Receives a 0-based day index into the lists passed to setData.
         */
        void onPointSelected(int index);
    }

    private GotoScrollListener gotoScrollListener;

    public void setGotoScrollGraphListener(GotoScrollListener listener) {
        this.gotoScrollListener = listener;
    }

    public interface GotoScrollListener {
        void onScrollRequested();
    }
}
