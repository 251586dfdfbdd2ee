// Stand-in for AChartEngine's org.achartengine.ChartFactory: the chart library is not served
// by any package registry reachable here, so the app's charts use this small version.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Builds chart views. Only the line chart the app uses. */
public final class ChartFactory {
    private ChartFactory() {
    }

    /**
     * @throws IllegalArgumentException if either argument is null or the dataset and the renderer
     *         do not have the same number of series
     */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null
                || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException(
                    "a line chart needs a dataset and a renderer with one series renderer per series");
        }
        return new GraphicalView(context, dataset, renderer);
    }
}
