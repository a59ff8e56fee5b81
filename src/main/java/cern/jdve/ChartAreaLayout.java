/*
 * Lays out one chart area. Starting from the area's bounds, it removes the insets, works out left,
 * right, top and bottom margins from the chart's y scales and x scale, and returns what is left as
 * the plot rectangle. Computed margins are written back into the area's margins. A side the area
 * marks as fixed keeps its stored value. Horizontal margins reserve each visible y scale's width
 * plus 2 pixels, or an amount based on where the scale crosses. Vertical margins do the same for
 * the x scale.
 */
package cern.jdve;

import java.awt.Rectangle;

/**
 * Computes margins and the plot rectangle for one Chart Area.
 *
 */
class ChartAreaLayout {

	// Members -----------------------------------------------------------------

	private final Chart chart;
	private final Chart.Area area;


	ChartAreaLayout(final Chart chart, final Chart.Area area) {
		this.chart = chart;
		this.area = area;
	}

	/**
	 * Returns null when the area has no positive width or height, so callers must handle an area
	 * that has not been laid out yet. The bounds rectangle is changed in place: its origin moves
	 * first to the inset corner and then to the margin corner.
	 */
	Rectangle getPlotRect() {
		final Rectangle drawRect = area.getBounds();

		if ((drawRect.width > 0) && (drawRect.height > 0)) {
			// margin computation
			drawRect.x = area.insets.left;
			drawRect.y = area.insets.top;
			drawRect.width = drawRect.width - (area.insets.left + area.insets.right);
			drawRect.height = drawRect.height - (area.insets.top + area.insets.bottom);

			// Both horizontal margins are recomputed if either side is free. The compute methods
			// return the stored value for a fixed side, so that margin stays as it was.
			if (!area.fixedLeftMargin || !area.fixedRightMargin) {
				final int xLabelWidth = chart.getXScale().getLabelWidth();

				area.margins.right = computeRightMargin(drawRect, xLabelWidth);
				area.margins.left = computeLeftMargin(drawRect, xLabelWidth);
			}

			if (!area.fixedTopMargin || !area.fixedBottomMargin) {
				final int yLabelHeight = chart.getYScale().getLabelHeight();

				area.margins.top = computeTopMargin(drawRect, yLabelHeight);
				area.margins.bottom = computeBottomMargin(drawRect, yLabelHeight);
			}

			final Rectangle plotRect = drawRect;
			plotRect.x += area.margins.left;
			plotRect.y += area.margins.top;
			plotRect.width = plotRect.width - (area.margins.left + area.margins.right);
			plotRect.height = plotRect.height - (area.margins.top + area.margins.bottom);

			return plotRect;
		} else {
			return null;
		}
	}	

	private int computeCrossingHorizontalMargin(
			final Rectangle drawRect,
			final Scale yScale,
			final Axis xAxis,
			final int xLabelWidth,
			final int inset) {

		int margin = 0;
		final double crossingValue = yScale.getCrossingValue();
		// 2 pixels are added to the scale width
		final int yScaleWidth = yScale.getWidth() + 2;

		// A margin comes only from a crossing value inside the visible x range, although the
		// formula uses the full range min and max. Example: xMin 0, xMax 10, crossing 0, inset 0,
		// scale width 28 (30 with padding) gives (0 + (0-30)*10 + 0) / (0-10) = 30 pixels. A
		// crossing at xMax returns 0, which avoids a zero divisor. Negative results are clamped to
		// 0.
		if (xAxis.getVisibleRange().contains(crossingValue)) {
			final double xMin = xAxis.getMin(); 
			final double xMax = xAxis.getMax(); 

			margin = (crossingValue == xMax) ? 0 : (int) (
					(drawRect.width * (crossingValue - xMin) + (inset - yScaleWidth) * (xMax - xMin) + (xLabelWidth / 2) * (xMin - crossingValue)) /
					(crossingValue - xMax));	

			margin = Math.max(margin, 0);
		}
		return margin;
	}

