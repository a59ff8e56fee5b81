package cern.accsoft.commons.domain.modes;

import cern.accsoft.commons.util.Named;

/**
 * A mode of an accelerator ("accelerator sub-domain"), as listed by Accelerator.getAcceleratorModes().
 */
public interface AcceleratorMode extends Named {
}
