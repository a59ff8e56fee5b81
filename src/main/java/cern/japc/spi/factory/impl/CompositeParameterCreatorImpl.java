/*
 * Builds composite parameters from a map keyed by parameter name, where each entry lists component
 * URLs and an adapter. A structure with one component becomes a ViewParameter wrapping that
 * component; more components become a GroupBasedViewParameter over an immutable group. Components
 * are created back through the given ParameterFactory, and the shared characteristics object's
 * composite counter is raised for the duration and lowered afterwards. Only the five-argument
 * createParameter works; the four-argument form always throws.
 */
package cern.japc.spi.factory.impl;

import cern.japc.ParameterDescriptor;
import cern.japc.ParameterException;
import cern.japc.ValueDescriptor;
import cern.japc.factory.ParameterFactory;
import cern.japc.group.ParameterGroupValueReceivedAdapter;
import cern.japc.group.support.GroupBasedViewParameter;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;
import cern.japc.spi.adaptation.AcquiredParameterValueAdapter;
import cern.japc.spi.adaptation.ViewParameter;
import cern.japc.spi.factory.CompositeParameterCreator;
import cern.japc.spi.factory.InternalParameterCharacteristics;
import cern.japc.spi.group.ImmutableParameterGroupImpl;
import cern.japc.transaction.TransactionalParameter;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompositeParameterCreatorImpl implements CompositeParameterCreator {

	private static final Logger log = LoggerFactory.getLogger(CompositeParameterCreatorImpl.class);

	private static final String UNKNOWN_COMPOSITE_PARAMETER = "Unknown composite parameter: ";

	private final Map<String, CompositeParameterStructure> compositeParameterStructures;

	public CompositeParameterCreatorImpl(Map<String, CompositeParameterStructure> compositeParameterStructures) {
		this.compositeParameterStructures = compositeParameterStructures;
	}

	@Override
	public boolean isKnownCompositeParameter(ParameterUrl parameterUrl) {
		// Full URLs are never reported as composite, even when the parameter name matches a map
		// key.
		if (parameterUrl.isFull()) {
			return false;
		}
		return getCompositeParameterStructure(parameterUrl.getParameterName()) != null;
	}

	@SuppressWarnings("javadoc")
	@Override
	public TransactionalParameter createParameter(ParameterUrl parameterUrl, ParameterDescriptor parameterDescriptor,
			ValueDescriptor valueDescriptor, ParameterFactory parameterFactory) throws ParameterException {
		// This overload gets no characteristics object in which to track nesting, so it is
		// refused; the exception is logged, then thrown.
		UnsupportedOperationException uoe = new UnsupportedOperationException(
				"The method createParameter(ParameterUrl, ParameterDescriptor, ValueDescriptor, ParameterFactory) can't be called on CompositeParameterCreator!!!");
		log.error("Exception caught", uoe);
		throw uoe;
	}

	@Override
	public TransactionalParameter createParameter(ParameterUrl parameterUrl, ParameterDescriptor parameterDescriptor,
			ValueDescriptor valueDescriptor, ParameterFactory parameterFactory,
			InternalParameterCharacteristics parameterCharacteristics) throws ParameterException {
		// Unlike isKnownCompositeParameter, no isFull check is made here; only the parameter name
		// is used.
		CompositeParameterStructure cps = getCompositeParameterStructure(parameterUrl.getParameterName());
		if (cps == null) {
			throw new ParameterException(UNKNOWN_COMPOSITE_PARAMETER + parameterUrl);
		}
		// Zero components or a missing adapter yields null rather than an exception, so callers
		// must handle a null result.
		if (cps.getComponents().length == 0) {
			if (log.isDebugEnabled()) {
				log.debug("GroupBasedViewParameter '" + parameterUrl + "' wasn't created: no components found!");
			}
			return null;
		}
		if (cps.getAdapter() == null) {
			if (log.isDebugEnabled()) {
				log.debug("GroupBasedViewParameter '" + parameterUrl + "' wasn't created: adapter isn't initialized!");
			}
			return null;
		}
		// The counter is raised before the nested newParameter calls so components are created
		// knowing a composite is in progress; the finally block lowers it on every exit, including
		// exceptions.
		parameterCharacteristics.increaseCreatingCompositeParameter();
		try {
			// The adapter's expected type depends on the component count; a mismatched adapter
			// throws ClassCastException, and the counter is still restored.
			if (cps.getComponents().length == 1) {
				// creating ViewParameter
				AcquiredParameterValueAdapter apvAdapter = (AcquiredParameterValueAdapter) cps.getAdapter();
				TransactionalParameter tp = parameterFactory.newParameter(new ParameterUrlImpl(cps.getComponents()[0]),
						parameterCharacteristics);
				ViewParameter resultPar = new ViewParameter(parameterUrl.getParameterName(), tp, apvAdapter);
				resultPar.setParameterDescriptor(parameterDescriptor);
				resultPar.setValueDescriptor(valueDescriptor);
				if (log.isDebugEnabled()) {
					log.debug("Created ViewParameter(" + parameterUrl + ")");
				}
				return resultPar;
			} else {
				// in this case we are creating GroupBasedViewParameter with
				// ImmutableParameterGroupImpl
				ParameterGroupValueReceivedAdapter pgvrAdapter = (ParameterGroupValueReceivedAdapter) cps.getAdapter();
				ImmutableParameterGroupImpl ipgiCngs = new ImmutableParameterGroupImpl(parameterUrl.getParameterName(),
						cps.getGroupingStrategyFactory());
				// Components are added in array order; if one fails, the exception propagates and
				// no partial group is returned.
				for (int i = 0; i < cps.getComponents().length; i++) {
					TransactionalParameter tp = parameterFactory
							.newParameter(new ParameterUrlImpl(cps.getComponents()[i]), parameterCharacteristics);
					ipgiCngs.add(tp);
				}
				GroupBasedViewParameter gbPar = new GroupBasedViewParameter(parameterUrl.getParameterName(), ipgiCngs,
						pgvrAdapter);
				gbPar.setParameterDescriptor(parameterDescriptor);
				gbPar.setValueDescriptor(valueDescriptor);
				if (log.isDebugEnabled()) {
					log.debug("Created GroupBasedViewParameter(" + parameterUrl + ")");
				}
				return gbPar;
			}
		} finally {
			parameterCharacteristics.decreaseCreatingCompositeParameter();
		}
	}

	/**
	 * A null map means no composite parameters are configured, so every name is unknown.
	 */
	private CompositeParameterStructure getCompositeParameterStructure(String parameterName) {
		if (compositeParameterStructures == null) {
			return null;
		}
		return compositeParameterStructures.get(parameterName);
	}

}
