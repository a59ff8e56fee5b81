/*
 * Resolves which Style draws each data set of the owning renderer's data source.
 * getStyleForDataSet checks the data set's "style" property first, then the index-based styles
 * array, then a map of generated defaults whose colors come from the chart. releaseDefaultStyles
 * hands back to the chart the colors of defaults whose data set has left the data source. Every
 * non-private method except indexOf locks this object.
 */
package cern.jdve;

import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages styles for a {@link ChartRenderer}.
 */
class StylesManager {

	private final ChartRenderer renderer;

	/**
	 * Cache of generated default styles, keyed by data set, so a data set keeps the same default
	 * color across calls.
	 */
	private Map<DataSet, Style>/* data set styles local hash map */dataSetsStyles;

	/**
	 * Explicit styles by data-set position; null slots fall through to the default map.
	 */
	private Style[]/* data set styles local array */styles;

	/**
	 * Default constructor.
	 * 
	 * @param renderer
	 *            owner renderer
	 */
	StylesManager(final ChartRenderer renderer) {
		this.renderer = renderer;
		this.dataSetsStyles = new HashMap<DataSet,Style>(4);
		this.styles = new Style[0];
	}

	synchronized void setStyle(final int index, final Style style) {
		// Grows the array so the index fits, e.g. index 3 on an empty array gives length 4 with
		// slots 0 to 2 null.
		ensureSize(index + 1);
		this.styles[index] = style;
	}

	synchronized void setStyles(Style[] styles) {
		ensureSize((styles != null) ? styles.length : 0);
		if (styles != null) {
			// Copied so later changes to the caller's array do not reach this manager.
			styles = Arrays.copyOf(styles, styles.length);
		} else {
			styles = new Style[0];
		}
		this.styles = styles;
	}

	synchronized void setStylesManager(final StylesManager manager) {
		releaseDefaultStyles();
		// The map and the array are copied, but the Style objects inside are shared with the other
		// manager.
		this.dataSetsStyles = new HashMap<DataSet,Style>(manager.dataSetsStyles);
		this.styles = manager.styles.clone();
	}

	synchronized Style[] getStyles() {
		final DataSource dataSource = this.renderer.getDataSource();
		if (dataSource != null) {
			final DataSet[] dataSets = dataSource.getDataSets();
			final Style[] result = new Style[dataSets.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = getStyleForDataSet(dataSets[i], false);
			}
			return result;
		}
		return new Style[0];
	}

	synchronized Style getStyleForDataSet(final DataSet ds,
			final boolean notNullStyle) {
		Style ret = (Style) ds.getProperty("style");
		if (ret != null) {
			return ret;
		}
		final int dataSetIndex = indexOf(ds);
		if (dataSetIndex < 0) {
			// A data set missing from the renderer's data source cannot be given a positional or
			// default style.
			throw new IllegalStateException("Unknown data set '" + ds + "'");
		}
		if (dataSetIndex < this.styles.length && this.styles[dataSetIndex] != null) {
			ret = this.styles[dataSetIndex];
		} else {
			ret = this.dataSetsStyles.get(ds);
			if (ret == null && (notNullStyle || this.renderer.getChart() != null)) {
				// this means that data set has not defined style
				ret = generateDefaultStyle();
				this.dataSetsStyles.put(ds, ret);
			}
		}
		assert ret != null;
		return ret;
	}

	synchronized Style getStyle(final int index) {
		final DataSource dataSource = this.renderer.getDataSource();
		if (dataSource != null) {
			final DataSet ds = (index < dataSource.getDataSetsCount()) ? dataSource
					.getDataSet(index) : null;
			if (ds != null) {
				return getStyleForDataSet(ds, /* notNullStyle= */false);
			}
		}
		return null;
	}

	/**
	 * Release all default styles registered to {@link Chart}.
	 */
	synchronized void releaseDefaultStyles() {
		final Chart chart = this.renderer.getChart();
		if (chart != null) {
			final DataSource dataSource = this.renderer.getDataSource();
			final DataSet[] dataSetsInMap = this.dataSetsStyles.keySet()
					.toArray(new DataSet[this.dataSetsStyles.size()]);
			for (DataSet ds : dataSetsInMap) {
				// Keys were copied first so entries can be removed while looping; only data sets
				// no longer in the data source are dropped.
				if (dataSource.getDataSetIndex(ds) < 0) {
					final Style style = this.dataSetsStyles.remove(ds);
					chart.releaseColor(style.getFillColor());
				}
			}
		}
	}

	private Style generateDefaultStyle() {
		final Chart chart = this.renderer.getChart();
		if (chart == null) {
			throw new IllegalStateException(
					"Cannot generate a default style for a "+ChartRenderer.class.getSimpleName()+" which is not added to a "+Chart.class.getSimpleName());
		}
		final Color color = chart.getDefaultColor();
		// Stroke colour is a darker shade of the generated fill colour.
		return new Style(new BasicStroke(1.0f), color.darker(), color);
	}

	/**
	 * Ensures that array <code>styles</code> is at least in size
	 * <code>size</code>.
	 * 
	 * @param size
	 *            the minimum size of the array
	 */
	private synchronized void ensureSize(final int size) {
		// Only grows; existing entries keep their positions.
		if (this.styles.length < size) {
			this.styles = Arrays.copyOf(this.styles, size);
		}
	}

	private int indexOf(final DataSet dataSet) {
		return this.renderer.getDataSource().getDataSetIndex(dataSet);
	}

}
