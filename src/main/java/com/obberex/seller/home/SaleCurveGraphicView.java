/*
 * Draws a sales line chart inside a framed plot area. setData turns each item's sum_price into a
 * float value and each date into a label. It then finds the largest value, picks a rounded Y-axis
 * maximum and tick step, and requests a redraw. onSizeChanged derives the plot size by taking dp
 * margins off the view size. Each onDraw draws the frame first, rebuilds pixel points from values,
 * graphHeight and axisMaximum, and then draws Y ticks, X labels, dots, the polyline and the filled
 * area. With no values, only the frame and a no-data message are drawn.
 */
package com.obberex.seller.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.obberex.seller.R;
import com.obberex.seller.bean.SaleDateListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 销量曲线图控件
 */
class SaleCurveGraphicView extends View {

    //默认Y轴分段个数
    private static final int DEFAULT_SEGMENTS = 5;
    //默认图表两端边距
    private static final float LEFT_MARGIN = 25f;
    /**
     * Every margin is in dp and goes through dpToPx wherever it is used.
     */
    private static final float RIGHT_MARGIN = 25f;
    private static final float TOP_MARGIN = 20f;
    private static final float BOTTOM_MARGIN = 20f;
    //文字大小
    private static final float LABEL_TEXT_SIZE = 24;
    //Y轴坐标上的刻度线长度
    private static final float TICK_LENGTH = 3f;
    //XY单位值
    private static final float UNIT_VALUE = 1f;

    //图表的宽度和高度（去除两端多余的部分）
    private int graphWidth;

    //画布的宽度、高度
    private int viewHeight;
    /**
     * graphWidth and graphHeight are the plot area in pixels; onSizeChanged sets them, and the
     * drawing methods measure from the margins.
     */
    private int viewWidth;
    private int graphHeight;
    private Resources resources;
    //Activity的上下文引用
    private Context context;
    //屏幕密度
    private DisplayMetrics displayMetrics;
    //决定两坐标轴交点坐标以及坐标文本标签
    private float maxValue = 0F;
    /**
     * axisMaximum is the value drawn at the top edge, as set by computeAxisMaximum. Each point's
     * height is its value divided by it.
     */
    private float axisMaximum = 0F;
    private boolean firstSizeChange = true;

    //数据参数
    //数据量
    private int pointCount = 0;
    /**
     * stepValue is the gap between Y ticks, set only as a side effect of computeAxisMaximum.
     */
    private float stepValue = 0F;
    private int currentIndex = 0;

    //数据结构
    //数据集
    private List<Float> values;
    private List<Point> points;
    private List<String> dateLabels;
    /**
     * These three lists are owned by the view: setData clears them and copies the new data into
     * them rather than keeping the caller's list.
     */
    private List<SaleDateListEntity.SaleTotalData.SalePriceAmountData> priceAmounts;

    public SaleCurveGraphicView(Context context) {
        this(context, null);
    }

    public SaleCurveGraphicView(Context context, AttributeSet set) {
        super(context, set);
        values = new ArrayList<Float>();
        priceAmounts = new ArrayList<SaleDateListEntity.SaleTotalData.SalePriceAmountData>();
        dateLabels = new ArrayList<String>();
        this.context = context;
        init();
    }

