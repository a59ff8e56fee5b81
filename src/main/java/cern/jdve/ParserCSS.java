/*
 * Reads CSS from a classpath resource, a "file:" or "http:" URL, or a literal string, and turns
 * its rules into style objects stored on a StyleSheet. parse picks the input source, installs a
 * new ChartCSSHandler and a CSSErrorHandler on a SAC parser, then runs it. For each rule the
 * handler builds a style object in startSelector, fills it in property and merges it into the
 * sheet in endSelector. This relies on the parser calling start, properties, end in that order,
 * because per-rule state lives in the handler's objectCSS and dataSetsCSS fields. The first
 * problem the error handler records is thrown once parsing returns.
 */
package cern.jdve;

import cern.jdve.utils.IndexRange;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Parser;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.helpers.ParserFactory;
import org.w3c.flute.parser.ParseException;

class ParserCSS {
	/**
	 * Prefix that getInputSource checks for and strips before looking up a classpath resource.
	 */
	private static String CLASSPATH_RESOURCE = "classpath:";

	/**
	 * Sheet that each parse call adds to; rules merge into what is already there.
	 */
	private final StyleSheet styleSheet;

	static {
		// use the Flute parser unless another SAC parser is configured
		if (System.getProperty("org.w3c.css.sac.parser") == null)
			System.setProperty("org.w3c.css.sac.parser",
					"org.w3c.flute.parser.Parser");
	}

	ParserCSS(StyleSheet styleSheet_) {
		this.styleSheet = styleSheet_;
	}

	/**
	 * Parse CSS
	 * 
	 * @param css_
	 *            path to the css file in format "classpath:my.css" to get the
	 *            css file from classpath, a "file:" or "http:" URL, or
	 *            direct css text
	 */
	public void parse(String css_) {
		// Loading the class named by the system property first turns a missing parser
		// implementation into a CSSException that names the class.
		try {
			Class.forName(System.getProperty("org.w3c.css.sac.parser"));
		} catch (ClassNotFoundException e) {
			throw new CSSException("CSS parser implementation '"
					+ System.getProperty("org.w3c.css.sac.parser")
					+ "' not found on the classpath!");
		}

		CSSErrorHandler errorHandler = new CSSErrorHandler();
		// Any exception from opening or parsing is rethrown as a CSSException carrying only its
		// message, so its original type and stack trace are not kept.
		try {
			InputSource source = getInputSource(css_);
			ParserFactory parserFactory = new ParserFactory();
			Parser parser = parserFactory.makeParser();

			parser.setErrorHandler(errorHandler);
			// A fresh handler for each call keeps one call's per-rule state from reaching the
			// next.
			parser.setDocumentHandler(new ChartCSSHandler(styleSheet));
			parser.parseStyleSheet(source);
		} catch (Exception e) {
			throw new CSSException(e.getMessage());
		}
		
		// The error handler stores problems without throwing, so reported problems fail the call
		// only here, after parsing has finished.
		if (errorHandler.exception != null) {
			throw errorHandler.exception;
		}
	}

	private static InputSource getInputSource(String css_) {
		// Checks run in order: "classpath:" first, then "file:" and "http:"; anything else,
		// including an "https:" URL, is parsed as CSS text. For example "classpath:/styles/a.css"
		// becomes the resource name "styles/a.css".
		if (css_.startsWith(CLASSPATH_RESOURCE)) { // classpath
			// resolvable URL
			css_ = css_.substring(CLASSPATH_RESOURCE.length());
			// ClassLoader resource names take no leading slash, so one is removed.
			if (css_.startsWith("/"))
				css_ = css_.substring(1);
			StyleSheet.log("Getting CSS file from classpath: " + css_);
			// The reader built from this stream uses the platform default charset.
			InputStream stream_ = getClassLoader().getResourceAsStream(css_);
			return new InputSource(new InputStreamReader(stream_));
		} else if (css_.startsWith("file:") || css_.startsWith("http:")) {
			// URL
			StyleSheet.log("Getting CSS file from URL: " + css_);
			try {
				URL url_ = new URL(css_);
				// A bad URL or a failed open becomes a CSSException naming the URL; parse wraps it
				// again with only its message.
				return new InputSource(new InputStreamReader(url_.openStream()));
			} catch (Exception e) {
				throw new CSSException("Incorrect URL of css file '" + css_
						+ "': " + e.getMessage());
			}
		} else {
			// directly specified css
			StyleSheet.log("Getting directly specified CSS");
			// The argument itself is the stylesheet text.
			return new InputSource(new StringReader(css_));
		}
	}