	/** Returns the space for the left axis scale */
	private int computeLeftMargin(final Rectangle drawRect, final int xLabelWidth) {
		if (area.fixedLeftMargin) {
			return area.margins.left;
		}

		int leftMargin = 0;
		// Note: first supposes, that yAxis isn't null
		for (int i = 0; i < chart.getYAxisCount(); i++) {
			final Scale yScale = chart.getYScale(i);
			if (yScale.isVisible() && yScale.getPosition() == Scale.ScalePosition.LEFT) {
				if (yScale.isAutoCrossing()) {
					leftMargin += yScale.getWidth() + 2;
				} else {
					leftMargin += computeCrossingHorizontalMargin(drawRect, yScale, chart.getXAxis(), xLabelWidth, area.insets.left);
				}
			}
		}

		// At least half an x label width is kept, so a label centred on the plot edge still fits.
		return Math.max(leftMargin, xLabelWidth / 2);
	}

	private int computeRightMargin(final Rectangle drawRect, final int xLabelWidth) {
		if (area.fixedRightMargin) {
			return area.margins.right;
		}

		int rightMargin = 0;
		// Note: first supposes, that yAxis isn't null
		for (int i = 0; i < chart.getYAxisCount(); i++) {
			final Scale yScale = chart.getYScale(i);
			if (yScale.isVisible() && yScale.getPosition() == Scale.ScalePosition.RIGHT) {
				if (yScale.isAutoCrossing()) {
					rightMargin += yScale.getWidth() + 2;
				} else {
					rightMargin += computeCrossingHorizontalMargin(drawRect, yScale, chart.getXAxis(), xLabelWidth, area.insets.right);
				}
			}
		}

		// The right side also makes room for the space the area's interactors ask for.
		return Math.max(Math.max(rightMargin, xLabelWidth / 2), area.getInteractorsRightSpace());
	}

	private int computeVerticalMargin(
			final Rectangle drawRect,
			final Scale xScale,
			final Axis yAxis,
			final int yLabelHeight,
			final int inset) {

		int margin = 0;
		final int xScaleHeight = xScale.getHeight() + 2;

		// An auto-crossing x scale takes its full height plus 2 pixels. A fixed crossing outside
		// the visible y range takes no margin.
		if (! xScale.isAutoCrossing()) {
			final double crossingValue = xScale.getCrossingValue();

			if (yAxis.getVisibleRange().contains(crossingValue)) {
				final double yMin = yAxis.getMin(); 
				final double yMax = yAxis.getMax(); 

				// Example: height 300, label height 20, inset 0, y range 0 to 100, crossing 100
				// gives 300 - 10 - (290*100)/100 = 0 pixels.
				margin = drawRect.height - (yLabelHeight / 2) - (int) (((drawRect.height - inset - (yLabelHeight / 2)) * (yMax - yMin)) / (crossingValue - yMin));	
				margin = Math.max(margin, 0);
			}else{
				margin = 0;
			}
		} else {
			margin = xScaleHeight;
		}
		return margin;
	}

	private int computeBottomMargin(final Rectangle drawRect, final int yLabelHeight) {
		if (area.fixedBottomMargin) {
			return area.margins.bottom;
		}
		
		int bottomMargin = 0;

		final Scale xScale = chart.getXScale();
		final Axis yAxis = chart.getYAxis();
		if (xScale.isVisible() && xScale.getPosition() == Scale.ScalePosition.BOTTOM) {
			bottomMargin = computeVerticalMargin(drawRect, xScale, yAxis, yLabelHeight, area.insets.bottom);
		}

		return Math.max(bottomMargin, yLabelHeight / 2);
	}

	private int computeTopMargin(final Rectangle drawRect, final int yLabelHeight) {
		if (area.fixedTopMargin) {
			return area.margins.top;
		}
		
		int topMargin = 0;

		final Scale xScale = chart.getXScale();
		final Axis yAxis = chart.getYAxis();
		if (xScale.isVisible() && xScale.getPosition() == Scale.ScalePosition.TOP) {
			topMargin = computeVerticalMargin(drawRect, xScale, yAxis, yLabelHeight, area.insets.bottom);
		}

		// The top side also reserves the space the area's interactors ask for at the top.
		return Math.max(Math.max(topMargin, yLabelHeight / 2), area.getInteractorsTopSpace());
	}
}
