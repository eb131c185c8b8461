package com.obberex.seller.quotation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.obberex.seller.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 *
 * This view draws a bar and a line composite graphic.
 *
 * The size of the plot area is taken from the view's size when it is first laid out.
 *
 * The left vertical axis is labeled with the values of the line series.
 * The right vertical axis is labeled with the values of the bar series.
 * The horizontal axis is labeled with the assigned labels.
 *
 */
@Deprecated
class BarLineGraphicView extends View {
    /** Width of the target axis. */
    final static private float AXIS_STROKE_WIDTH = 2.8f;
    /** The width of the horizontal gridlines. */
    final static private float GRID_STROKE_WIDTH = 1.2f;
    final static private int TICK_STEP = 5;
    /** A reference to the applications context. */
    private Context context;
    /** The value step between two horizontal gridlines. */
    private int valueStep = 200;
    /** Size of overhang in dp. */
    private int overhang = 8;
    /** The height of the plot area. */
    private int plotHeight = 0;
    /** The width of the graphics view. */
    private int viewWidth;
    /** The height of the graphics view. */
    private int viewHeight;
    /** True, if the control need layout. */
    private boolean needsLayout = true;
    /** An array of Points containing x,y paired points. */
    private Point[] points;
    /** The number of points to be plotted. */
    private int pointCount = 0;
    /** ArrayList of integer values to plot. */
    private ArrayList<Integer> values;
    /** The bars left margin in pixels. */
    private int leftMargin;
    /** The width of each bar in the grid. */
    private double slotWidth = 0;
    /** The value at the bottom of the left vertical axis. */
    private int baseValue = 0;
    /** The maximum value of the primary series values. */
    private int maxValue;
    /** The maximum value of the secondary series values. */
    private int secondaryMax;
    /**
     * Extra top and bottom padding to leave space for bottom axis labels.
     */
    private int paddingTop = 40;
    private int paddingBottom = 100;
    /** Values of the bar series, labeled on the right vertical axis. */
    private ArrayList<Integer> secondaryValues = null;
    /** Labels for the horizontal axis. */
    private ArrayList<String> labels;
    /** The number of divisions on the first vertical axis. */
    private int divisions = 4;
    /** A reference to the apps resources. */
    private Resources resources;
    /** The metrics of the display, used for its pixel density. */
    private DisplayMetrics displayMetrics;

    /**
     * This holds a bar's corners as two mutable points. Only this view creates them.
     */
    class BarRect {
        private BarRect() {
            topLeft = new Point();
            bottomRight = new Point();
        }

        private Point topLeft;
        private Point bottomRight;

        public int getLeft() {
            return topLeft.x;
        }
        public void setLeft(int left) {
            this.topLeft.x = left;
        }
        public int getTop() {
            return topLeft.y;
        }
        public void setTop(int top) {
            this.topLeft.y = top;
        }
        public int getRight() {
            return bottomRight.x;
        }
        public void setRight(int right) {
            this.bottomRight.x = right;
        }
        public int getBottom() {
            return bottomRight.y;
        }
        public void setBottom(int bottom) {
            this.bottomRight.y = bottom;
        }
    }

    /**
     * Creates a new instance of this control.
     * @param context   Context of the application.
     * @param attrs     Any custom attributes that need setting.
     */
    public BarLineGraphicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    public BarLineGraphicView(Context context) {
        this(context, null);
    }