	private static ClassLoader getClassLoader() {
		// The thread's context class loader is preferred so resources visible to the caller are
		// found; this class's own loader is used when none is set.
		ClassLoader loader_ = Thread.currentThread().getContextClassLoader();
		if (loader_ != null)
			return loader_;
		else
			return ParserCSS.class.getClassLoader();
	}

	/**
	 * Checked exception from a style object's setProperty; property catches it and rethrows a
	 * ParseException naming the element and property.
	 */
	static class ConversionToTypeException extends Exception {
		private static final long serialVersionUID = 7947908883882408971L;

		public ConversionToTypeException(String msg_) {
			super(msg_);
		}
	}

	/**
	 * SAC callback handler that builds style objects rule by rule and merges them into the
	 * StyleSheet given to its constructor.
	 */
	static class ChartCSSHandler implements DocumentHandler {
		StyleSheet styleSheet;
		/**
		 * Style object for the rule being parsed; endSelector resets it to null, even when merging
		 * fails.
		 */
		StyleSheet.ObjectCSS objectCSS;
		/**
		 * Datasets selected by an index range; property falls back to this list when objectCSS is
		 * null. endSelector does not reset it.
		 */
		List dataSetsCSS;

		public ChartCSSHandler(StyleSheet styleSheet_) {
			styleSheet = styleSheet_;
		}

		/**
		 * This callback and the other empty ones below have no effect; only selector and property
		 * events build styles.
		 */
		public void comment(String text) throws CSSException {
		}

		public void endDocument(InputSource source) throws CSSException {
		}

		public void endFontFace() throws CSSException {
		}

		public void endMedia(SACMediaList media) throws CSSException {
		}

		public void endPage(String name, String pseudo_page) throws CSSException {
		}

		public void ignorableAtRule(String atRule) throws CSSException {
		}

		public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI)
				throws CSSException {
		}

		public void namespaceDeclaration(String prefix, String uri) throws CSSException {
		}

		public void startDocument(InputSource source) throws CSSException {
		}

		public void startFontFace() throws CSSException {
		}

		public void startMedia(SACMediaList media) throws CSSException {
		}

		public void startPage(String name, String pseudo_page) throws CSSException {
		}

