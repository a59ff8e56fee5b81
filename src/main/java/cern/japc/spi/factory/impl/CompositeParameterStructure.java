package cern.japc.spi.factory.impl;

import cern.japc.spi.group.GroupSubscriptionStrategyFactory;

/**
 * This class is used to hold the composite parameter structure: its components, adapter and grouping strategy factory.
 */
public class CompositeParameterStructure {

	/**
	 * Components are parameter names turned into URLs; one name gives a single view, more give a
	 * group.
	 */
	private String[] components;
	/**
	 * Kept as Object because its expected type depends on the component count.
	 */
	private Object adapter;
	private GroupSubscriptionStrategyFactory groupingStrategyFactory;

	public CompositeParameterStructure(String[] components, Object adapter) {
		this(components, adapter, null);
	}

	public CompositeParameterStructure(String[] components, Object adapter,
			GroupSubscriptionStrategyFactory groupingStrategyFactory) {
		this.components = components;
		this.adapter = adapter;
		this.groupingStrategyFactory = groupingStrategyFactory;
	}

	public Object getAdapter() {
		return adapter;
	}

	public String[] getComponents() {
		return components;
	}

	/**
	 * @return the groupingStrategyFactory
	 */
	public GroupSubscriptionStrategyFactory getGroupingStrategyFactory() {
		return groupingStrategyFactory;
	}

	/**
	 * @param groupingStrategyFactory
	 *            the groupingStrategyFactory to set
	 */
	public void setGroupingStrategyFactory(GroupSubscriptionStrategyFactory groupingStrategyFactory) {
		this.groupingStrategyFactory = groupingStrategyFactory;
	}

}
