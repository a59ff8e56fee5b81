/*
 * Holds the CSS rules for a chart as typed rule objects, merges them with rules from other sheets,
 * and pushes them onto a Chart and its parts. Each rule object keeps one field per property, and
 * null means "not set". cascade lets a newer sheet's non-null fields replace older ones. applyCSS
 * first moves data sets matched by 'dataset' rules into new renderers, then styles scales, axes,
 * grids, the chart, its area and its legend. The static helpers convert parsed SAC lexical units
 * into Color, Font, Stroke, Insets or map constants, and the static maps turn upper-case keywords
 * into library constants.
 */
package cern.jdve;

import cern.jdve.ParserCSS.ConversionToTypeException;
import cern.jdve.data.DataSet;
import cern.jdve.data.DataSource;
import cern.jdve.data.DefaultDataSource;
import cern.jdve.graphic.MarkerFactory;
import cern.jdve.renderer.BarChartRenderer;
import cern.jdve.renderer.PolylineChartRenderer;
import cern.jdve.renderer.ScatterChartRenderer;
import cern.jdve.scale.TimeStepsDefinition;
import cern.jdve.utils.IndexRange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Stroke;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.ParseException;

/**
 * Style sheet holding the CSS rules supported by JDVE charts.
 */
public class StyleSheet {

	/**
	 * Keyword lookup tables shared by every sheet and filled once in the static block. Keys are
	 * upper-case because getIntegerForString trims and upper-cases the CSS text before the lookup,
	 * so " draw_below " becomes "DRAW_BELOW" and then 2.
	 */
	static final HashMap<String, Integer> drawOrderMap = new HashMap<String, Integer>();
	/**
	 * Cap and join keywords sit in one map, so the cap argument of stroke(...) also accepts a join
	 * keyword and the reverse; the constant it maps to is passed to BasicStroke as is.
	 */
	static final HashMap<String, Integer> strokeMap = new HashMap<String, Integer>();
	static final HashMap<String, Integer> fontMap = new HashMap<String, Integer>();
	/**
	 * convertToColor upper-cases the name before looking it up, so "darkGrey" matches "DARKGREY";
	 * the grey names are spelled without an underscore.
	 */
	static final HashMap<String, Color> colorMap = new HashMap<String, Color>();
	/**
	 * Values are the DataSetPointsCSS condition constants that getStyleForPoint switches on.
	 */
	static final HashMap<String, Integer> conditionTypeMap = new HashMap<String, Integer>();
	/**
	 * Maps an upper-case position to the capitalised string that is stored in legendPosition or
	 * position and later passed to the chart unchanged.
	 */
	static final HashMap<String, String> legendMap = new HashMap<String, String>();
	static final HashMap<String, Integer> renderingTypeMap = new HashMap<String, Integer>();
	static final HashMap<String, Integer> markerTypeMap = new HashMap<String, Integer>();
	static final HashMap<String, Integer> textAlignmentMap = new HashMap<String, Integer>();
	static final HashMap<String, Integer> tickLayoutMap = new HashMap<String, Integer>();
	/**
	 * Read once when the class loads; Boolean.getBoolean is true only when the system property
	 * jdve.css.verbose is "true", ignoring case. log prints only when this is set.
	 */
	private static boolean verbose;

	static {
		conditionTypeMap.put("x", Integer.valueOf(DataSetPointsCSS.X_CONDITION));
		conditionTypeMap.put("y", Integer.valueOf(DataSetPointsCSS.Y_CONDITION));
		conditionTypeMap.put("index", Integer.valueOf(DataSetPointsCSS.INDEX_CONDITION));
		conditionTypeMap.put("label", Integer.valueOf(DataSetPointsCSS.DATA_LABEL_CONDITION));

		legendMap.put("SOUTH", "South");
		legendMap.put("NORTH", "North");
		legendMap.put("EAST", "East");
		legendMap.put("WEST", "West");
		legendMap.put("FLOATING", "Floating");

		drawOrderMap.put("DRAW_ABOVE", 1);
		drawOrderMap.put("DRAW_BELOW", 2);

		strokeMap.put("CAP_BUTT", BasicStroke.CAP_BUTT);
		strokeMap.put("CAP_ROUND", BasicStroke.CAP_ROUND);
		strokeMap.put("CAP_SQUARE", BasicStroke.CAP_SQUARE);
		strokeMap.put("JOIN_BEVEL", BasicStroke.JOIN_BEVEL);
		strokeMap.put("JOIN_ROUND", BasicStroke.JOIN_ROUND);
		strokeMap.put("JOIN_MITER", BasicStroke.JOIN_MITER);

		fontMap.put("BOLD", Font.BOLD);
		fontMap.put("ITALIC", Font.ITALIC);
		fontMap.put("PLAIN", Font.PLAIN);

		colorMap.put("RED", Color.RED);
		colorMap.put("GREEN", Color.GREEN);
		colorMap.put("BLUE", Color.BLUE);
		colorMap.put("BLACK", Color.BLACK);
		colorMap.put("CYAN", Color.CYAN);
		colorMap.put("DARKGREY", Color.DARK_GRAY);
		colorMap.put("GREY", Color.GRAY);
		colorMap.put("LIGHTGREY", Color.LIGHT_GRAY);
		colorMap.put("MAGENTA", Color.MAGENTA);
		colorMap.put("ORANGE", Color.ORANGE);
		colorMap.put("PINK", Color.PINK);
		colorMap.put("YELLOW", Color.YELLOW);
		colorMap.put("WHITE", Color.WHITE);

		renderingTypeMap.put("BAR", Integer.valueOf(ChartRenderer.BAR));
		renderingTypeMap.put("SCATTER", Integer.valueOf(ChartRenderer.SCATTER));
		renderingTypeMap.put("AREA", Integer.valueOf(ChartRenderer.AREA));
		renderingTypeMap.put("POLYLINE_WITH_MARKERS", Integer.valueOf(ChartRenderer.POLYLINE_WITH_MARKERS));
		renderingTypeMap.put("POLYLINE", Integer.valueOf(ChartRenderer.POLYLINE));
		// The CSS keyword is singular while the renderer constant is IMPULSES.
		renderingTypeMap.put("IMPULSE", Integer.valueOf(ChartRenderer.IMPULSES));
		renderingTypeMap.put("CONTOUR", Integer.valueOf(ChartRenderer.CONTOUR));
		renderingTypeMap.put("STAIRS", Integer.valueOf(ChartRenderer.STAIRS));

		markerTypeMap.put("SQUARE", Integer.valueOf(MarkerFactory.SQUARE));
		markerTypeMap.put("CIRCLE", Integer.valueOf(MarkerFactory.CIRCLE));
		markerTypeMap.put("CROSS", Integer.valueOf(MarkerFactory.CROSS));
		markerTypeMap.put("DIAMOND", Integer.valueOf(MarkerFactory.DIAMOND));
		markerTypeMap.put("TRIANGLE", Integer.valueOf(MarkerFactory.TRIANGLE));
		markerTypeMap.put("PLUS", Integer.valueOf(MarkerFactory.PLUS));

		textAlignmentMap.put("CENTER", Integer.valueOf(Scale.TITLE_CENTER));
		textAlignmentMap.put("LEFT", Integer.valueOf(Scale.TITLE_LEFT));
		textAlignmentMap.put("RIGHT", Integer.valueOf(Scale.TITLE_RIGHT));

		// "CROSS" also exists in markerTypeMap; the separate maps keep tick layout and marker
		// values apart.
		tickLayoutMap.put("CROSS", Integer.valueOf(Scale.TICK_CROSS));
		tickLayoutMap.put("INSIDE", Integer.valueOf(Scale.TICK_INSIDE));
		tickLayoutMap.put("OUTSIDE", Integer.valueOf(Scale.TICK_OUTSIDE));

		verbose = Boolean.getBoolean("jdve.css.verbose");
	}

