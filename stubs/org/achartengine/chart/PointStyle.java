// Stand-in for AChartEngine's org.achartengine.chart.PointStyle: the chart library is not
// served by any package registry reachable here, so the app's charts use this small version.
package org.achartengine.chart;

/** Shape drawn at each data point. Only the style the app uses. */
public enum PointStyle {
    CIRCLE
}