		/**
		 * Supports three selector forms: element with attribute conditions, plain element, and a
		 * dataset ancestor with a points descendant. Any other selector type sets nothing here.
		 */
		public void startSelector(SelectorList selectorList_) throws CSSException {
			String elementName = null;
			StyleSheet.log("selectorList.getLength() : "
					+ selectorList_.getLength());

			// only the first selector of the list is processed
			Selector selector = selectorList_.item(0);
			{// logging selector info
				StyleSheet.log("selector.getSelectorType(): "
						+ selector.getSelectorType());
			}

			if (selector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR) {
				// we have condition for the element
				ConditionalSelector conditionalSelector = (ConditionalSelector) selector;
				// The simple part of a conditional selector is cast to an element selector to read
				// its name.
				elementName = ((ElementSelector) conditionalSelector
						.getSimpleSelector()).getLocalName();

				StyleSheet.log("start conditional selector '" + elementName
						+ "'");

				// An AND of two attribute conditions, e.g. scale[axis="X"][axisIndex="1"], becomes
				// the map {axis=X, axisIndex=1}. For names other than scale, grid or axis the
				// resulting object is null.
				if (conditionalSelector.getCondition().getConditionType() == Condition.SAC_AND_CONDITION) {
					// case of AND condition
					StyleSheet.log("AND condition");
					CombinatorCondition cc = (CombinatorCondition) conditionalSelector
							.getCondition();
					AttributeCondition firstCondition = (AttributeCondition) cc
							.getFirstCondition();
					AttributeCondition secondCondition = (AttributeCondition) cc
							.getSecondCondition();

					StyleSheet.log("  1st condition [name="
							+ firstCondition.getLocalName() + ", value="
							+ firstCondition.getValue() + "]");
					StyleSheet.log("  2nd condition [name="
							+ secondCondition.getLocalName() + ", value="
							+ secondCondition.getValue() + "]");

					HashMap<String, String> conditionMap = new HashMap<String, String>();
					// If both conditions use the same attribute name, the second value replaces
					// the first in the map.
					conditionMap.put(firstCondition.getLocalName(), firstCondition.getValue());
					conditionMap.put(secondCondition.getLocalName(), secondCondition.getValue());
					objectCSS = createAxisDependentCSSObject(elementName, conditionMap);
				} else if (conditionalSelector.getCondition()
						.getConditionType() == Condition.SAC_ATTRIBUTE_CONDITION) {
					// case of simple attribute condition
					AttributeCondition condition = (AttributeCondition) conditionalSelector
							.getCondition();
					String conditionName = condition.getLocalName();
					String conditionValue = condition.getValue();
					StyleSheet.log("  condition [name=" + conditionName
							+ ", value=" + conditionValue + "]");

					if ("dataset".equals(elementName)) {
						// case of dataset
						StyleSheet.DataSetCSS dataSet = null;
						if (conditionName.equals("name")) {
							// single dataset
							dataSet = styleSheet.checkForDataSet((Integer) null, conditionValue);
							if (dataSet == null) {
								dataSet = new StyleSheet.DataSetCSS();
								dataSet.name = conditionValue;
							}
						} else if (conditionName.equals("index")) {
							// range of datasets

							IndexRange dsIndexRange =
								parseRange(conditionValue);
							// For an index condition dataSet stays null, so objectCSS becomes null
							// below and properties are applied to every dataset in dataSetsCSS.
							dataSetsCSS = styleSheet.checkForDataSet(dsIndexRange, null);
							createDataSetsCSS(dataSetsCSS, dsIndexRange);
						} else {
							throw new CSSException("'dataset' element has incorrect selector '"
										+ conditionName
										+ "'. 'name' and 'index' are supported only!");
						}
						objectCSS = dataSet;
					} else {
						// case of Axis Dependent Objects
						if ("scale".equals(elementName)
								|| "grid".equals(elementName)
								|| "axis".equals(elementName)) {
							// E.g. grid[axis="Y"] gives the map {axis=Y}, so the new object has
							// axis "Y" and a null index. Other element names with a single
							// attribute condition leave objectCSS unchanged.
							HashMap<String, String> conditionMap = new HashMap<String, String>();
							conditionMap.put(conditionName, conditionValue);
							objectCSS = createAxisDependentCSSObject(elementName, conditionMap);
						}
					}
				} else {
					// case of remaining conditions
					String msg_ = "Element '" + elementName
							+ "' uses unsupported condition ["
							+ conditionalSelector.getCondition()
									.getConditionType() + "]";
					// The unsupported condition type is logged and then raised.
					StyleSheet.log(msg_);
					throw new CSSException(msg_);
				}
			} else if (selector.getSelectorType() == Selector.SAC_ELEMENT_NODE_SELECTOR) {
				// case of plain element selector
				ElementSelector elementSelector = (ElementSelector) selector;
				// chart, legend and chartArea get fresh objects; scale, grid and axis get an empty
				// condition map, so their axis and index stay null. Any other name is rejected.
				elementName = elementSelector.getLocalName();
				StyleSheet.log("start element selector '" + elementName + "'");

				// resolve known element selectors or throw exception on unknown ones
				if ("chart".equals(elementName)) {
					objectCSS = new StyleSheet.ChartCSS();
				} else if ("legend".equals(elementName)) {
					objectCSS = new StyleSheet.LegendCSS();
				} else if ("scale".equals(elementName) ||
						   "grid".equals(elementName) ||
						   "axis".equals(elementName)) {
					HashMap<String , String> conditionMap = new HashMap<String , String>();
					objectCSS = createAxisDependentCSSObject(elementName, conditionMap);
				} else if ("chartArea".equals(elementName)) {
					objectCSS = new StyleSheet.ChartAreaCSS();
				}  else {
					// processing element's name which is not supported
					throw new CSSException("Element '" + elementName
							+ "' is not supported!");
				}
			} else if (selector.getSelectorType() == Selector.SAC_DESCENDANT_SELECTOR) {
				// case of DataSetPointsCSS object
				DescendantSelector descSelector = (DescendantSelector) selector;
				StyleSheet.log("start descendant selector '" + descSelector
						+ "'");

				// E.g. dataset[index="2"] points[condition="x>2"] gives a points object with index
				// 2, condition "x>2" and condition type 0.
				if (descSelector.getAncestorSelector().getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR) {
					// case of regular dataset selector
					ConditionalSelector dataSetSelector = (ConditionalSelector) descSelector
							.getAncestorSelector();
					ElementSelector dataSetElement = (ElementSelector) dataSetSelector
							.getSimpleSelector();

					if (!dataSetElement.getLocalName().equals("dataset")) {
						throw new CSSException(
								"Ancestor of descendant selector must be explicit 'dataset' element!");
					} else {
						// get all information for DataSetPointsCSS object
						if (dataSetSelector.getCondition().getConditionType() == Condition.SAC_ATTRIBUTE_CONDITION) {
							StyleSheet.DataSetPointsCSS points = new StyleSheet.DataSetPointsCSS();
							AttributeCondition condition = (AttributeCondition) dataSetSelector
									.getCondition();
							if (!condition.getLocalName().equals("index"))
								throw new CSSException(
										"Wrong condition in 'dataset' selector. Only 'index' is supported");
							// A non-numeric index throws NumberFormatException rather than a
							// CSSException.
							points.index = new Integer(condition.getValue());

							// getting the 'points' part of DescendantSelector
							if (descSelector.getSimpleSelector()
									.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR) {
								ConditionalSelector pointsSelector = (ConditionalSelector) descSelector
										.getSimpleSelector();
								if (pointsSelector.getSimpleSelector()
										.getSelectorType() == Selector.SAC_ELEMENT_NODE_SELECTOR
										&& ((ElementSelector) pointsSelector
												.getSimpleSelector())
												.getLocalName().equals(
														"points")) {
									// processing 'points' selector
									if (pointsSelector.getCondition()
											.getConditionType() == Condition.SAC_ATTRIBUTE_CONDITION
											&& ((AttributeCondition) pointsSelector
													.getCondition())
													.getLocalName().equals(
															"condition")) {
										// selector is 'points' with correct condition 
										AttributeCondition pointsCondition = (AttributeCondition) pointsSelector
												.getCondition();
										// The trimmed value picks a type code by its prefix: x
										// gives 0, y gives 1, index gives 2, label gives 3. Any
										// other prefix is rejected.
										String conditionValue = pointsCondition.getValue().trim();
										points.condition = conditionValue;
										if (conditionValue.startsWith("x")) {
											points.conditionType = 0;
										} else if (conditionValue.startsWith("y")) {
											points.conditionType = 1;
										} else if (conditionValue.startsWith("index")) {
											points.conditionType = 2;
										} else if (conditionValue.startsWith("label")) {
											points.conditionType = 3;
										} else {
											throw new CSSException("Incorrect condition for 'points' selector");
										}
									} else {
										throw new CSSException(
												"'points' selector supports only 'condition' attribute condition!");
									}
								} else {
									throw new CSSException(
											"Only 'points' descendant selector is supported for the 'dataset' element!");
								}
							}
							// If the descendant part is not conditional, the points object keeps
							// its index but has no condition.
							objectCSS = points;
						} else {
							throw new CSSException("Wrong condition in 'dataset' selector");
						}
					}
				} else {
					// !!! descendant must be the selector of conditional
					// example: dataset[value="val1"] point[condition="x>2"]
					throw new CSSException(
							"Ancestor of descendant selector must be explicit 'dataset' element!");
				}
			}

		}