	/**
	 * Data set rules in the order they were added. cascade appends unmatched rules, and this order
	 * decides which rule wins when several match one data set in applyCSSForDataSets.
	 */
	ArrayList<DataSetCSS> dataSetList = new ArrayList<DataSetCSS>();
	ArrayList conditionList = new ArrayList();
	/**
	 * These three lists are sorted in place each time the sheet is applied, so after the first
	 * apply they are ordered by axis and index instead of by insertion.
	 */
	ArrayList<ScaleCSS> scales = new ArrayList<ScaleCSS>();
	ArrayList<AxisCSS> axes = new ArrayList<AxisCSS>();
	ArrayList<GridCSS> grids = new ArrayList<GridCSS>();
	/**
	 * At most one rule of each of these kinds; null when the CSS has none. cascadeObjectCSS reads
	 * and writes them by field name, so renaming a field breaks cascading.
	 */
	LegendCSS legend;
	ChartCSS chart;
	ChartAreaCSS chartArea;

	/**
	 * Creates style sheet by parsing the given CSS.
	 * 
	 * @param css
	 *            CSS to parse
	 */
	public StyleSheet(String css) {
		// Field initializers run before the constructor body, so all rule lists already exist when
		// the parser is handed this sheet.
		ParserCSS parser = new ParserCSS(this);
		parser.parse(css);
	}

	/**
	 * Merges styles from this sheet with all style from newSheet. The rules from
	 * newSheet will override rules already existing (the same selectors on similar
	 * rules will cause that some properties will be omitted!)
	 * 
	 * @param newSheet
	 *            the sheet to cascade rules from it.
	 */
	public void cascade(StyleSheet newSheet) {
		// Each incoming data set rule is matched by checkForDataSet, where a name match takes
		// priority over an index match. A match receives only the incoming non-null fields; for
		// example, an old "dataset[0]" rule with a red stroke colour plus a new one with a blue
		// fill colour ends as one rule with both. A rule that has neither index nor name never
		// matches and is appended.
		int dsCount = newSheet.dataSetList.size();
		for (int i = 0; i < dsCount; i++) {
			DataSetCSS newDataSet = newSheet.dataSetList.get(i);
			DataSetCSS oldDataSet = checkForDataSet(newDataSet.index, newDataSet.name);
			if (oldDataSet != null) {
				oldDataSet.override(newDataSet);
			} else {
				dataSetList.add(newDataSet);
			}
		}

		// These three are matched by equals, which means the same rule class with the same axis
		// and index.
		cascadeAxesCSS(newSheet.axes);
		cascadeScalesCSS(newSheet.scales);
		cascadeGridsCSS(newSheet.grids);

		// The names must equal the field names of this class, because cascadeObjectCSS reaches
		// these fields by reflection.
		cascadeObjectCSS("legend", newSheet.legend);
		cascadeObjectCSS("chart", newSheet.chart);
		cascadeObjectCSS("chartArea", newSheet.chartArea);
	}

	private void cascadeAxesCSS(ArrayList<AxisCSS> newAxes) {
		cascadeAxisDependentCSS(newAxes, axes);
	}

	private void cascadeScalesCSS(ArrayList<ScaleCSS> newScales) {
		cascadeAxisDependentCSS(newScales, scales);
	}

	private void cascadeGridsCSS(ArrayList<GridCSS> newGrids) {
		cascadeAxisDependentCSS(newGrids, grids);
	}

	private void cascadeAxisDependentCSS(ArrayList<? extends AxisDependentCSSObject> newStuff, ArrayList<? extends AxisDependentCSSObject> oldStuff) {
		// A copy is sorted so the incoming sheet's own list keeps its order. Sorting makes
		// unmatched rules append general ones (no axis, no index) before specific ones.
		ArrayList<AxisDependentCSSObject> newStuffCopy = new ArrayList<AxisDependentCSSObject>(newStuff);
		Collections.sort(newStuffCopy);
		for (AxisDependentCSSObject newObj : newStuffCopy) {
			// indexOf relies on equals, so only a rule for the same axis and index in the same
			// class counts as a match; override then copies only the non-null fields named in
			// getFieldNames.
			int idx = oldStuff.indexOf(newObj);
			if (idx != -1) {
				AxisDependentCSSObject oldObj = (AxisDependentCSSObject) oldStuff.get(idx);
				oldObj.override(newObj);
			} else {
				((ArrayList<AxisDependentCSSObject>) oldStuff).add(newObj);
			}
		}
	}

	static void log(String msg) {
		if (verbose) {
			System.out.println(msg);
		}
	}

	/**
	 * A null incoming rule leaves this sheet untouched.
	 */
	private void cascadeObjectCSS(String cssName, ObjectCSS css) {
		if (css == null) {
			return;
		}
		ObjectCSS value = (ObjectCSS) BeanUtils.getFieldValue(this, cssName);
		if (value == null) {
			// This sheet has no rule of that kind yet, so the incoming rule object is installed as
			// it is; otherwise only its non-null fields replace the existing ones.
			BeanUtils.setFieldValue(this, cssName, css);
		} else {
			value.override(css);
		}
	}

	/**
	 * Applies CSS style to given chart.
	 * 
	 * @param chartComponent
	 *            chart to apply style
	 */
	void applyCSS(Chart chartComponent) {

		// Data set rules are applied only to the data sets they match.
		if (dataSetList.size() > 0) {
			// Data set rules run first because they can add Y axes through createYAxis. Scale,
			// axis and grid rules indexed to such an axis are applied afterwards and can then find
			// it.
			applyCSSForDataSets(chartComponent);
		}

		applyCSSForScales(chartComponent);
		applyCSSForAxes(chartComponent);
		applyCSSForGrids(chartComponent);

		if (chart != null) {
			chart.applyProperties(chartComponent);
		}

		if (chartArea != null) {
			chartArea.applyProperties(chartComponent.getArea());
		}

		if (legend != null) {
			legend.applyProperties(chartComponent.getLegend());
		}
	}

	private void applyCSSForAxes(Chart chart) {
		// After sorting, rules with no axis come first, then "X" before "Y", and on each axis an
		// unindexed rule precedes the indexed ones. A specific rule therefore overwrites a general
		// one. For example, with axis{min:0} and axis[Y][1]{min:5}, Y axis 1 first gets 0 and then
		// 5.
		Collections.sort(axes);
		for (AxisCSS cssObj : axes) {
			// A rule with no axis styles the X axis and every Y axis.
			if (cssObj.getAxis() == null || cssObj.getAxis().equals("X")) {
				cssObj.applyProperties(chart.getXAxis());
			}
			if (cssObj.getAxis() == null || cssObj.getAxis().equals("Y")) {
				if (cssObj.getIndex() == null) {
					for (int i = 0; i < chart.getYAxisCount(); i++) {
						cssObj.applyProperties(chart.getYAxis(i));
					}
				} else {
					// An index beyond the existing Y axes yields null here, which createYAxis also
					// relies on, so that rule is skipped.
					Axis yAxis = chart.getYAxis(cssObj.getIndex());
					if (yAxis != null) {
						cssObj.applyProperties(yAxis);
					}
				}
			}
		}
	}

	private void applyCSSForScales(Chart chart) {
		Collections.sort(scales);
		for (ScaleCSS cssObj : scales) {
			if (cssObj.getAxis() == null || cssObj.getAxis().equals("X")) {
				cssObj.applyProperties(chart.getXScale());
			}
			if (cssObj.getAxis() == null || cssObj.getAxis().equals("Y")) {
				// The index is never negative because the AxisDependentCSSObject constructor
				// rejects that, so checking against the count is enough to skip a missing axis.
				if (cssObj.getIndex() == null) {
					for (int i = 0; i < chart.getYAxisCount(); i++) {
						cssObj.applyProperties(chart.getYScale(i));
					}
				} else if (cssObj.getIndex() < chart.getYAxisCount()) {
					cssObj.applyProperties(chart.getYScale(cssObj.getIndex()));
				}
			}
		}
	}

