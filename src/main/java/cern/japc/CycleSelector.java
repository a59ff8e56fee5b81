package cern.japc;

/**
 * Special selector which can refer only cycle dependent parameters
 * and always uses PPM (data filter must be <code>null</code>).
 * 
 *
 * @deprecated should be replaced by any other type of selection or no
 *             selection at all.
 */
@Deprecated
public interface CycleSelector  extends Selector {
	// no additional methods required
}