		/**
		 * A null axis means no axis condition was given and is accepted; otherwise the value must
		 * be exactly "X" or "Y", and case matters.
		 */
		private void ensureCorrectAxisSelector(String elementName_, String axisValue_) {
			if (axisValue_ != null
				 && !(axisValue_.equals("X")
					 || axisValue_.equals("Y"))) {
				throw new CSSException(elementName_ + " element has incorrect axis selector'" + axisValue_
						+ "'. It must be either X or Y");
			}
		}

		/**
		 * Merges the finished rule into the sheet. The type checks run in this order and the first
		 * match decides. chart, legend and chartArea merge into the sheet member of the same name.
		 * A null objectCSS with dataSetsCSS set adds each dataset from the range list.
		 */
		public void endSelector(SelectorList selectorList) throws CSSException {
			StyleSheet.log("end selector");
			try {
				if (objectCSS instanceof StyleSheet.ScaleCSS)
					styleSheet.addScale((StyleSheet.ScaleCSS) objectCSS);
				else if (objectCSS instanceof StyleSheet.GridCSS)
					styleSheet.addGrid((StyleSheet.GridCSS) objectCSS);
				else if (objectCSS instanceof StyleSheet.AxisCSS)
					styleSheet.addAxis((StyleSheet.AxisCSS) objectCSS);
				else if (objectCSS instanceof StyleSheet.LegendCSS) 
					addElement(objectCSS, "legend");
				else if (objectCSS instanceof StyleSheet.ChartCSS)
					addElement(objectCSS, "chart");
				else if (objectCSS instanceof StyleSheet.ChartAreaCSS)
					addElement(objectCSS, "chartArea");
				else if (objectCSS instanceof StyleSheet.DataSetPointsCSS)
					addElement((StyleSheet.DataSetPointsCSS) objectCSS);
				else if (objectCSS instanceof StyleSheet.DataSetCSS ||
						 dataSetsCSS != null) {
					if (objectCSS != null) {
						addElement((StyleSheet.DataSetCSS) objectCSS);
					} else { // dataSetsCss
						for (int i = 0; i < dataSetsCSS.size(); i++) {
							addElement((StyleSheet.DataSetCSS) dataSetsCSS.get(i));
						}
					}
				} else
					throw new CSSException("Unknown css object '"
							+ objectCSS + "'");
			} catch (CSSException cssEx_) {
				// CSSExceptions pass through unchanged; any other exception is wrapped using only
				// its message.
				throw cssEx_;
			} catch (Exception e) {
				throw new CSSException(e.getMessage());
			} finally {
				// Cleared even after a failure, so a broken rule does not leak into the next one.
				objectCSS = null;
			}
		}
			