	private void applyCSSForGrids(Chart chart) {
		Collections.sort(grids);
		for (GridCSS cssObj : grids) {
			if (cssObj.getAxis() == null || cssObj.getAxis().equals("X")) {
				cssObj.applyProperties(chart.getXGrid());
			}
			if (cssObj.getAxis() == null || cssObj.getAxis().equals("Y")) {
				if (cssObj.getIndex() == null) {
					for (int i = 0; i < chart.getYAxisCount(); i++) {
						// Y grids can be null, so only existing ones are styled in the all-axes
						// case. The indexed case below skips an axis the chart does not have.
						Grid grid = chart.getYGrid(i);
						if (grid != null) {
							cssObj.applyProperties(grid);
						}
					}
				} else if (cssObj.getIndex() < chart.getYAxisCount()) {
					cssObj.applyProperties(chart.getYGrid(cssObj.getIndex()));
				}
			}
		}
	}

	/**
	 * Moves each data set matched by a 'dataset' rule from the chart data source into
	 * a renderer built for the rule's rendering type, adds these renderers to the
	 * chart and applies the rules' styles to them.
	 * 
	 * @param chart
	 */
	private void applyCSSForDataSets(Chart chart) {
		// A missing data source aborts the whole applyCSS run, since this runs before any other
		// rule kind is applied.
		DataSource dataSource = chart.getDataSource();
		if (dataSource == null) {
			throw new CSSException("Could not apply 'dataset' CSS rules - chart data source is null");
		}

		// Keyed by DataSet in insertion order, so each data set ends up with one merged rule, and
		// data sets keep the order in which rules first matched them.
		Map dataSetCSSMap = new LinkedHashMap();
		// collects data set CSS by data set
		int dataSetCnt = dataSource.getDataSetsCount();

		for (Iterator iter = dataSetList.iterator(); iter.hasNext();) {
			DataSetCSS dsCSS = (DataSetCSS) iter.next();

			DataSet dataSet = null;

			// The Y axis is created before the rule is matched, so even a rule that is ignored
			// below still leaves its Y axis on the chart.
			Axis yAxis = chart.getYAxis(dsCSS.yAxisIndex);
			if (yAxis == null) {
				yAxis = createYAxis(chart, dsCSS.yAxisIndex);
			}

			if (dsCSS.index != null) {
				int index = dsCSS.index;
				if (index < 0 || index >= dataSetCnt) {
					log("Chart doesn't contain data set with index '" + index
							+ "'. CSS will be ignored");
					continue;
				}
				dataSet = dataSource.getDataSet(dsCSS.index);
			} else if (dsCSS.name != null) {
				// Takes the first data set in source order whose name equals the rule's name.
				for (int i = 0; i < dataSetCnt; i++) {
					if (dataSource.getDataSet(i).getName().equals(dsCSS.name)) {
						dataSet = dataSource.getDataSet(i);
						break;
					}
				}
				// A rule with neither index nor name leaves dataSet null and is skipped without a
				// log line.
				if (dataSet == null) {
					log("Chart doesn't contain data set with name '" + dsCSS.name
							+ "'. CSS will be ignored");
				}
			}

			if (dataSet != null) {
				// The later rule stays in the map and only its unset fields are filled from the
				// earlier one, because add never overwrites. For example, rule A (index 0, red
				// stroke colour) then rule B (a name matching data set 0, blue fill colour) gives
				// B with both colours. yAxisIndex is not in FIELD_NAMES, so the later rule's
				// value, 0 by default, is the one used.
				DataSetCSS previousCSS = (DataSetCSS) dataSetCSSMap.get(dataSet);
				if (previousCSS != null) {
					dsCSS.add(previousCSS);
				}
				dataSetCSSMap.put(dataSet, dsCSS);
			}
		}

		// Matched data sets leave the chart's own data source and from here on live only in the
		// renderers built below.
		for (Iterator dataSetKeyIter = dataSetCSSMap.keySet().iterator(); dataSetKeyIter.hasNext();) {
			DataSet ds = (DataSet) dataSetKeyIter.next();
			int index = dataSource.getDataSetIndex(ds);
			if (index >= 0) {
				dataSource.removeDataSet(index);
			}
		}
		// Only the renderer at position 0 is removed; any other renderers stay.
		if (dataSource.getDataSetsCount() == 0 && chart.getRenderersCount() > 0) {
			chart.removeRenderer(chart.getRenderer(0));
		}

		// Maps each new non-bar renderer to the rule that created it, which later supplies its Y
		// axis index. The bar renderer is kept apart because one instance is shared by every BAR
		// data set.
		LinkedHashMap<ChartRenderer, DataSetCSS> renderers = new LinkedHashMap<ChartRenderer, DataSetCSS>();
		BarChartRenderer barRenderer = null;

		for (Iterator entryIter = dataSetCSSMap.entrySet().iterator(); entryIter.hasNext();) {
			Map.Entry entry = (Map.Entry) entryIter.next();
			DataSet ds = (DataSet) entry.getKey();
			DataSetCSS css = (DataSetCSS) entry.getValue();
			ChartRenderer renderer = null;

			if (css.renderingType != null) {

				// all bar data sets share one renderer
				if (css.renderingType.intValue() == ChartRenderer.BAR) {

					if (barRenderer == null) {
						barRenderer = new BarChartRenderer();
					}
					renderer = barRenderer;
				} else {
					// Non-bar types get a fresh renderer per data set, as does a rule with no
					// rendering type below.
					renderer = ChartRenderer.create(css.renderingType);
				}
			} else {
				renderer = new PolylineChartRenderer();
			}

			// Leaving the bar renderer out of this map means it gets Y axis 0 when it is re-added,
			// whatever yAxisIndex its rules carry.
			if (renderer != barRenderer) {
				renderers.put(renderer, css);
			}
			// The first data set creates the renderer's DefaultDataSource, and later data sets,
			// which only the shared bar renderer can receive, are appended to it. The order of
			// appending becomes the style index i used in applyStyleToRenderer.
			DefaultDataSource rendererDataSource = (DefaultDataSource) renderer.getDataSource();
			if (rendererDataSource != null) {
				rendererDataSource.addDataSet(ds);
			} else {
				rendererDataSource = new DefaultDataSource(ds);
				renderer.setDataSource(rendererDataSource);
			}
		}

		// Copied before removeAllRenderers so the previous renderers can be put back.
		List<ChartRenderer> existingRenderers = new ArrayList<ChartRenderer>(Arrays.asList(chart
				.getRenderers()));
		// Removing a renderer resets its Y axis, so the axes of the existing ones are kept here.
		Map<ChartRenderer, Integer> existingYAxes = new HashMap<ChartRenderer, Integer>();
		for (ChartRenderer renderer : existingRenderers) {
			existingYAxes.put(renderer, renderer.getYAxisIndex());
		}
		chart.removeAllRenderers();
		// The final order is the bar renderer first, then the renderers that were already on the
		// chart, then the new non-bar renderers in rule order.
		if (barRenderer != null) {
			existingRenderers.add(0, barRenderer);
		}
		existingRenderers.addAll(renderers.keySet());
		for (int i = 0; i < existingRenderers.size(); i++) {
			ChartRenderer renderer = existingRenderers.get(i);
			int yAxisIndex = 0;
			if (renderer != null) {
				if (renderers.containsKey(renderer)) {
					DataSetCSS css = renderers.get(renderer);
					yAxisIndex = css.yAxisIndex.intValue();
				} else if (existingYAxes.containsKey(renderer)) {
					yAxisIndex = existingYAxes.get(renderer).intValue();
				}
			}
			// Renderers that were already on the chart are re-added on the Y axis they used before.
			chart.addRenderer(yAxisIndex, renderer);
		}

		// Styles are applied only after the renderers are back on the chart.
		if (barRenderer != null) {
			applyStyleToRenderer(barRenderer, dataSetCSSMap);
		}

		for (ChartRenderer chartRenderer : renderers.keySet()) {
			applyStyleToRenderer(chartRenderer, dataSetCSSMap);
		}
	}