    private void init() {
        //初始化资源
        resources = context.getResources();
        //初始化屏幕信息
        displayMetrics = new DisplayMetrics();
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Filling displayMetrics here, in the constructor, gives dpToPx its density before any
        // size change or draw.
        window.getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sizes are taken on the first size change and again on every later resize.
        // For example, 400px tall at density 2 leaves graphHeight 400 - 40 - 40 = 320.
        if (firstSizeChange || w != oldw || h != oldh) {
            //获得画布尺寸
            viewHeight = getHeight();
            viewWidth = getWidth();
            //算出图形绘制区块尺寸
            graphHeight = viewHeight - dpToPx(TOP_MARGIN) - dpToPx(BOTTOM_MARGIN);
            graphWidth = viewWidth - dpToPx(LEFT_MARGIN) - dpToPx(RIGHT_MARGIN);

            firstSizeChange = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAxes(canvas);//绘制坐标轴
        drawEmptyMessage(canvas);//无数据提示
        // Points are rebuilt on each draw from the current values and sizes, so new data or a
        // resize needs no extra step. The dot, line and fill steps read this list, so it must be
        // computed before them.
        computePoints();//计算坐标点
        drawYAxisLabels(canvas);//绘制Y坐标
        drawXAxisLabels(canvas);//绘制X坐标
        drawPoints(canvas);//绘制点
        drawLines(canvas);//绘制折线
        drawFill(canvas);//折线覆盖区域
    }

    private  void drawEmptyMessage(Canvas canvas){
        if(values == null || values.size() == 0){
            // graphWidth / 2 is integer division, so adding 0.5 before the cast does not change
            // the result; for example, 301 gives 150.
            int centreX = dpToPx(LEFT_MARGIN) + (int) (graphWidth / 2 + 0.5);
            int centreY = dpToPx(TOP_MARGIN) + (int) (graphHeight / 2 + 0.5);

            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setTextSize(36);
            mPaint.setColor(resources.getColor(R.color.color_sale_text));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("没有销售数据！", centreX, centreY, mPaint);
        }
    }

    private void drawXAxisLabels(Canvas canvas) {
        if (values == null || values.size() == 0){
            return;
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resources.getColor(R.color.color_sale_coord));
        mPaint.setStrokeWidth(dpToPx(UNIT_VALUE));
        mPaint.setStyle(Paint.Style.STROKE);
        //算出均分后每等份的宽度
        int scaleX = (int) (graphWidth / (pointCount + 1) + 0.5F);
        int step = 1;
        // Labels are thinned by point count: every point up to 10, every 2nd up to 20, every 5th
        // up to 50, and every 10th beyond. For example, 15 points label i = 2, 4, ..., 14.
        if (pointCount <= 10) {
            step = 1;
        } else if (pointCount > 10 && pointCount <= 20) {
            step = 2;
        } else if (pointCount > 20 && pointCount <= 50) {
            step = 5;
        }else if (pointCount > 50) {
            step = 10;
        }

        for (int i = 1; i <= pointCount; i++) {
            if (i % step != 0) {
                continue;
            }
            //文本坐标
            int labelX = scaleX * i + dpToPx(LEFT_MARGIN);
            int labelY = dpToPx(TOP_MARGIN) + graphHeight + dpToPx(LABEL_TEXT_SIZE / 2);
            // i counts from 1, so label i belongs to dateLabels index i - 1.
            drawLabel(dateLabels.get(i - 1), labelX, labelY, canvas);

            //X轴坐标刻度
            int tickX = dpToPx(LEFT_MARGIN) + scaleX * i;
            int scaleStartY = dpToPx(TOP_MARGIN) + graphHeight;
            int scaleEndY = dpToPx(TOP_MARGIN) + graphHeight + dpToPx(TICK_LENGTH);
            canvas.drawLine(tickX, scaleStartY, tickX, scaleEndY, mPaint);
        }
    }

    private void drawYAxisLabels(Canvas canvas) {
        if (values == null || values.size() == 0){
            return;
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resources.getColor(R.color.color_sale_coord));
        mPaint.setStrokeWidth(dpToPx(UNIT_VALUE));
        mPaint.setStyle(Paint.Style.STROKE);
        // The segment count is rounded to the nearest whole number; for example, axisMaximum 4000
        // with stepValue 500 gives 8 ticks above the axis.
        int segmentNums = (int) (axisMaximum / stepValue + 0.5);
        for (int i = 1; i <= segmentNums; i++) {
            //刻度线坐标
            int stopX = dpToPx(LEFT_MARGIN) - dpToPx(TICK_LENGTH);
            float scaleY = graphHeight / (axisMaximum / stepValue);
            int startY = (int) (graphHeight - scaleY * i + dpToPx(TOP_MARGIN) + 0.5F);
            canvas.drawLine(stopX, startY, dpToPx(LEFT_MARGIN), startY, mPaint);
            // The top tick gets the fixed unit label instead of a number, and the loop ends there.
            if (i == segmentNums) {
                //文本标签
                int labelX = stopX / 2;
                int labelY = startY + dpToPx(2.5f);
                drawLabel("(万)", labelX, labelY, canvas);
                return;
            }
            //文本标签
            int labelX = stopX / 2;
            int labelY = startY + dpToPx(2.5f);
            // The tick value is truncated to an int; for example, step 500 at i = 3 shows 1500.
            drawLabel(String.valueOf((int) (stepValue * i)), labelX, labelY, canvas);
        }
    }

    private void drawFill(Canvas canvas) {
        if (values == null || values.size() == 0){
            return;
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resources.getColor(R.color.color_sale_block));
        mPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();

        // The outline starts on the baseline under the last point, runs left to the baseline under
        // the first point, then goes through every point from left to right. The FILL style treats
        // the open contour as closed back to the start.
        int lastIndex = points.size() - 1;
        int endX, endY;
        endX = points.get(lastIndex).x;
        // The baseline sits 1dp above the X axis line.
        endY = dpToPx(TOP_MARGIN) + graphHeight - dpToPx(UNIT_VALUE);
        path.moveTo(endX, endY);

        endX = points.get(0).x;
        endY = dpToPx(TOP_MARGIN) + graphHeight - dpToPx(UNIT_VALUE);
        path.lineTo(endX, endY);

        for (int i = 0; i < points.size(); i++) {
            endX = points.get(i).x;
            endY = points.get(i).y;
            path.lineTo(endX, endY);
        }

        canvas.drawPath(path, mPaint);
    }

    private void computePoints() {
        points = new ArrayList<Point>();
        int pointNums = values.size();
        int scaleX = graphWidth / (pointNums + 1);
        for (int i = 0; i < pointNums; i++) {
            Point p = new Point();
            //X坐标
            p.x = dpToPx(LEFT_MARGIN) + (i + 1) * scaleX;
            //Y坐标
            float postage = values.get(i) / axisMaximum;
            p.y = (int) (graphHeight - postage * graphHeight + dpToPx(TOP_MARGIN) + 0.5);
            points.add(p);
        }
    }

    private void drawAxes(Canvas canvas) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resources.getColor(R.color.color_sale_coord));
        mPaint.setStrokeWidth(dpToPx(UNIT_VALUE));
        mPaint.setStyle(Paint.Style.STROKE);
        //X轴
        float bottomLeftX = dpToPx(LEFT_MARGIN);
        // The frame is drawn whether or not there is data, so an empty chart still shows its box.
        float bottomLeftY = graphHeight + dpToPx(TOP_MARGIN);
        float bottomRightX = dpToPx(LEFT_MARGIN) + graphWidth;

