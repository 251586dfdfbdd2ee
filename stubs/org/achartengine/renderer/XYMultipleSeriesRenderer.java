// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer: the chart
// library is not served by any package registry reachable here, so the app uses this version.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart-wide drawing settings plus one {@link XYSeriesRenderer} per series (same order as the
 * dataset). Axis limits left unset are NaN and the view then fits them to the data. A Y minimum
 * larger than the Y maximum turns the Y axis upside down.
 */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private float axisTitleTextSize = 12;
    private float labelsTextSize = 10;
    private float legendTextSize = 12;
    private float chartTitleTextSize = 15;
    private float pointSize = 3;
    /** top, left, bottom, right, in px. */
    private int[] margins = {20, 30, 10, 20};
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int labelsColor = Color.LTGRAY;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private int axesColor = Color.LTGRAY;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.TRANSPARENT;
    private boolean applyBackgroundColor;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean showLegend = true;
    private boolean showGrid;
    private int xLabels = 5;
    private int yLabels = 5;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void setAxisTitleTextSize(float size) { axisTitleTextSize = size; }
    public float getAxisTitleTextSize() { return axisTitleTextSize; }

    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }

    public void setLegendTextSize(float size) { legendTextSize = size; }
    public float getLegendTextSize() { return legendTextSize; }

    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public float getChartTitleTextSize() { return chartTitleTextSize; }

    public void setPointSize(float size) { pointSize = size; }
    public float getPointSize() { return pointSize; }

    /** @param margins top, left, bottom, right in px */
    public void setMargins(int[] margins) { this.margins = margins.clone(); }
    public int[] getMargins() { return margins.clone(); }

    public void setChartTitle(String title) { chartTitle = title; }
    public String getChartTitle() { return chartTitle; }

    public void setXTitle(String title) { xTitle = title; }
    public String getXTitle() { return xTitle; }

    public void setYTitle(String title) { yTitle = title; }
    public String getYTitle() { return yTitle; }

    public void setXAxisMin(double min) { xAxisMin = min; }
    public double getXAxisMin() { return xAxisMin; }

    public void setXAxisMax(double max) { xAxisMax = max; }
    public double getXAxisMax() { return xAxisMax; }

    public void setYAxisMin(double min) { yAxisMin = min; }
    public double getYAxisMin() { return yAxisMin; }

    public void setYAxisMax(double max) { yAxisMax = max; }
    public double getYAxisMax() { return yAxisMax; }

    public void setLabelsColor(int color) { labelsColor = color; }
    public int getLabelsColor() { return labelsColor; }

    public void setGridColor(int color) { gridColor = color; }
    public int getGridColor() { return gridColor; }

    public void setAxesColor(int color) { axesColor = color; }
    public int getAxesColor() { return axesColor; }

    public void setBackgroundColor(int color) { backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }

    public void setMarginsColor(int color) { marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }

    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public boolean isApplyBackgroundColor() { return applyBackgroundColor; }

    /**
     * Only stored: nothing in these stubs reads the zoom flags. In AChartEngine they turn touch
     * zoom of the chart view on or off, but here the chart never zooms either way.
     */
    public void setZoomEnabled(boolean x, boolean y) { zoomXEnabled = x; zoomYEnabled = y; }
    public boolean isZoomXEnabled() { return zoomXEnabled; }
    public boolean isZoomYEnabled() { return zoomYEnabled; }

    /**
     * Only stored, like the zoom flags: no code here reads them. In AChartEngine they control
     * dragging the chart to pan it, but this view never pans.
     */
    public void setPanEnabled(boolean x, boolean y) { panXEnabled = x; panYEnabled = y; }
    public boolean isPanXEnabled() { return panXEnabled; }
    public boolean isPanYEnabled() { return panYEnabled; }

    public void setShowLegend(boolean show) { showLegend = show; }
    public boolean isShowLegend() { return showLegend; }

    public void setShowGrid(boolean show) { showGrid = show; }
    public boolean isShowGrid() { return showGrid; }

    /** Number of X labels (and vertical grid lines); 0 draws none. */
    public void setXLabels(int count) { xLabels = count; }
    public int getXLabels() { return xLabels; }

    /** Number of Y labels (and horizontal grid lines); 0 draws none. */
    public void setYLabels(int count) { yLabels = count; }
    public int getYLabels() { return yLabels; }

    public void setXLabelsAlign(Paint.Align align) { xLabelsAlign = align; }
    public Paint.Align getXLabelsAlign() { return xLabelsAlign; }

    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
}