	/**
	 * Applies styles to each chart renderer.
	 * 
	 * @param renderer
	 * @param dataSetCSSMap
	 */
	private static void applyStyleToRenderer(ChartRenderer renderer, Map dataSetCSSMap) {
		// Every data set these renderers received above is a key of dataSetCSSMap, so each
		// position finds its merged rule.
		DataSource dataSource = renderer.getDataSource();
		int dataSetCnt = dataSource.getDataSetsCount();
		for (int i = 0; i < dataSetCnt; i++) {
			DataSetCSS css = (DataSetCSS) dataSetCSSMap.get(dataSource.getDataSet(i));
			// getStyle changes the renderer's current style in place and returns it, so properties
			// the rule leaves unset keep their earlier values.
			Style style = css.getStyle(renderer.getStyle(i));
			if (style != null) {
				renderer.setStyle(i, style);
			}

			// Markers are set on the whole renderer, not per data set, so when one renderer draws
			// several data sets the last one with a value decides.
			if (css.markerType != null && renderer instanceof ScatterChartRenderer) {
				((ScatterChartRenderer) renderer).setMarker(MarkerFactory
						.getMarker(css.markerType.intValue()));
			}

			if (css.markerSize != null && renderer instanceof ScatterChartRenderer) {
				((ScatterChartRenderer) renderer).setMarkerSize(css.markerSize.intValue());
			}
		}
	}

	/**
	 * A single index is wrapped as the range [index, index]. Only the first match is returned, or
	 * null when nothing matches.
	 */
	DataSetCSS checkForDataSet(Integer index, String name) {
		List matching = null;
		if (index != null) {
			matching = checkForDataSet(new IndexRange(index.intValue(), index.intValue()), name);
		} else {
			matching = checkForDataSet((IndexRange) null, name);
		}
		return matching.size() > 0 ? (DataSetCSS) matching.get(0) : null;
	}

	/**
	 * A name match returns at once with just that rule and ignores the range. Otherwise every rule
	 * whose index lies in the range per IndexRange.contains is returned in list order. A null
	 * range with a null name gives an empty list.
	 */
	List checkForDataSet(IndexRange indexRange, String name) {
		List matching = new LinkedList();
		// first check the name
		if (name != null) {
			for (int i = 0; i < dataSetList.size(); i++) {
				DataSetCSS css = dataSetList.get(i);
				if (name.equals(css.name)) {
					matching.add(css);
					return matching;
				}
			}
		}
		if (indexRange != null) {
			for (int i = 0; i < dataSetList.size(); i++) {
				DataSetCSS css = dataSetList.get(i);
				if (css.index != null && indexRange.contains(css.index)) {
					matching.add(css);
				}
			}
		}
		return matching;
	}

	public void addScale(ScaleCSS scale) {
		scales.add(scale);
	}

	public void addGrid(GridCSS grid) {
		grids.add(grid);
	}

	public void addAxis(AxisCSS axis) {
		axes.add(axis);
	}

	/**
	 * Adds Y axes one at a time until the requested index exists; for a chart with one Y axis and
	 * index 2, two axes are added.
	 */
	private Axis createYAxis(Chart chart, int cssObjIndex) {
		while (chart.getYAxis(cssObjIndex) == null) {
			chart.addYAxis(true, false);
		}
		return chart.getYAxis(cssObjIndex);
	}

	/**
	 * Base of all rule kinds. The names returned by getFieldNames take part in override, add and
	 * the default applyProperties, and a field left out of that list is skipped by all three.
	 */
	static abstract class ObjectCSS {

		/**
		 * Non-null fields of css replace this rule's values, so the incoming rule wins.
		 */
		protected void overrideFields(String[] fieldNames, ObjectCSS css) {
			for (int i = 0; i < fieldNames.length; i++) {
				Object fieldValue = BeanUtils.getFieldValue(css, fieldNames[i]);
				if (fieldValue != null) {
					BeanUtils.setFieldValue(this, fieldNames[i], fieldValue);
				}
			}
		}

		/**
		 * Only fields still null here are filled, so this rule keeps precedence and css supplies
		 * defaults.
		 */
		protected void addFields(String[] fieldNames, ObjectCSS css) {
			for (int i = 0; i < fieldNames.length; i++) {
				Object fieldValue = BeanUtils.getFieldValue(css, fieldNames[i]);
				if (fieldValue != null) {
					if (BeanUtils.getFieldValue(this, fieldNames[i]) == null) {
						BeanUtils.setFieldValue(this, fieldNames[i], fieldValue);
					}
				}
			}
		}

		void override(ObjectCSS css) {
			overrideFields(getFieldNames(), css);
		}

		void add(ObjectCSS css) {
			addFields(getFieldNames(), css);
		}

		protected abstract String[] getFieldNames();

		abstract String getElementName();

		/**
		 * Generic path: the CSS property name must equal a field name, and the value is converted
		 * by the field's declared type in convertToType. An unknown name fails with
		 * ConversionToTypeException.
		 */
		void setProperty(String propertyName, LexicalUnit unit) throws ConversionToTypeException {
			Field field = BeanUtils.getField(this, propertyName);
			if (field == null) {
				throw new ConversionToTypeException("Property '" + propertyName + "' not supported");
			}
			BeanUtils.setFieldValue(this, propertyName, convertToType(propertyName, field.getType(), unit));
		}

		/**
		 * Each non-null field is set on the chart element as a property of the same name, in the
		 * order of the field name list.
		 */
		void applyProperties(Object chartElement) {
			String[] fieldNames = getFieldNames();
			for (int i = 0; i < fieldNames.length; i++) {
				Object fieldValue = BeanUtils.getFieldValue(this, fieldNames[i]);
				if (fieldValue != null) {
					log("applying property '" + chartElement.getClass().getName() + "."
							+ fieldNames[i] + "' with value '" + fieldValue + "'");
					BeanUtils.setProperty(chartElement, fieldNames[i], fieldValue);
				}
			}
		}
	}

	/**
	 * A rule's identity is its axis and index: equals, hashCode and compareTo all use only those
	 * two, which is what cascading and sorting rely on.
	 */
	static abstract class AxisDependentCSSObject extends ObjectCSS implements
			Comparable<AxisDependentCSSObject> {

		private final String axis;
		private final Integer index;

		/**
		 * An index requires an axis and must not be negative: (null, 2) and ("Y", -1) are
		 * rejected, while (null, null) targets every axis.
		 */
		AxisDependentCSSObject(String axis, Integer index) {
			if (axis == null && index != null) {
				throw new IllegalArgumentException("Cannot specify index for undefined axis");
			}

			if (index != null && index.intValue() < 0) {
				throw new IllegalArgumentException("Cannot specify negative index");
			}
			this.axis = axis;
			this.index = index;
		}

		public String getAxis() {
			return axis;
		}

		public Integer getIndex() {
			return index;
		}

		/**
		 * Orders by axis, then index, with null before any value. Axis names compare as strings,
		 * so "X" precedes "Y". A sorted example is (null,null), (X,null), (Y,null), (Y,0), (Y,2).
		 */
		public int compareTo(AxisDependentCSSObject o) {
			if (axis == null) {
				if (o.axis == null) {
					return 0;
				}
				return -1;
			}
			if (o.axis == null) {
				return 1;
			}
			int axisCmp = axis.compareTo(o.axis);
			if (axisCmp != 0) {
				return axisCmp;
			}
			if (index == null) {
				if (o.index == null) {
					return 0;
				}
				return -1;
			}
			if (o.index == null) {
				return 1;
			}
			return index.intValue() < o.index.intValue() ? -1 : index.intValue() == o.index
					.intValue() ? 0 : 1;
		}

		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((axis == null) ? 0 : axis.hashCode());
			result = prime * result + ((index == null) ? 0 : index.hashCode());
			return result;
		}