        canvas.drawLine(bottomLeftX, bottomLeftY, bottomRightX, bottomLeftY, mPaint);
        //显示上边一条横线
        float topLeftX = dpToPx(LEFT_MARGIN);
        float topLeftY = dpToPx(TOP_MARGIN);
        float topRightX = dpToPx(LEFT_MARGIN) + graphWidth;
        canvas.drawLine(topLeftX, topLeftY, topRightX, topLeftY, mPaint);
        //Y轴
        canvas.drawLine(topLeftX, topLeftY, bottomLeftX, bottomLeftY, mPaint);
        //显示右边一条纵线
        canvas.drawLine(topRightX, topLeftY, bottomRightX, bottomLeftY, mPaint);

    }

    private void drawPoints(Canvas canvas) {
        if (values == null || values.size() == 0){
            return;
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resources.getColor(R.color.color_sale_line));
        mPaint.setStrokeWidth(dpToPx(UNIT_VALUE * 0.5f));
        mPaint.setStyle(Paint.Style.STROKE);
        // The second setStyle replaces STROKE, so each dot is a filled circle of radius 2px.
        mPaint.setStyle(Paint.Style.FILL);

        //圆点大小
        float pointRadius = 2;
        for (int i = 0; i < points.size(); i++) {
            float pointX = points.get(i).x;
            float pointY = points.get(i).y;
            canvas.drawCircle(pointX, pointY, pointRadius, mPaint);
        }
    }

    private void drawLines(Canvas canvas) {
        if (values == null || values.size() == 0){
            return;
        }
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(resources.getColor(R.color.color_sale_line));
        mPaint.setStrokeWidth(dpToPx(UNIT_VALUE * 1.2f));
        mPaint.setStyle(Paint.Style.STROKE);
        Point p1 = new Point();
        Point p2 = new Point();
        // Lines join each point to the next, so a single point draws no line.
        for (int i = 0; i < points.size() - 1; i++) {
            p1 = points.get(i);
            p2 = points.get(i + 1);
            float startX = p1.x;
            float startY = p1.y;
            float endX = p2.x;
            float endY = p2.y;
            canvas.drawLine(startX, startY, endX, endY, mPaint);
        }
    }

    private void drawLabel(String text, int x, int y, Canvas canvas) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置文字大小
        mPaint.setTextSize(LABEL_TEXT_SIZE);
        mPaint.setColor(resources.getColor(R.color.color_sale_text));
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, mPaint);
    }

    public void setData(List<SaleDateListEntity.SaleTotalData.SalePriceAmountData> priceAmounts, int index){
        this.currentIndex = index;
        // pointCount is set before the branch, so the label code always uses the latest count.
        pointCount = priceAmounts.size();
        if(pointCount != 0){
            this.priceAmounts.clear();
            this.values.clear();
            this.dateLabels.clear();

            this.priceAmounts.addAll(priceAmounts);
            for(SaleDateListEntity.SaleTotalData.SalePriceAmountData p : priceAmounts){
                // Float.parseFloat throws NumberFormatException for a sum_price that is not
                // numeric, and the lists are already cleared at that point.
                values.add(Float.parseFloat(p.sum_price));
                // The label keeps the text from the sixth character on; for example, a date
                // written as 2000-03-15 would give 03-15.
                dateLabels.add(p.date.substring(5));
            }
            maxValue = findMax(values);
            //获取Y轴最大值
            axisMaximum = computeAxisMaximum(maxValue);
            invalidate();

        }else{
            // Empty input clears every list, so the next draw shows only the frame and the no-data
            // message.
            this.priceAmounts.clear();
            this.values.clear();
            this.dateLabels.clear();
            invalidate();
        }
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel; for example, 25dp at density 1.5 is 37.5 + 0.5, which gives
        // 38.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    private float findMax(List<Float> values) {
        // findMax reads element 0 without a check; setData calls it only when pointCount is not 0.
        float max = values.get(0);
        for (int index = 1; index < values.size(); index++) {
            if(values.get(index) > max){
                max = values.get(index);
            }
        }
        return max;
    }

    /**
     * Returns the Y-axis top as an int and sets stepValue. Values below 1 give axis 1 with step
     * 0.1, and values up to 10 round up with step 1. Larger values search powers of ten: 3700
     * moves base from 10 up to 10000, giving s = 0.37. That s is at most 0.5, so the step is 500,
     * and the axis is 10000 × ceil(3.7) / 10 = 4000.
     */
    private int computeAxisMaximum(float value) {
        int axis = 0;
        if (value < 1) {
            stepValue = 0.1f;
            return 1;
        } else if (value <= 10) {
            stepValue = 1;
            return (int) Math.ceil(value);
        } else {
            float base = 10;
            while (true) {
                double s = value / base;
                if (s > 1) {
                    base = base * 10;
                    continue;
                }
                // When the value is exactly a power of ten, it is the axis itself, with ten steps
                // of a tenth of it.
                if (s == 1) {
                    axis = (int) value;
                    stepValue = value / 10;
                    return axis;
                }

                if (s < 1) {
                    //获得刻度值
                    if(s <= 0.5){
                        stepValue = base / 10 / 2;
                    }
                    if(s > 0.5){
                        stepValue = base / 10;
                    }

                    // This rounds the value up to the next tenth of base, so the axis always
                    // covers the largest value.
                    double newaxis = base * Math.ceil(s * 10) / 10;
                    axis = (int) newaxis;
                    return axis;
                }

            }

        }
    }
}
