package cern.accsoft.commons.domain;

import cern.accsoft.commons.util.Named;

/**
 * <p>
 * A {@link TimingDomain} is a domain on which a timing network is available. Usually, each {@link Accelerator} defines
 * its own timing domain which however does not have to be unique as:
 * <ul>
 * <li>several {@link Accelerator accelerators} can share a timing domain</li>
 * <li>one {@link Accelerator} can comprehend several {@link TimingDomain timing domains}
 * </ul>
 * <p>
 * In order to prevent ambiguities the 3-capital letter convention should be used when naming a {@link TimingDomain}.
 * <p>
 * <strong>Implementations should be immutable.</strong>
 * <p>
 * 
 */
public interface TimingDomain extends Named {

}