    /**
     * Get references to resources and display metrics and store them in ivars.
     */
    private void init() {
        resources       = context.getResources();
        displayMetrics  = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The density in these metrics drives every dpToPx call, so it must be loaded before the
        // first layout or draw.
        display.getMetrics(displayMetrics);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Geometry is fixed on the first size change only. Later resizes and padding setters
        // called after layout do not move the plot. A plotHeight that is already nonzero is kept.
        if(needsLayout) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            if(plotHeight == 0) {
                plotHeight = viewHeight - paddingBottom - paddingTop;
            }
            leftMargin = this.dpToPx(45.0f);
            needsLayout = false;
            // slotWidth is (viewWidth - 2 * leftMargin) / 56. For a width of 1080 and a margin of
            // 135 this is 810 / 56 = 14.46 px.
            slotWidth = ( 4 * (viewWidth - (2.0 * leftMargin)) ) / 224.0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the horizontal grid lines and the vertical axes labels.
        this.drawHorizontalGrid(canvas);
        // Draw the vertical grid lines and the horizontal axis labels.
        this.drawVerticalGrid(canvas);
        // Compute points to plot for Y values.
        points = computePoints();
        // Draw the bars under line series.
        this.drawBars(canvas);
        // Draw the plot line.
        this.drawLineSeries(canvas);
        // Draw points.
        this.drawPoints(canvas);
        // Draw the axes.
        this.drawAxes(canvas);
    }

    /**
     * Draws the vertical and horizontal axes.
     * @param canvas The canvas to draw on.
     */
    private void drawAxes(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(resources.getColor(R.color.dash_line_color));
        paint.setStrokeWidth(dpToPx(AXIS_STROKE_WIDTH));
        paint.setStyle(Paint.Style.STROKE);

        // Draw horizontal axis.
        canvas.drawLine(
                leftMargin - this.dpToPx(overhang),
                paddingTop + plotHeight + dpToPx(AXIS_STROKE_WIDTH / 2),
                viewWidth - leftMargin + this.dpToPx(overhang),
                paddingTop + plotHeight + dpToPx(AXIS_STROKE_WIDTH / 2),
                paint
        );

        // Draw left vertical axis.
        canvas.drawLine(
                leftMargin - this.dpToPx(AXIS_STROKE_WIDTH / 2),
                paddingTop,
                leftMargin - this.dpToPx(AXIS_STROKE_WIDTH / 2),
                paddingTop + plotHeight,
                paint
        );

        // Draw right vertical axis.
        canvas.drawLine(
                viewWidth - leftMargin + this.dpToPx(AXIS_STROKE_WIDTH / 2),
                paddingTop,
                viewWidth - leftMargin + this.dpToPx(AXIS_STROKE_WIDTH / 2),
                paddingTop + plotHeight,
                paint
        );
    }

    /**
     * Draws solid points over the primary series.
     * @param canvas The canvas to draw on.
     */
    private void drawPoints(Canvas canvas) {
        if(values != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(resources.getColor(R.color.line_color));
            paint.setStrokeWidth(dpToPx(0.5f));
            paint.setStyle(Paint.Style.STROKE);
            // FILL, set last, is the style in effect. The radius is 2 raw pixels and is not scaled
            // by density.
            paint.setStyle(Paint.Style.FILL);
            for(int i = 0; i < points.length; i++) {
                canvas.drawCircle(points[i].x, points[i].y, 2, paint);
            }
        }
    }