		/**
		 * Applies one declaration to the current object or, when that is null, to each dataset in
		 * the range list.
		 */
		public void property(String propertyName, LexicalUnit propertyValue, boolean important)
				throws CSSException {
			StyleSheet.log("  property: [name=" + propertyName + ", value="
					+ propertyValue + "]");

			try {
				if (objectCSS != null)
					objectCSS.setProperty(propertyName, propertyValue);
				else { // dataSetsCss
					for (int i = 0; i < dataSetsCSS.size(); i++) {
						((StyleSheet.DataSetCSS) dataSetsCSS.get(i)).setProperty(propertyName,
								propertyValue);
					}
				}
			} catch (ConversionToTypeException e) {
				// When the range list is in use there is no single object to name, so "dataset" is
				// used in the message.
				String elemName_ = (objectCSS != null) ? objectCSS.getElementName() : "dataset";
				throw new ParseException("Exception occured when setting '"
						+ elemName_ + "." + propertyName
						+ "' property: " + e.getMessage());
			}
		}

		/**
		 * Reads "axis" and "axisIndex" from the map. The axis is checked before anything is built.
		 * Integer.parseInt throws NumberFormatException for both a missing and a non-numeric
		 * axisIndex, and it is swallowed, leaving the index null. E.g. {axis=X, axisIndex=1} for
		 * "scale" gives ScaleCSS("X", 1).
		 */
		private StyleSheet.AxisDependentCSSObject createAxisDependentCSSObject(String elementName_, HashMap<String, String> conditionMap_) {
			// first searching for axis name
			String axis_ = conditionMap_.get("axis");
			Integer axisIndex = null;
			StyleSheet.AxisDependentCSSObject axisDepObj = null;

			ensureCorrectAxisSelector(elementName_, axis_);
			try {
				axisIndex = Integer.parseInt(conditionMap_.get("axisIndex"));
			} catch (NumberFormatException nfe_) { 
			}

			if ("scale".equals(elementName_))
				axisDepObj = new StyleSheet.ScaleCSS(axis_, axisIndex);
			else if ("grid".equals(elementName_))
				axisDepObj = new StyleSheet.GridCSS(axis_, axisIndex);
			else if ("axis".equals(elementName_))
				axisDepObj = new StyleSheet.AxisCSS(axis_, axisIndex);
			return axisDepObj;
		}
		
		/**
		 * If the sheet member called name_ already holds an object, the new rule overrides its
		 * values; otherwise the new object is stored there.
		 */
		private void addElement(StyleSheet.ObjectCSS css_, String name_) {
			StyleSheet.ObjectCSS element_ = (StyleSheet.ObjectCSS) BeanUtils.getFieldValue(styleSheet, name_);
			if (element_ != null) {
				element_.override(css_);
			} else { // the element doesn't exist
				BeanUtils.setFieldValue(styleSheet, name_, css_);
			}
		}

		/**
		 * Datasets are matched by index and name; a match absorbs the new values, otherwise the
		 * dataset is appended to dataSetList.
		 */
		private void addElement(StyleSheet.DataSetCSS dataSet) {
			StyleSheet.DataSetCSS existingDataSet
			  = styleSheet.checkForDataSet(dataSet.index, dataSet.name);
			if (existingDataSet != null) {
				existingDataSet.override(dataSet);
			} else {
				styleSheet.dataSetList.add(dataSet);
			}
		}
		
