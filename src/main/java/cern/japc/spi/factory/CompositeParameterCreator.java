/*
 * Marks creators that build composite parameters and can tell which URLs name one.
 */
package cern.japc.spi.factory;

import cern.japc.spi.ParameterUrl;

public interface CompositeParameterCreator extends AdvancedParameterCreator {

	public boolean isKnownCompositeParameter(ParameterUrl parameterUrl);

}