    /**
     * Draw the horizontal grid lines.
     * @param canvas The canvas to draw on.
     */
    private void drawHorizontalGrid(Canvas canvas) {
        // If the user has not passed in any values then we cannot draw a grid.
        if(values != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(resources.getColor(R.color.dash_line_color));
            paint.setStrokeWidth(dpToPx(GRID_STROKE_WIDTH));
            paint.setStyle(Paint.Style.STROKE);
            paint.setTextAlign(Paint.Align.CENTER);
            // This gives 20-pixel dashes with 20-pixel gaps, and the phase is 1.
            paint.setPathEffect(new DashPathEffect(new float[]{ 20, 20, 20, 20}, 1));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // This is half the text height. It is added to each label's baseline so the label sits
            // roughly centred on its grid line.
            float textOffset = (fm.descent - fm.ascent) / 2;
            for(int i = 0; i < divisions + 1; i++) {
                // Row 0 gets labels only. Its line would lie on the horizontal axis that drawAxes
                // paints last.
                if(i == 0) {
                    this.drawLabel(
                            String.valueOf(baseValue + (valueStep * i)),
                            leftMargin / 2,
                            paddingTop + ((plotHeight - ((plotHeight / divisions) * i)) +
                                    (int) textOffset),
                            canvas
                    );
                    // The right-hand labels are float strings such as "250.0", spread evenly from
                    // 0 to secondaryMax.
                    this.drawLabel(
                            String.valueOf( ( ((float) secondaryMax / divisions) * i ) ),
                            viewWidth - (leftMargin / 2),
                            paddingTop + ((plotHeight - ((plotHeight / divisions) * i)) +
                                    (int) textOffset),
                            canvas
                    );
                } else {
                    Path horizontalLine = new Path();
                    horizontalLine.moveTo(
                            leftMargin - this.dpToPx(overhang),
                            paddingTop + (plotHeight - ((plotHeight / divisions) * i))
                    );
                    horizontalLine.lineTo(
                            viewWidth - leftMargin + this.dpToPx(overhang),
                            paddingTop + (plotHeight - ((plotHeight / divisions) * i))
                    );
                    // Draw the horizontal line.
                    canvas.drawPath(horizontalLine, paint);
                    // Draw the vertical axes labels
                    this.drawLabel(
                            String.valueOf(baseValue + (valueStep * i)),
                            leftMargin / 2,
                            paddingTop + ((plotHeight - ((plotHeight / divisions) * i)) +
                                    (int) textOffset),
                            canvas
                    );
                    this.drawLabel(
                            String.valueOf( ( ((float) secondaryMax / divisions) * i ) ),
                            viewWidth - (leftMargin / 2),
                            paddingTop + ((plotHeight - ((plotHeight / divisions) * i)) +
                                    (int) textOffset),
                            canvas
                    );
                }
            }
        }
    }

