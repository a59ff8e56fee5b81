/*
 * Collects the criteria for a ParameterTreesRequest in a string-keyed map and hands a copy of it
 * to ParameterTreesRequestImpl in build. The static factories cover the usual combinations of one
 * parameter name, an optional hierarchy and a tree direction. Each setter replaces the earlier
 * value for its key rather than adding to it. build throws IllegalStateException unless the map is
 * non-empty, holds at least one parameter or parameter name, and has a tree direction.
 */
package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.CollectionUtils;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterTreesRequest;
import cern.lsa.domain.settings.spi.ParameterTreesRequestImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ParameterTreesRequestBuilder {
	/**
	 * Protected and mutable, so subclasses can put entries directly; build copies the map, so
	 * later setter calls do not reach a request already built.
	 */
	protected final Map<String, Object> attributes = new HashMap<>();

	public static ParameterTreesRequest byParameterFindDependentTrees(String parameterName) {
		return new ParameterTreesRequestBuilder()
				.setParameterName(parameterName)
				.setTreeDirection(ParameterTreesRequest.TreeDirection.DEPENDENT_TREE)
				.build();
	}

	public static ParameterTreesRequest byParameterAndHierarchyFindDependentTrees(String parameterName, String hierarchy) {
		return new ParameterTreesRequestBuilder()
				.setParameterName(parameterName)
				.setHierarchy(hierarchy)
				.setTreeDirection(ParameterTreesRequest.TreeDirection.DEPENDENT_TREE)
				.build();
	}

	public static ParameterTreesRequest byParameterFindSourceTrees(String parameterName) {
		return new ParameterTreesRequestBuilder()
				.setParameterName(parameterName)
				.setTreeDirection(ParameterTreesRequest.TreeDirection.SOURCE_TREE)
				.build();
	}

	public static ParameterTreesRequest byParameterAndHierarchyFindSourceTrees(String parameterName, String hierarchy) {
		return new ParameterTreesRequestBuilder()
				.setParameterName(parameterName)
				.setHierarchy(hierarchy)
				.setTreeDirection(ParameterTreesRequest.TreeDirection.SOURCE_TREE)
				.build();
	}

	@Deprecated
	public static ParameterTreesRequestBuilder newInstance() {
		return new ParameterTreesRequestBuilder();
	}

	public ParameterTreesRequestBuilder setHierarchy(String hierarchy) {
		attributes.put("ParameterTreesRequestImpl.hierarchy", hierarchy);
		return this;
	}

	public ParameterTreesRequestBuilder setTreeDirection(ParameterTreesRequest.TreeDirection treeDirection) {
		attributes.put("ParameterTreesRequestImpl.treeDirection", treeDirection);
		return this;
	}

	public ParameterTreesRequestBuilder setParameterNames(Collection<String> parameterNames) {
		// Copying into a HashSet drops duplicate names and detaches the entry from the caller's
		// collection; a null collection makes the HashSet constructor throw NullPointerException.
		attributes.put("ParameterTreesRequestImpl.parameterNames", new HashSet<>(parameterNames));
		return this;
	}

	public ParameterTreesRequestBuilder setParameterName(String parameterName) {
		// A single name becomes a one-element set. A null name gives a set holding null, which
		// still counts as non-empty in build.
		return setParameterNames(Arrays.asList(parameterName));
	}

	public ParameterTreesRequestBuilder setParameters(Collection<Parameter> parameters) {
		// Parameters are kept under a key separate from parameter names, so both can be set, and
		// either one alone satisfies build.
		attributes.put("ParameterTreesRequestImpl.parameters", new HashSet<>(parameters));
		return this;
	}

	public ParameterTreesRequestBuilder setParameter(Parameter parameter) {
		return setParameters(Arrays.asList(parameter));
	}

	public ParameterTreesRequest build() {
		// This catches a builder with no setter called. One with only a hierarchy set passes here
		// but fails the next check.
		if (this.attributes.isEmpty()) {
			throw new IllegalStateException("At least one criteria must be specified when creating ParameterTreesRequest");
		}
		// The request is rejected only when neither the parameters entry nor the parameter-names
		// entry holds any element.
		if (CollectionUtils.isEmpty((Collection<?>) this.attributes.get("ParameterTreesRequestImpl.parameters")) &&
				CollectionUtils.isEmpty((Collection<?>) this.attributes.get("ParameterTreesRequestImpl.parameterNames"))) {
			throw new IllegalStateException("At least one Parameter or parameter name must be specified");
		}
		// A direction is required even when a parameter and a hierarchy are given; every static
		// factory sets one.
		if (this.attributes.get("ParameterTreesRequestImpl.treeDirection") == null) {
			throw new IllegalStateException("Trees direction must be specified must be specified");
		}
		return new ParameterTreesRequestImpl(new HashMap<>(this.attributes));
	}
}
