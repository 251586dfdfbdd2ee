// Stand-in for AChartEngine's org.achartengine.GraphicalView: the chart library is not served
// by any package registry reachable here, so the app's charts use this small version.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Locale;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * A plain view that draws a line chart: background, title, grid, axes, labels, axis titles, each
 * series as a polyline with round points, and a legend. Values map linearly from the renderer's
 * axis limits to the plot area, so a Y minimum above the Y maximum draws the Y axis inverted.
 */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** The data this view plots. */
    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    /** The settings this view draws with. */
    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    /**
     * Draws only what the renderer and dataset hold at draw time. There is no touch handling here,
     * so unlike AChartEngine's GraphicalView, which lets the user zoom and pan a line chart by
     * touch, this view always shows the axis limits set on the renderer, or the data's bounds
     * where those are unset.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        XYMultipleSeriesRenderer r = renderer;
        int w = getWidth();
        int h = getHeight();
        int[] m = r.getMargins();
        boolean legend = r.isShowLegend() && dataset.getSeriesCount() > 0;
        float legendH = legend ? r.getLegendTextSize() * 1.6f : 0;
        float left = m[1];
        float top = m[0];
        float right = w - m[3];
        float bottom = h - m[2] - legendH;

        if (r.isApplyBackgroundColor()) {
            canvas.drawColor(r.getMarginsColor());
            fill(r.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (right <= left || bottom <= top) {
            return;
        }

        // Axis limits: the renderer's, or the data's where the renderer leaves them unset.
        double[] fit = dataBounds();
        double x0 = Double.isNaN(r.getXAxisMin()) ? fit[0] : r.getXAxisMin();
        double x1 = Double.isNaN(r.getXAxisMax()) ? fit[1] : r.getXAxisMax();
        double y0 = Double.isNaN(r.getYAxisMin()) ? fit[2] : r.getYAxisMin();
        double y1 = Double.isNaN(r.getYAxisMax()) ? fit[3] : r.getYAxisMax();

        // Chart title.
        text(r.getLabelsColor(), r.getChartTitleTextSize(), Paint.Align.CENTER);
        canvas.drawText(r.getChartTitle(), w / 2f, top / 2f + r.getChartTitleTextSize() / 3f, paint);

        // Grid and labels.
        float labelSize = r.getLabelsTextSize();
        int nx = r.getXLabels();
        for (int i = 0; i < nx; i++) {
            double v = nx == 1 ? x0 : x0 + i * (x1 - x0) / (nx - 1);
            float px = map(v, x0, x1, left, right);
            if (r.isShowGrid()) {
                stroke(r.getGridColor(), 1);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            text(r.getLabelsColor(), labelSize, r.getXLabelsAlign());
            canvas.drawText(format(v), px, bottom + labelSize * 1.2f, paint);
        }
        int ny = r.getYLabels();
        Paint.Align yAlign = r.getYLabelsAlign();
        float yLabelX = yAlign == Paint.Align.RIGHT ? left - labelSize * 0.3f
                : yAlign == Paint.Align.CENTER ? left / 2f : labelSize * 0.3f;
        for (int i = 0; i < ny; i++) {
            double v = ny == 1 ? y0 : y0 + i * (y1 - y0) / (ny - 1);
            float py = map(v, y0, y1, bottom, top);
            if (r.isShowGrid()) {
                stroke(r.getGridColor(), 1);
                canvas.drawLine(left, py, right, py, paint);
            }
            text(r.getLabelsColor(), labelSize, yAlign);
            canvas.drawText(format(v), yLabelX, py + labelSize / 3f, paint);
        }

        // Axes.
        stroke(r.getAxesColor(), 1);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // Axis titles.
        float titleSize = r.getAxisTitleTextSize();
        text(r.getLabelsColor(), titleSize, Paint.Align.CENTER);
        canvas.drawText(r.getXTitle(), (left + right) / 2f,
                bottom + labelSize * 1.2f + titleSize * 1.2f, paint);
        canvas.save();
        canvas.rotate(-90, titleSize, (top + bottom) / 2f);
        canvas.drawText(r.getYTitle(), titleSize, (top + bottom) / 2f, paint);
        canvas.restore();

        // Series, clipped to the plot area (plus room for the points on its edges).
        float ps = r.getPointSize();
        float lineWidth = 2 * getResources().getDisplayMetrics().density;
        canvas.save();
        canvas.clipRect(left - ps, top - ps, right + ps, bottom + ps);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = seriesRenderer(s);
            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = map(series.getX(i), x0, x1, left, right);
                float py = map(series.getY(i), y0, y1, bottom, top);
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            stroke(sr.getColor(), lineWidth);
            canvas.drawPath(path, paint);
            for (int i = 0; i < series.getItemCount(); i++) {
                float px = map(series.getX(i), x0, x1, left, right);
                float py = map(series.getY(i), y0, y1, bottom, top);
                if (sr.isFillPoints()) {
                    fill(sr.getColor());
                } else {
                    stroke(sr.getColor(), 1);
                }
                canvas.drawCircle(px, py, ps, paint);
            }
        }
        canvas.restore();

        // Legend: a coloured sample and the series title for each series, along the bottom.
        if (legend) {
            float size = r.getLegendTextSize();
            float y = h - legendH / 2f;
            float x = left;
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                XYSeriesRenderer sr = seriesRenderer(s);
                stroke(sr.getColor(), lineWidth);
                canvas.drawLine(x, y, x + size * 1.5f, y, paint);
                fill(sr.getColor());
                canvas.drawCircle(x + size * 0.75f, y, ps, paint);
                x += size * 2f;
                String title = String.valueOf(dataset.getSeriesAt(s).getTitle());
                text(sr.getColor(), size, Paint.Align.LEFT);
                canvas.drawText(title, x, y + size / 3f, paint);
                x += paint.measureText(title) + size;
            }
        }
    }

    private XYSeriesRenderer seriesRenderer(int index) {
        return index < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(index)
                : new XYSeriesRenderer();
    }

    /** minX, maxX, minY, maxY of all points; 0..1 where there is no data. */
    private double[] dataBounds() {
        double[] b = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                b[0] = Math.min(b[0], series.getX(i));
                b[1] = Math.max(b[1], series.getX(i));
                b[2] = Math.min(b[2], series.getY(i));
                b[3] = Math.max(b[3], series.getY(i));
            }
        }
        if (b[0] > b[1]) {
            return new double[] {0, 1, 0, 1};
        }
        return b;
    }

    /** Linear map of v from [v0, v1] onto [p0, p1]; a zero-width range maps to the middle. */
    private static float map(double v, double v0, double v1, float p0, float p1) {
        if (v1 == v0) {
            return (p0 + p1) / 2f;
        }
        return (float) (p0 + (v - v0) / (v1 - v0) * (p1 - p0));
    }

    private static String format(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return String.valueOf((long) v);
        }
        return String.format(Locale.US, "%.1f", v);
    }

    private void fill(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void stroke(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
    }

    private void text(int color, float size, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTextAlign(align);
    }
}