		/**
		 * The runtime classes must be equal, so a ScaleCSS never equals a GridCSS with the same
		 * axis and index.
		 */
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final AxisDependentCSSObject other = (AxisDependentCSSObject) obj;
			if (axis == null) {
				if (other.axis != null)
					return false;
			} else if (!axis.equals(other.axis))
				return false;
			if (index == null) {
				if (other.index != null)
					return false;
			} else if (!index.equals(other.index))
				return false;
			return true;
		}

		public String toString() {
			final String TAB = "    ";

			String retValue = "";

			retValue = "AxisDependentCSSObject ( " + super.toString() + TAB + "axis = " + this.axis
					+ TAB + "index = " + this.index + TAB + " )";

			return retValue;
		}

	}

	/**
	 * Interactors are handled apart from FIELD_NAMES, both when parsing and when applying.
	 */
	static class ChartCSS extends ObjectCSS {

		static final String ELEMENT_NAME = "chart";

		static final String[] FIELD_NAMES = { "renderingType", "background", "antiAliasing",
				"antiAliasingText", "legendTitle", "legendVisible", "legendPosition",
				"doubleBuffered" };
		static final HashMap interactorsMap = new HashMap();

		static {
			interactorsMap.put("ZOOM", Integer.valueOf(ChartInteractor.ZOOM));
			interactorsMap.put("PAN", Integer.valueOf(ChartInteractor.PAN));
			interactorsMap.put("DATA_PICKER", Integer.valueOf(ChartInteractor.DATA_PICKER));
		}

		/**
		 * Interactor constants in the order written in the CSS; null when the property was not
		 * given.
		 */
		Set interactors;

		public Integer[] getInteractors() {
			return null;
		}

		public void add(ChartCSS newChart) {
			if (newChart.getInteractors() != null) {
				interactors.addAll(Arrays.asList(newChart.getInteractors()));
			}

			super.add(newChart);
		}

		/**
		 * A newer rule's interactor set replaces this one whole instead of being merged with it.
		 */
		void override(ObjectCSS css) {
			if (((ChartCSS) css).interactors != null) {
				interactors = ((ChartCSS) css).interactors;
			}
			super.override(css);
		}

		Integer renderingType;
		Color background;
		Boolean antiAliasingText;
		Boolean antiAliasing;
		String legendTitle;
		Boolean legendVisible;
		String legendPosition;
		Boolean doubleBuffered;

		public String getElementName() {
			return ELEMENT_NAME;
		}

		protected String[] getFieldNames() {
			return FIELD_NAMES;
		}

		/**
		 * "interactors" must be one string, e.g. "zoom, pan", which is split on commas, trimmed
		 * and upper-cased to ZOOM and PAN. Any unknown name fails the whole property.
		 */
		public void setProperty(String propertyName, LexicalUnit unit)
				throws ConversionToTypeException {
			if ("interactors".equals(propertyName)) {

				if (unit.getLexicalUnitType() != LexicalUnit.SAC_STRING_VALUE
						|| unit.getStringValue() == null) {
					throw new ConversionToTypeException(
							"'interactors' property must be specified as string with comma-separated interactor names!");
				}

				String[] interactorsNames = unit.getStringValue().split(",");
				interactors = new LinkedHashSet();
				for (int i = 0; i < interactorsNames.length; i++) {
					if (!interactorsMap.containsKey(interactorsNames[i].trim().toUpperCase())) {
						throw new ConversionToTypeException("Incorrect interactor name '"
								+ interactorsNames[i] + "'");
					} else {
						interactors.add(interactorsMap.get(interactorsNames[i].trim()
								.toUpperCase()));
					}
				}
			} else if ("renderingType".equals(propertyName)) {
				renderingType = getIntegerForString(unit, renderingTypeMap, "renderingType");
			} else if ("legendPosition".equals(propertyName)) {
				// getStringValue throws when the unit carries no string, and the map lookup then
				// validates the keyword.
				String pos = getStringValue(unit).trim().toUpperCase();
				legendPosition = legendMap.get(pos);
				if (legendPosition == null) {
					throw new ConversionToTypeException("Incorrect legend position: '"
							+ unit.getStringValue() + "'");
				}
			} else {
				super.setProperty(propertyName, unit);
			}
		}

		/**
		 * Interactors are added to the chart before the generic properties are applied.
		 */
		void applyProperties(Object chartElement) {
			Chart chart = (Chart) chartElement;
			if (interactors != null) {
				for (Iterator iter = interactors.iterator(); iter.hasNext();) {
					Integer interactorType = (Integer) iter.next();
					chart.addInteractor(interactorType.intValue());
				}
			}
			super.applyProperties(chartElement);
		}
	}

	/**
	 * Its applyProperties does not call the base version, so the field list here is used only when
	 * cascading.
	 */
	static class ChartAreaCSS extends ObjectCSS {

		static final String ELEMENT_NAME = "chartArea";
		static final String[] FIELD_NAMES = { "stroke", "strokeColor", "fillColor", "strokeOn",
				"fillOn", "insets", "margins", "opaque", "background" };

		Stroke stroke;
		Color strokeColor;
		Color fillColor;
		Boolean strokeOn;
		Boolean fillOn;
		Insets insets;
		Insets margins;
		Boolean opaque;
		Color background;

		public String getElementName() {
			return ELEMENT_NAME;
		}

		protected String[] getFieldNames() {
			return FIELD_NAMES;
		}

		/**
		 * Stroke and fill values go into the area's Style object, while margins, insets, opacity
		 * and background are set on the area itself.
		 */
		void applyProperties(Object chartElement) {
			Chart.Area area = (Chart.Area) chartElement;
			Style areaStyle = area.getStyle();
			if (stroke != null) {
				areaStyle.setStroke(stroke);
			}
			if (strokeColor != null) {
				areaStyle.setStrokeColor(strokeColor);
			}
			if (fillColor != null) {
				areaStyle.setFillColor(fillColor);
			}
			if (strokeOn != null) {
				areaStyle.setStrokeOn(strokeOn.booleanValue());
			}
			if (fillOn != null) {
				areaStyle.setFillOn(fillOn.booleanValue());
			}

			if (margins != null) {
				area.setMargins(margins);
			}

			if (insets != null) {
				area.setInsets(insets);
			}

			if (opaque != null) {
				area.setOpaque(opaque.booleanValue());
			}

			if (background != null) {
				area.setBackground(background);
			}
		}
	}

	/**
	 * A data set rule picks its target by index or by name. Its conditions hold per-point rules,
	 * and yAxisIndex selects the Y axis for the renderer built from it.
	 */
	static class DataSetCSS extends ObjectCSS {

		static final String ELEMENT_NAME = "dataset";
		static String[] FIELD_NAMES = { "strokeColor", "fillColor", "stroke", "markerType",
				"renderingType", "markerSize", "fillOn", "strokeOn" };

		ArrayList conditions;
		Integer index; // (null if dataset is specified by name)
		String name; // (null if index is specified, non-null otherwise)
		Integer renderingType;
		Color strokeColor;
		Color fillColor;
		Stroke stroke;
		Boolean fillOn;
		Boolean strokeOn;
		Integer markerType;
		Integer markerSize;
		Integer yAxisIndex;

		/**
		 * yAxisIndex starts at 0, so a rule that sets no axis targets the first Y axis.
		 */
		DataSetCSS() {
			conditions = new ArrayList();
			yAxisIndex = new Integer(0);
		}

		/**
		 * Writes only the set fields into the given style and returns that same object.
		 */
		Style getStyle(Style style) {
			if (stroke != null) {
				style.setStroke(stroke);
			}
			if (strokeColor != null) {
				style.setStrokeColor(strokeColor);
			}
			if (fillColor != null) {
				style.setFillColor(fillColor);
			}

			if (strokeOn != null) {
				style.setStrokeOn(strokeOn);
			}

			if (fillOn != null) {
				style.setFillOn(fillOn);
			}
			return style;
		}

		protected String[] getFieldNames() {
			return FIELD_NAMES;
		}

		public ArrayList getConditions() {
			return conditions;
		}

		public String getElementName() {
			return ELEMENT_NAME;
		}

		public void setProperty(String propertyName, LexicalUnit unit)
				throws ConversionToTypeException {
			if ("renderingType".equals(propertyName)) {
				renderingType = getIntegerForString(unit, renderingTypeMap);
			} else if ("markerType".equals(propertyName)) {
				markerType = getIntegerForString(unit, markerTypeMap);
			} else {
				super.setProperty(propertyName, unit);
			}
		}

		/**
		 * True once any per-point condition is attached.
		 */
		public boolean hasStyleForPoint() {
			if (conditions.size() > 0) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Conditions are tried in list order and the first match wins. With "x>5" followed by
		 * "x<10" and x = 7, the first one's style is returned. Null means no condition matched.
		 */
		public Style getStyleForPoint(double x, double y, int index, String dataLabel) {

			for (int i = 0; i < conditions.size(); i++) {
				DataSetPointsCSS condition = (DataSetPointsCSS) conditions.get(i);
				switch (condition.conditionType) {
				case DataSetPointsCSS.X_CONDITION:
					if (checkExpressionValue(condition.condition, x)) {
						return condition.getStyle();
					}
					break;
				case DataSetPointsCSS.Y_CONDITION:
					if (checkExpressionValue(condition.condition, y)) {
						return condition.getStyle();
					}
					break;
				case DataSetPointsCSS.INDEX_CONDITION:
					if (checkExpressionValue(condition.condition, index)) {
						return condition.getStyle();
					}
					break;
				case DataSetPointsCSS.DATA_LABEL_CONDITION:
					if (checkExpressionValue(condition.condition, dataLabel)) {
						return condition.getStyle();
					}
					break;
				}
			}

			return null;
		}

		/**
		 * Compares with the text after the first '=', so "label=peak" matches the label "peak".
		 */
		private boolean checkExpressionValue(String expression, String val) {
			if (val.equals(expression.split("=")[1])) {
				return true;
			} else {
				return false;
			}

		}

		/**
		 * The operator is checked in the order '>', '<', '='. For example, "y>2.5" is true for y =
		 * 3, and "index=3" is true for index 3. An expression with none of them gives false.
		 */
		private boolean checkExpressionValue(String expression, double val) {
			boolean result = false;
			if (expression.indexOf(">") > -1) {
				if (val > Double.parseDouble(expression.split(">")[1])) {
					return true;
				} else {
					return false;
				}
			} else if (expression.indexOf("<") > -1) {
				if (val < Double.parseDouble(expression.split("<")[1])) {
					return true;
				} else {
					return false;
				}
			} else if (expression.indexOf("=") > -1) {
				if (val == Double.parseDouble(expression.split("=")[1])) {
					return true;
				} else {
					return false;
				}
			} else {
				return result;
			}
		}
	}

	/**
	 * format is not in FIELD_NAMES, so cascading does not carry it; applyProperties uses it on its
	 * own.
	 */
	static class ScaleCSS extends AxisDependentCSSObject {
		static final String ELEMENT_NAME = "scale";

		static final String[] FIELD_NAMES = { "title", "titleAlignment", "axis", "foregroundColor",
				"tickLayout", "majorTickSize", "minorTickSize", "majorTickVisible",
				"minorTickVisible", "titleColor", "titleVisible", "visible", "labelRotation",
				"labelForeground", "labelOffset", "labelFont", "titleFont", "stroke", "category",
				"majorStep", "minorStep", "logarithmic" };

		String title;
		Integer titleAlignment;
		Color foregroundColor;
		Integer tickLayout;
		Integer majorTickSize;
		Integer minorTickSize;
		Boolean majorTickVisible;
		Boolean minorTickVisible;
		Color titleColor;
		Boolean titleVisible;
		Boolean visible;
		Double labelRotation;
		Color labelForeground;
		Integer labelOffset;
		Font labelFont;
		Font titleFont;
		Stroke stroke;
		Boolean category;
		Double majorStep;
		Double minorStep;
		Double logarithmic;
		String format;

		ScaleCSS(String axis, Integer index) {
			super(axis, index);
		}

		protected String[] getFieldNames() {
			return FIELD_NAMES;
		}

		public String getElementName() {
			// For example "scale[Y]", or plain "scale" for a rule with no axis.
			return ELEMENT_NAME + (super.axis != null ? "[" + super.axis + "]" : "");
		}

		public void setProperty(String propertyName, LexicalUnit unit)
				throws ConversionToTypeException {
			if ("titleAlignment".equals(propertyName)) {
				titleAlignment = getIntegerForString(unit, textAlignmentMap);
			} else if ("tickLayout".equals(propertyName)) {
				tickLayout = getIntegerForString(unit, tickLayoutMap);
			} else {
				super.setProperty(propertyName, unit);
			}
		}

		void applyProperties(Object chartElement) {
			Scale scale = (Scale) chartElement;
			// A format only takes effect on scales whose steps definition is a
			// TimeStepsDefinition, where it becomes a SimpleDateFormat pattern.
			if (format != null && scale.getStepsDefinition() instanceof TimeStepsDefinition) {
				((TimeStepsDefinition) scale.getStepsDefinition())
						.setDateFormat(new SimpleDateFormat(format));
			}
			super.applyProperties(chartElement);
		}

		public String toString() {
			final String TAB = "    ";

			String retValue = "";

			retValue = "ScaleCSS ( " + super.toString() + TAB + "title = " + this.title + TAB
					+ "titleAlignment = " + this.titleAlignment + TAB + "foregroundColor = "
					+ this.foregroundColor + TAB + "tickLayout = " + this.tickLayout + TAB
					+ "majorTickSize = " + this.majorTickSize + TAB + "minorTickSize = "
					+ this.minorTickSize + TAB + "majorTickVisible = " + this.majorTickVisible
					+ TAB + "minorTickVisible = " + this.minorTickVisible + TAB + "titleColor = "
					+ this.titleColor + TAB + "titleVisible = " + this.titleVisible + TAB
					+ "visible = " + this.visible + TAB + "labelRotation = " + this.labelRotation
					+ TAB + "labelForeground = " + this.labelForeground + TAB + "labelOffset = "
					+ this.labelOffset + TAB + "labelFont = " + this.labelFont + TAB
					+ "titleFont = " + this.titleFont + TAB + "stroke = " + this.stroke + TAB
					+ "category = " + this.category + TAB + "majorStep = " + this.majorStep + TAB
					+ "minorStep = " + this.minorStep + TAB + "logarithmic = " + this.logarithmic
					+ TAB + "format = " + this.format + TAB + " )";

			return retValue;
		}
	}

	static class GridCSS extends AxisDependentCSSObject {

		static final String ELEMENT_NAME = "grid";
		static final String[] FIELD_NAMES = { "axis", "drawOrder", "majorColor", "minorColor",
				"visible", "majorStroke", "minorStroke", "majorVisible", "minorVisible" };

		Integer drawOrder;
		Color majorColor;
		Color minorColor;
		Boolean visible;
		Stroke majorStroke;
		Stroke minorStroke;
		Boolean majorVisible;
		Boolean minorVisible;

		GridCSS(String axis, Integer index) {
			super(axis, index);
		}

		protected String[] getFieldNames() {
			return FIELD_NAMES;
		}

		public String getElementName() {
			return ELEMENT_NAME + (super.axis != null ? "[" + super.axis + "]" : "");
		}

		public void setProperty(String propertyName, LexicalUnit unit)
				throws ConversionToTypeException {
			if ("drawOrder".equals(propertyName)) {
				// The keyword maps through drawOrderMap: DRAW_ABOVE to 1 and DRAW_BELOW to 2.
				drawOrder = getIntegerForString(unit, drawOrderMap);
			} else {
				super.setProperty(propertyName, unit);
			}
		}

		public String toString() {
			final String TAB = "    ";

			String retValue = "";

			retValue = "GridCSS ( " + super.toString() + TAB + "drawOrder = " + this.drawOrder
					+ TAB + "majorColor = " + this.majorColor + TAB + "minorColor = "
					+ this.minorColor + TAB + "visible = " + this.visible + TAB + "majorStroke = "
					+ this.majorStroke + TAB + "minorStroke = " + this.minorStroke + TAB
					+ "majorVisible = " + this.majorVisible + TAB + "minorVisible = "
					+ this.minorVisible + TAB + " )";

			return retValue;
		}
	}

	/**
	 * Has no custom setProperty, so all its values come through the generic type conversion.
	 */
	static class AxisCSS extends AxisDependentCSSObject {

		static final String ELEMENT_NAME = "axis";
		static final String[] FIELD_NAMES = { "axis", "autoMin", "autoMax", "max", "min" };

		Boolean autoMin;
		Boolean autoMax;
		Double max;
		Double min;

		AxisCSS(String axis, Integer index) {
			super(axis, index);
		}

		protected String[] getFieldNames() {
			return FIELD_NAMES;
		}

		public String getElementName() {
			return ELEMENT_NAME + (super.axis != null ? "[" + super.axis + "]" : "");
		}

		public String toString() {
			final String TAB = "    ";

			String retValue = "";

			retValue = "AxisCSS ( " + super.toString() + TAB + "autoMin = " + this.autoMin + TAB
					+ "autoMax = " + this.autoMax + TAB + "max = " + this.max + TAB + "min = "
					+ this.min + TAB + " )";

			return retValue;
		}
	}

	static class LegendCSS extends ObjectCSS {

		static final String ELEMENT_NAME = "legend";
		static final String[] FIELD_NAMES = { "title", "position", "visible" };
		String title;
		String position;
		Boolean visible;

		protected String[] getFieldNames() {
			return FIELD_NAMES;
		}

		public String getElementName() {
			return ELEMENT_NAME;
		}

		public void setProperty(String propertyName, LexicalUnit unit)
				throws ConversionToTypeException {
			// The value is upper-cased but not trimmed here, unlike legendPosition in ChartCSS, so
			// surrounding spaces make it fail.
			if ("position".equals(propertyName)) {
				String pos = unit.getStringValue();
				if (pos == null || !legendMap.containsKey(pos.toUpperCase())) {
					throw new ConversionToTypeException("Incorrect value");
				}
				position = legendMap.get(pos.toUpperCase());
			} else {
				super.setProperty(propertyName, unit);
			}
		}
	}

	/**
	 * Styles individual points of a data set. conditionType says which point value the condition
	 * text tests, and style is built once from the set fields.
	 */
	static class DataSetPointsCSS extends ObjectCSS {

		static final String ELEMENT_NAME = "points";
		static final String[] FIELD_NAMES = { "stroke", "strokeColor", "fillColor", "fillOn",
				"strokeOn" };

		static final int X_CONDITION = 0;
		static final int Y_CONDITION = 1;
		static final int INDEX_CONDITION = 2;
		static final int DATA_LABEL_CONDITION = 3;

		String condition;
		int conditionType;

		Integer index;
		String name;
		Stroke stroke;

		Color strokeColor;
		Color fillColor;

		Boolean fillOn;
		Boolean strokeOn;

		Style style;

		/**
		 * A new Style is created, so any field not set here keeps the defaults of Style.
		 */
		void createStyle() {
			style = new Style();

			if (stroke != null) {
				style.setStroke(stroke);
			}
			if (strokeColor != null) {
				style.setStrokeColor(strokeColor);
			}
			if (fillColor != null) {
				style.setFillColor(fillColor);
			}

			if (strokeOn != null) {
				style.setStrokeOn(strokeOn.booleanValue());
			}

			if (fillOn != null) {
				style.setFillOn(fillOn.booleanValue());
			}
		}

		/**
		 * Returns null until createStyle has run.
		 */
		Style getStyle() {
			return style;
		}

		protected String[] getFieldNames() {
			return FIELD_NAMES;
		}

		public String getElementName() {
			return ELEMENT_NAME;
		}
	}

	/**
	 * Dispatches on the declared field type. Numbers are converted with a cast that truncates
	 * toward zero, so 2.7 for an Integer field gives 2.
	 */
	static Object convertToType(String propertyName, Class type, LexicalUnit value)
			throws ConversionToTypeException {
		if (value == null) {
			throw new ConversionToTypeException("Value of property '" + propertyName + "'is empty");
		}
		if (type == String.class) {
			return value.getStringValue();
		} else if (type == Integer.class) {
			return Integer.valueOf((int) getFloatValue(value, propertyName));
		} else if (type == Long.class) {
			return Long.valueOf((long) getFloatValue(value, propertyName));
		} else if (type == Long.class) {
			return Short.valueOf((short) getFloatValue(value, propertyName));
		} else if (type == Double.class) {
			return new Double(getFloatValue(value, propertyName));
		} else if (type == Float.class) {
			return new Float(getFloatValue(value, propertyName));
		} else if (type == Boolean.class) {
			// Boolean.valueOf is true only for the text "true", ignoring case; any other text
			// gives false.
			return Boolean.valueOf(value.getStringValue());
		} else if (type == Stroke.class) {
			return convertToStroke(value);
		} else if (type == Font.class) {
			return convertToFont(value);
		} else if (type == Color.class) {
			return convertToColor(value);
		} else if (type == Insets.class) {
			return convertToInsets(value);
		} else {
			throw new ConversionToTypeException("Unsupported property type '" + type + "'");
		}
	}

	/**
	 * Accepts stroke(width), e.g. stroke(2), or the six-argument form stroke(width, cap, join,
	 * miterLimit, "dash;list", dashPhase), e.g. stroke(2, CAP_ROUND, JOIN_MITER, 10, "4;2", 0),
	 * which gives a dash array of {4, 2}.
	 */
	private static Stroke convertToStroke(LexicalUnit value) throws ConversionToTypeException {
		if (value.getLexicalUnitType() != LexicalUnit.SAC_FUNCTION
				|| !value.getFunctionName().equals("stroke")) {
			throw new ConversionToTypeException(
					"The stroke must be defined using 'stroke(...)' function");
		}

		LexicalUnit params = value.getParameters();
		if (params == null) {
			throw new ConversionToTypeException("stroke requires 1 or 6 arguments");
		}

		BasicStroke stroke = null;
		float width = getFloatValue(params, "stroke's width");
		// No unit after the width means the one-argument form.
		if (params.getNextLexicalUnit() == null) {
			stroke = new BasicStroke(width);
		} else {
			params = getNextParameter(params);
			Integer cap = getIntegerForString(params, strokeMap, "cap");
			params = getNextParameter(params);
			Integer join = getIntegerForString(params, strokeMap, "join");
			params = getNextParameter(params);
			float miterlimit = getFloatValue(params, "stroke's miter limit");
			params = getNextParameter(params);

			String dashStr = getStringValue(params);
			// The dash lengths are given as one string separated by semicolons.
			String[] dashArray = dashStr.split(";");
			float[] dash = new float[dashArray.length];
			for (int i = 0; i < dashArray.length; i++) {
				try {
					dash[i] = Float.parseFloat(dashArray[i]);
				} catch (NumberFormatException e) {
					throw new ParseException("Incorrect value for dash '" + dashArray[i] + "'");
				}
			}

			params = getNextParameter(params);
			float dashPhase = getFloatValue(params, "stroke's dash phase");

			// Anything after the dash phase is rejected.
			if (params.getNextLexicalUnit() != null) {
				throw new ParseException("Too many parameters for stroke");
			}

			stroke = new BasicStroke(width, cap.intValue(), join.intValue(), miterlimit, dash,
					dashPhase);
		}

		return stroke;
	}

	/**
	 * Only integer and real units are accepted; strings and identifiers fail.
	 */
	private static float getFloatValue(LexicalUnit unit, String name)
			throws ConversionToTypeException {
		switch (unit.getLexicalUnitType()) {
		case LexicalUnit.SAC_INTEGER:
			return unit.getIntegerValue();
		case LexicalUnit.SAC_REAL:
			return unit.getFloatValue();
		default:
			throw new ConversionToTypeException("The '" + name
					+ "' must be an integer or float value");
		}
	}

	private static String getStringValue(LexicalUnit unit) throws ConversionToTypeException {
		return getStringValue(unit, null);
	}

	/**
	 * name, when given, is added to the error message.
	 */
	private static String getStringValue(LexicalUnit unit, String name)
			throws ConversionToTypeException {
		if (unit.getStringValue() == null) {
			throw new ConversionToTypeException("String value was expected"
					+ (name != null ? " for: '" + name + "'" : ""));
		}
		return unit.getStringValue();
	}

	private static Integer getIntegerForString(LexicalUnit unit, Map map)
			throws ConversionToTypeException {
		return getIntegerForString(unit, map, null);
	}

	/**
	 * The key is trimmed and upper-cased, so "polyline" looks up "POLYLINE". A missing key fails,
	 * and name goes into the message.
	 */
	private static Integer getIntegerForString(LexicalUnit unit, Map map, String name)
			throws ConversionToTypeException {
		String key = getStringValue(unit, name).trim().toUpperCase();
		if (!map.containsKey(key)) {
			String msg = "Incorrect ";
			if (name != null) {
				msg += "'" + name + "'";
			}
			msg += "value";
			throw new ConversionToTypeException(msg);
		}
		return (Integer) map.get(key);
	}

	/**
	 * Skips the comma separator and returns the next function parameter.
	 */
	private static LexicalUnit getNextParameter(LexicalUnit unit) throws ConversionToTypeException {
		// SAC lists function parameters with a comma operator unit between values, so two steps
		// are needed: from 2 in "2, CAP_ROUND" past the comma to CAP_ROUND.
		for (int i = 0; i < 2; i++) {
			unit = unit.getNextLexicalUnit();
			if (unit == null) {
				throw new ConversionToTypeException("Insufficient number of arguments");
			}
		}
		return unit;
	}

	/**
	 * Accepts font(family, styles, size), e.g. font("Dialog", "BOLD|ITALIC", 12). Style names are
	 * matched case-sensitively against the upper-case keys of fontMap, and the size is truncated
	 * and must be at least 6.
	 */
	private static Font convertToFont(LexicalUnit value) throws ConversionToTypeException {
		if (value.getLexicalUnitType() != LexicalUnit.SAC_FUNCTION
				|| !value.getFunctionName().equals("font")) {
			throw new ParseException("The font must be defined using 'font(...)' function");
		}

		LexicalUnit params = value.getParameters();
		if (params == null) {
			throwFontException();
		}

		String fontFamily = params.getStringValue();
		if (fontFamily == null) {
			throwFontException();
		}

		params = getNextParameter(params);

		String styleName = params.getStringValue();
		if (styleName == null) {
			throwFontException();
		}

		String[] fontStyles = styleName.split("\\|");
		Integer fontStyle = null;
		for (int i = 0; i < fontStyles.length; i++) {
			Integer s = fontMap.get(fontStyles[i].trim());
			if (s == null) {
				throwFontException();
			}
			if (fontStyle == null) {
				fontStyle = s;
			}
			else {
				// Styles are OR-combined: BOLD (1) | ITALIC (2) gives 3.
				fontStyle =  fontStyle | s;
			}
		}

		params = getNextParameter(params);

		int fontSize = (int) getFloatValue(params, "font size");
		if (fontSize < 6) {
			throwFontException();
		}

		return new Font(fontFamily, fontStyle.intValue(), fontSize);
	}

	private static void throwFontException() throws ConversionToTypeException {
		throw new ConversionToTypeException(
				"font requires 3 arguments: font family, style and size (>6)");
	}

	/**
	 * Three forms are accepted: a named colour, "#RRGGBB", or a function with three or four
	 * numbers. The named lookup comes first, so "#FF8000" reaches the hex branch and gives red
	 * 255, green 128, blue 0.
	 */
	private static Color convertToColor(LexicalUnit value) throws ConversionToTypeException {
		String colorName = value.getStringValue();
		if (colorName != null) {
			if (colorMap.containsKey(colorName.toUpperCase())) {
				return colorMap.get(colorName.toUpperCase());
			} else if (colorName.startsWith("#")) {
				String hexValue = colorName.substring(1);
				if (hexValue.length() != 6) {
					throw new ConversionToTypeException("Bad definition of color '" + colorName
							+ "'");
				}
				int r = parseHexValue(hexValue.substring(0, 2), "red");
				int g = parseHexValue(hexValue.substring(2, 4), "green");
				int b = parseHexValue(hexValue.substring(4), "blue");
				return new Color(r, g, b);
			} else {
				throw new ConversionToTypeException("Bad definition of color '" + colorName + "'");
			}
		} else {
			LexicalUnit params = value.getParameters();
			int r = (int) getFloatValue(params, "red");
			params = getNextParameter(params);
			int g = (int) getFloatValue(params, "green");
			params = getNextParameter(params);
			int b = (int) getFloatValue(params, "blue");
			// the alpha component is optional
			try {
				params = getNextParameter(params);
				int a = (int) getFloatValue(params, "alpha");
				return new Color(r, g, b, a);
			} catch (ConversionToTypeException e) {
				return new Color(r, g, b);
			}
		}
	}

	/**
	 * Parses one two-digit hex component; "80" gives 128.
	 */
	private static int parseHexValue(String hexValue, String name) throws ConversionToTypeException {
		try {
			return Integer.parseInt(hexValue, 16);
		} catch (NumberFormatException e) {
			throw new ConversionToTypeException("Bad definition of color part: " + name);
		}
	}

	/**
	 * The string holds top, left, bottom and right in that order, e.g. "5, 10, 5, 10", matching
	 * the Insets constructor. Exactly four integers are required.
	 */
	private static Insets convertToInsets(LexicalUnit value) throws ConversionToTypeException {
		if (value.getLexicalUnitType() != LexicalUnit.SAC_STRING_VALUE
				|| value.getStringValue() == null) {
			throw new ConversionToTypeException(
					"The insets and margins must be specified as string with 4, comma separated values");
		}

		String[] insetsStr = value.getStringValue().split(",");
		if (insetsStr.length != 4) {
			throw new ConversionToTypeException(
					"The insets and margins must be specified as string with 4, comma separated values");
		}

		int[] insetsValues = new int[4];
		for (int i = 0; i < insetsStr.length; i++) {
			try {
				insetsValues[i] = Integer.parseInt(insetsStr[i].trim());
			} catch (NumberFormatException e) {
				throw new ParseException("Incorrect inset value: '" + insetsStr[i] + "'");
			}
		}

		return new Insets(insetsValues[0], insetsValues[1], insetsValues[2], insetsValues[3]);
	}
}
