/*
 * Describes a telegram as a map value by handing the field names from TGMConstants and a matching
 * array of value descriptors to the map descriptor base.
 */
package cern.japc.ext.tgm.descriptors.value;

import cern.japc.SimpleDescriptor;
import cern.japc.ext.tgm.TGMConstants;
import cern.japc.spi.value.MapDescriptorImpl;

public class TGMTelegramValueDescriptor extends MapDescriptorImpl {

	private static final long serialVersionUID = -2147137332143502847L;
	
	private final static SimpleDescriptor TGM_INT_VALUE_DESCRIPTOR = new TGMIntValueDescriptor();

	private final static SimpleDescriptor TGM_STRING_VALUE_DESCRIPTOR = new TGMStringValueDescriptor();
	
	/**
	 * The first two entries describe integers and the last four describe strings, in the order
	 * passed alongside TELEGRAM_PARAMETER_FIELD_NAMES.
	 */
	public final static SimpleDescriptor[] valueDescriptors = {
		TGM_INT_VALUE_DESCRIPTOR, TGM_INT_VALUE_DESCRIPTOR,
        TGM_STRING_VALUE_DESCRIPTOR, TGM_STRING_VALUE_DESCRIPTOR, TGM_STRING_VALUE_DESCRIPTOR,
        TGM_STRING_VALUE_DESCRIPTOR};

	public TGMTelegramValueDescriptor() {
        super(TGMConstants.TELEGRAM_PARAMETER_FIELD_NAMES, valueDescriptors);
	}
}
