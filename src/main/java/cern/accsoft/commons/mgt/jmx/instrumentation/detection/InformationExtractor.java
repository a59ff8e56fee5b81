package cern.accsoft.commons.mgt.jmx.instrumentation.detection;

import java.util.Collection;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * <p>
 * Extracts specific information from a provided source of information. Simplified representation of a function taking
 * into account that only specific subclasses of {@link Supplier} will be provided as output (@see {@link Function} for
 * more details).
 * </p>
 *
 */
public interface InformationExtractor<T, R, S extends Supplier<R>> extends Function<T, Collection<S>> {

}
