package cern.accsoft.steering.logging.extractor.gui.datepicker;

import javax.swing.JPanel;

/**
 * A date picker is a Panel where the user has to specify how the timestamp of a certain dataset.
 * The underlying job of the date Picker is to create a list of SingleExtractionDefinition, which
 * is used by the extractor implementation.
 *
 */
public abstract class AbstractDatePicker extends JPanel implements DatePicker {

	/**
	 * Fixed version id for Java serialization of this Swing panel; change it only when the
	 * serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = -1493044554518873063L;

}