		/**
		 * The points rule joins the matching dataset's conditions; if none exists, a new dataset
		 * with the same index and name is created to hold it.
		 */
		private void addElement(StyleSheet.DataSetPointsCSS points) {
			StyleSheet.DataSetCSS dataSet = styleSheet.checkForDataSet(points.index, points.name);
			if (dataSet != null) {
				dataSet.conditions.add(points);
			} else {
				dataSet = new StyleSheet.DataSetCSS();
				dataSet.name = points.name;
				dataSet.index = points.index;
				dataSet.conditions.add(points);
				styleSheet.dataSetList.add(dataSet);
			}
		}
		
		/**
		 * "<4" gives max 3, ">4" gives min 5, and "4" gives min and max 4. A result below zero is
		 * rejected, e.g. "<0" gives -1. ">2147483647" wraps to a negative value on increment and
		 * is rejected too. Bad numbers become a ParseException quoting the value.
		 */
		private IndexRange parseRange(String value_) {
			IndexRange range_ = new IndexRange();
			value_ = value_.trim();
			if (value_.length() == 0) {
				throw new ParseException("Empty index value for 'dataset' element!");
			}
			int i = 0;
			char firstChar_ = value_.charAt(0);
			try {
				if (firstChar_ == '<') {
					i = Integer.parseInt(value_.substring(1).trim());
					// The decrement happens before the check, so "<0" fails while "<1" gives max
					// 0.
					if (--i < 0) throw new NumberFormatException();
					range_.setMax(i); // < 4 doesn't include 4
				} else if (firstChar_ == '>') {
					i = Integer.parseInt(value_.substring(1).trim());
					if (++i < 0) throw new NumberFormatException();
					range_.setMin(i); // > 4 doesn't include 4
				} else {
					i = Integer.parseInt(value_);
					range_.set(i, i);
				}
			} catch (NumberFormatException nfe_) {
				throw new ParseException("Incorrect index value for 'dataset' element [" + value_ + "]!");
			}
			return range_;
		}

		/**
		 * Adds a dataset for each index the range covers that the list does not already hold, so
		 * datasets found by checkForDataSet are reused. In the first branch only the minimum is
		 * used.
		 */
		private void createDataSetsCSS(List list_, IndexRange range_) {
			if (range_.isDefined()) {
				if (!containsDataSetWithIndex(list_, range_.getMin())) {
					StyleSheet.DataSetCSS ds_ = new StyleSheet.DataSetCSS();
					ds_.index = new Integer(range_.getMin());
					list_.add(ds_);
				}
			} else if (range_.isMinDefined()) {
				// A range open at the top covers ten indices, e.g. ">4" covers 5 to 14.
				for (int i = range_.getMin(); i < range_.getMin() + 10; i++) {
					if (!containsDataSetWithIndex(list_, i)) {
						StyleSheet.DataSetCSS ds_ = new StyleSheet.DataSetCSS();
						ds_.index = new Integer(i);
						list_.add(ds_);
					}
				}
			} else if (range_.isMaxDefined()) {
				// A range open at the bottom counts down to zero, e.g. "<4" covers 3, 2, 1, 0.
				for (int i = range_.getMax(); i >= 0; i--) {
					if (!containsDataSetWithIndex(list_, i)) {
						StyleSheet.DataSetCSS ds_ = new StyleSheet.DataSetCSS();
						ds_.index = i;
						list_.add(ds_);
					}
				}
			}
		}
		
		/**
		 * Linear scan of the list; datasets with a null index never match.
		 */
		private boolean containsDataSetWithIndex(List list_, int index_) {
			for (int i = 0; i < list_.size(); i++) {
				StyleSheet.DataSetCSS ds_ = (StyleSheet.DataSetCSS) list_.get(i);
				if (ds_.index != null &&
					ds_.index.intValue() == index_) return true;
			}
			return false;
		}
	}

	/**
	 * Treats warnings, errors and fatal errors alike: it keeps the first one, ignores the rest and
	 * never throws, so parsing continues to the end.
	 */
	private static class CSSErrorHandler implements ErrorHandler {
		private CSSParseException exception;

		public void error(CSSParseException exception_) throws CSSException {
			if (exception == null) exception = exception_;
		}

		public void fatalError(CSSParseException exception_) throws CSSException {
			if (exception == null) exception = exception_;
		}

		public void warning(CSSParseException exception_) throws CSSException {
			if (exception == null) exception = exception_;
		}
	}

}