    /**
     * Draw the vertical grid lines.
     * @param canvas The canvas to draw on.
     */
    private void drawVerticalGrid(Canvas canvas) {
        // If the user has not passed in any values then we cannot draw a grid.
        if(values != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(resources.getColor(R.color.dash_line_color));
            paint.setStrokeWidth(dpToPx(GRID_STROKE_WIDTH));
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{ 20, 20, 20, 20}, 1));
            for(int i = 0; i < values.size(); i++) {
                if((i % 10) == 0) {
                    // Plot a marker on every tenth value.
                    // Draw the vertical dash lines.
                    int x = leftMargin + (int) ((slotWidth * 0.5) + ( (slotWidth + (slotWidth *
                            0.25) ) * i ));
                    Path verticalLine = new Path();
                    verticalLine.moveTo(x, paddingTop);
                    verticalLine.lineTo(x, plotHeight + paddingTop);

                    Path ticks = new Path();
                    Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    tickPaint.setColor(resources.getColor(R.color.dash_line_color));
                    tickPaint.setStrokeWidth(dpToPx((float)2.0));
                    tickPaint.setStyle(Paint.Style.STROKE);
                    ticks.moveTo(x, paddingTop + plotHeight);
                    ticks.lineTo(x, paddingTop + plotHeight + dpToPx(overhang));
                    // Indices here are multiples of ten, so this only skips index 0, where the
                    // left axis is drawn instead.
                    if(i > 1) {
                        canvas.drawPath(ticks, tickPaint);
                        canvas.drawPath(verticalLine, paint);
                    }
                    // labels needs an entry at every index that is a multiple of ten below
                    // values.size(). The y position is measured from plotHeight and does not add
                    // paddingTop.
                    this.drawLabel(labels.get(i), x, plotHeight + dpToPx(35), canvas);
                }
            }
        }
    }

    /**
     * Draws the line that connects the points over the bars.
     * @param canvas The canvas to draw on.
     */
    private void drawLineSeries(Canvas canvas) {
        if(values != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(resources.getColor(R.color.line_color));
            paint.setStrokeWidth(dpToPx(GRID_STROKE_WIDTH));
            paint.setStyle(Paint.Style.STROKE);
            Point start = new Point();
            Point finish = new Point();

            // Connect the data points
            for(int i = 0; i < points.length - 1; i++) {
                start = points[i];
                finish = points[i+1];
                canvas.drawLine(
                        start.x,
                        start.y,
                        finish.x,
                        finish.y,
                        paint
                );
            }
        }
    }


    private void drawLabel(String label, int x, int y, Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dpToPx((float)12.0));
        paint.setColor(resources.getColor(R.color.text_color));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, x, y, paint);
    }

    /**
     * Spread the values evenly across the plot area and compute their Y position.
     * @return A list of point objects that lie along the primary series, or null if no values are
     *         set. The points are drawn separately.
     */
    private Point[] computePoints() {
        if(values == null) {
            return null;
        }
        else {
            Point[] points = new Point[values.size()];

            for(int i = 0; i < values.size(); i++) {
                // Because baseValue is maxValue - 4 * valueStep, a value equal to maxValue maps to
                // the top of the plot and baseValue maps to the bottom. With base 0 and step 200,
                // the value 730 gives pos 730 / 800 = 0.9125.
                double pos = ((double) (values.get(i) - baseValue) / (4.0 * valueStep));
                int y = (paddingTop + plotHeight) - (int) (pos * plotHeight);
                // Each slot advances 1.25 slot widths and the point sits half a slot in, so it
                // lines up with the centre of bar i from computeBars. With slotWidth 14.46, point
                // 2 is at leftMargin + 7 + 36 = leftMargin + 43.
                int x = leftMargin + (int) ((slotWidth * 0.5) + ( (slotWidth + (slotWidth * 0.25) ) * i ));
                points[i] = new Point(x, y);
            }
            return points;
        }
    }

    /**
     * Draws the bar series on the canvas.
     * @param canvas The canvas to draw on.
     */
    private void drawBars(Canvas canvas) {
        if(values != null) {
            ArrayList<BarRect> bars = computeBars();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(resources.getColor(R.color.bar_color));
            paint.setStrokeWidth(dpToPx(1.0f));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStyle(Paint.Style.FILL);
            for(int i = 0; i <= bars.size() - 1; i++) {
                canvas.drawRect(
                        bars.get(i).getLeft(),
                        bars.get(i).getTop(),
                        bars.get(i).getRight(),
                        bars.get(i).getBottom(),
                        paint
                );
            }
        }
    }

    /**
     * Computes the rectangle outline of each bar.
     * @return A list containing the rectangle of each bar of the secondary series.
     */
    private ArrayList<BarRect> computeBars() {
        ArrayList<BarRect> bars = new ArrayList<BarRect>();

        // secondaryValues must be set whenever values are set, or this throws. A value equal to
        // secondaryMax reaches the top of the plot.
        for(int i = 0; i < secondaryValues.size(); i++) {
            BarRect bar = new BarRect();
            // Set the bar left X position.
            bar.setLeft(leftMargin + (int) (i * (slotWidth + (slotWidth * 0.25))));
            // Set the bar left X position again, rounded.
            bar.setLeft(leftMargin + (int) (Math.round(i * (slotWidth + (slotWidth * 0.25)))));
             // The value is widened to double so the ratio below is not integer division.
             double value = secondaryValues.get(i);
            // Set the bar top Y position.
            double pos = (value / (double) secondaryMax);
            int y = (paddingTop + plotHeight) - (int) (pos * plotHeight);
            bar.setTop(y);
            // Set the bar right X position.
            int rightX = leftMargin + (int) (i * (slotWidth + (slotWidth * 0.25)) + slotWidth);
            bar.setRight(rightX);
            // Set the bottom Y position.
            bar.setBottom(paddingTop + plotHeight);
            bars.add(bar);
        }
        return bars;
    }

    /**
     * Assigns a set of values to an ivar and determines the maximum and minimum values in order to
     * calculate a suitable step width. Also assigned is a general base for the lines. This
     * prevents the lines from running right along the bottom edge.
     * @param values A list of integers.
     */
    public void setValues(ArrayList<Integer> values) {
        // maxValue is rounded with the initial step of 200 on every call, before adjustValueStep
        // replaces it. With values 310..730 this gives 800, then
        // step 200 and base 0.
        this.valueStep = 200;
        maxValue = this.roundUpToStep(maxOf(values));
        adjustValueStep(values);
        baseValue = maxValue - (valueStep * 4);
        // onDraw replaces this array with one from computePoints.
        points = new Point[values.size()];
        this.values = values;
        // Four divisions match the 4 * valueStep span that computePoints and baseValue assume.
        this.divisions = 4;
        this.pointCount = values.size();
    }

    /**
     * Assigns the values of the bar series.
     * @param values A list of integer values.
     */
    public void setSecondaryValues(ArrayList<Integer> values) {
        this.secondaryValues = values;
        this.secondaryMax = niceScale(maxOf(this.secondaryValues));
    }

    /**
     * Assigns a set of labels to the horizontal axis.
     * @param labels    A list of labels to assign to the horizontal axis.
     */
    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    /**
     * Sets the top padding in pixels.
     * @param padding   A padding value in pixels to pad the top of the view.
     */
    public void setTopPadding(int padding) {
        this.paddingTop = padding;
    }

    /**
     * Sets the bottom padding in pixels.
     * @param padding   The padding value in pixels to pad the bottom of the view.
     */
    public void setBottomPadding(int padding) {
        this.paddingBottom = padding;
    }
    /**
     * Converts a display independent pixels to real pixels.
     * @param dp    The dp to convert.
     * @return A value in pixels that approximates the dp value.
     */
    private int dpToPx(float dp) {
        // The + 0.5 rounds to the nearest pixel for positive input. At density 2.75, 45 dp gives
        // 123.75 + 0.5, which is 124.
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * Rounds a value up to the nearest step.
     * @param max   The maximum value in a set of values.
     * @return The maximum rounded up to the nearest step.
     */
    private int roundUpToStep(int max) {
        return (int) (Math.ceil((double) max / (double) this.valueStep) * valueStep);
    }

    /**
     * Determines a suitable step size for the graph.
     * @param values    A collection of values.
     */
    private void adjustValueStep(List<Integer> values) {
        int minVal = minOf(values);
        // A spread under 190 uses a step of 50. A spread from 190 to 500 uses 200, so four steps
        // cover up to 800.
        if(maxValue-minVal < 190) {
            this.valueStep = 50;
        } else if(maxValue-minVal >= 190 && maxValue-minVal <= 500) {
            this.valueStep = 200;
        } else if(maxValue-minVal > 500) {
            // This grows from the current step, not from zero, which setValues resets to 200
            // first. With step 200 and a range of 900 it stops at 250, since 4 * 250 = 1000
            // exceeds 900.
            do {
                this.valueStep += 50;
            } while(this.valueStep * 4 <= (maxValue - minVal));
        }
    }

    /**
     * Calculate a nice scale for the vertical axis.
     * @param value     The max value in the set of values.
     * @return  A nice maximum value to use when labeling the vertical axis.
     */
    private int niceScale(int value) {
        // Powers of ten are tried until the value fits. 730 gives 1000 (0.73 > 0.5), 300 gives 500
        // (0.3 <= 0.5) and 100 is returned as is. A zero or negative value returns 5, so the
        // divisor in computeBars is never zero.
        double nice_value = 10;
        do {
            double quotient = (double) value / nice_value;
            if(quotient > 1.0) {
                nice_value *= 10;
            } else if(quotient == 1.0) {
                return value;
            } else if(quotient < 1.0) {
                if(quotient <= 0.5) {
                    return  (int) (nice_value * 0.5);
                }
                if(quotient > 0.5) {
                    return (int) nice_value;

                }
            }
        } while(true);
    }

    /**
     * Helper method to return the maximum value from a collection of integers.
     * @param c A collection of integer values.
     * @return The maximum integer value from the collection.
     */
    private int maxOf(Collection<Integer> c) {
        // Collections.max throws on an empty collection, so setValues and setSecondaryValues need
        // at least one element.
        return Collections.max(c);
    }

    /**
     * Helper method to calculate the minimum integer from a collection.
     * @param c A collection of integer values.
     * @return The lowest integer value in a collection of values.
     */
    private int minOf(Collection<Integer> c) {
        return Collections.min(c);
    }
}
