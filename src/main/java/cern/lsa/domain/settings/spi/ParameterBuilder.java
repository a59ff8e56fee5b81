/*
 * Builds a Parameter through a staged builder. newBuilder() returns a ParameterBuilderSteps typed
 * as the first step interface. Each step interface exposes only its own setter, and that setter
 * returns the next step, so the compiler enforces this order: name and id, device, parameter type,
 * value type, value descriptor, multiplexed, trimable, belongs-to-function-beam-process, readable,
 * writable, monitorable, virtual, critical, reserved-for-experts, default hierarchy, partial set,
 * groups, and then build. newBuilder(Parameter) instead returns the concrete class, prefilled from
 * an existing parameter, so any setter can be called in any order.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ParameterBuilder {

	/**
	 * Returning the first step interface hides every later setter until the earlier ones have been
	 * called.
	 */
	public static SetIdParameterBuilder newBuilder() {
		return new ParameterBuilderSteps();
	}
	
	/**
	 * Because the concrete type comes back, all setters plus addParameterGroup and
	 * addParameterGroups can be called freely, with no fixed order.
	 */
	public static ParameterBuilderSteps newBuilder(Parameter parameter) {
		return new ParameterBuilderSteps(parameter);
	}

	/**
	 * One mutable object runs through every step, since each setter changes this and returns this.
	 * The step interfaces are therefore only compile-time views of the same instance.
	 */
	public final static class ParameterBuilderSteps
		implements
		SetIdParameterBuilder,
		SetDeviceParameterBuilder,
		SetParameterTypeParameterBuilder,
		SetValueDescriptorParameterBuilder,
		SetMultiplexedParameterBuilder,
		SetTrimableParameterBuilder,
		SetCriticalParameterBuilder,
		SetDefaultHierarchyParameterBuilder,
		SetBelongsToFunctionBeamProcessParameterBuilder,
		SetReservedForOpExpertsParameterBuilder,
		SetParameterGroupsParameterBuilder,
		SetPropertySupportingPartialSetParameterBuilder,
		SetVirtualParameterBuilder,
		SetMonitorableParameterBuilder,
		SetWritableParameterBuilder,
		SetReadableParameterBuilder,
		SetValueTypeParameterBuilder,
		BuildParameterBuilder {
		
		/**
		 * Until a setter runs, primitives hold false or 0 and references hold null. The staged
		 * path assigns all eighteen fields before build becomes reachable.
		 */
		private long id;
		private String name;
		private Device device;
		private ParameterType parameterType;
		private Type valueType;
		private ValueDescriptor valueDescriptor;
		private String defaultHierarchy;
		private Collection<String> parameterGroups;
		private boolean trimable;
		private boolean critical;
		private boolean belongsToFunctionBeamProcess;
		private boolean reservedForOpExperts;
		private boolean multiplexed;
		private boolean readable;
		private boolean writable;
		private boolean monitorable;
		private boolean virtual;
		private boolean propertySupportingPartialSet;
		
		ParameterBuilderSteps() {
			
		}
		
		/**
		 * Every value is copied from the parameter without the setters' checks. The groups
		 * collection is kept by reference, and addParameterGroup and addParameterGroups copy it
		 * before changing anything.
		 */
		ParameterBuilderSteps(Parameter parameter){
			this.id = parameter.getId();
			this.name = parameter.getName();
			this.device = parameter.getDevice();
			this.parameterType = parameter.getParameterType();
			this.valueDescriptor = parameter.getValueDescriptor();
			this.defaultHierarchy = parameter.getDefaultHierarchy();
			this.parameterGroups = parameter.getParameterGroups();
			this.trimable = parameter.isTrimable();
			this.critical = parameter.isCritical();
			this.belongsToFunctionBeamProcess = parameter.belongsToFunctionBeamProcess();
			this.reservedForOpExperts = parameter.isReservedForOpExperts();
			this.multiplexed = parameter.isMultiplexed();
			this.valueType = parameter.getValueType();
			this.readable = parameter.isReadable();
			this.writable = parameter.isWritable();
			this.monitorable = parameter.isMonitorable();
			this.virtual = parameter.isVirtual();
			this.propertySupportingPartialSet = parameter.isPropertySupportingPartialSet();
		}
		
		/**
		 * All changes to the groups pass through here, so the stored collection is never null once
		 * a group setter has run.
		 */
		private void setParameterGroupsInternal(Collection<String> parameterGroups) {
			Assert.argNotNull(parameterGroups, "parameterGroups");
			this.parameterGroups = parameterGroups;
		}
		
		private void setNameInternal(String name) {
			Assert.argHasText(name, "parameter name");
			this.name = name;
		}

		@Override
		public Parameter build() {
			// build adds no checks of its own. Each call creates a new ParameterImpl from the
			// current field values, so calling setters after a build and then building again gives
			// a second, different Parameter.
			return new ParameterImpl(id, name, device, parameterType, valueType, valueDescriptor, multiplexed, virtual, trimable, readable, 
					writable, monitorable, critical, propertySupportingPartialSet, defaultHierarchy, belongsToFunctionBeamProcess, reservedForOpExperts, parameterGroups);
		}

		@Override
		public ParameterBuilderSteps setDevice(Device device) {
			Assert.argNotNull(device, "device");
			this.device = device;
			return this;
		}

		@Override
		public ParameterBuilderSteps setReservedForOpExperts(boolean reservedForOpExperts) {
			this.reservedForOpExperts = reservedForOpExperts;
			return this;
		}

		@Override
		public ParameterBuilderSteps setBelongsToFunctionBeamProcess(boolean belongsToFunctionBeamProcess) {
			this.belongsToFunctionBeamProcess = belongsToFunctionBeamProcess;
			return this;
		}

		@Override
		public ParameterBuilderSteps setDefaultHierarchy(String defaultHierarchy) {
			// An explicit hierarchy must contain text. The no-argument overload stores "DEFAULT"
			// instead.
			Assert.argHasText(defaultHierarchy, "defaultHierarchy");
			this.defaultHierarchy = defaultHierarchy;
			return this;
		}

		@Override
		public ParameterBuilderSteps setDefaultHierarchy() {
			this.defaultHierarchy = "DEFAULT";
			return this;
		}

		@Override
		public ParameterBuilderSteps setCritical(boolean critical) {
			this.critical = critical;
			return this;
		}

		@Override
		public ParameterBuilderSteps setTrimable(boolean trimable) {
			this.trimable = trimable;
			return this;
		}

		@Override
		public ParameterBuilderSteps setMultiplexed(boolean multiplexed) {
			this.multiplexed = multiplexed;
			return this;
		}

		@Override
		public ParameterBuilderSteps setValueDescriptor(ValueDescriptor valueDescriptor) {
			Assert.argNotNull(valueDescriptor, "valueDescriptor");
			this.valueDescriptor = valueDescriptor;
			return this;
		}

		@Override
		public ParameterBuilderSteps setParameterType(ParameterType parameterType) {
			Assert.argNotNull(parameterType, "parameterType");
			this.parameterType = parameterType;
			return this;
		}

		@Override
		public ParameterBuilderSteps setParameterGroups(Collection<String> parameterGroups) {
			setParameterGroupsInternal(parameterGroups);
			return this;
		}
		
		@Override
		public ParameterBuilderSteps withNoGroups() {
			// The empty set is immutable, but the add methods copy the groups into a HashSet
			// first, so adding groups later still works.
			setParameterGroupsInternal(Collections.emptySet());
			return this;
		}

		@Override
		public ParameterBuilderSteps setParameterNameAndId(long id, String name) {
			// The id must be positive, so 0 or -3 fails the assertion. A parameter without an id
			// goes through setParameterName, which stores 0.
			Assert.isTrue(id > 0, "Parameter id invalid: " + id);
			this.id = id;
			setNameInternal(name);
			return this;
		}

		@Override
		public ParameterBuilderSteps setParameterName(String name) {
			// The id is reset to 0 as well. On a builder made from an existing parameter, renaming
			// through this method drops the copied id.
			this.id = 0;
			setNameInternal(name);
			return this;
		}

		@Override
		public ParameterBuilderSteps setMonitorable(boolean monitorable) {
			this.monitorable = monitorable;
			return this;
		}

		@Override
		public ParameterBuilderSteps setSupportingPartialSet(boolean propertySupportingPartialSet) {
			this.propertySupportingPartialSet = propertySupportingPartialSet;			
			return this;
		}

		@Override
		public ParameterBuilderSteps setReadable(boolean readable) {
			this.readable = readable;
			return this;
		}

		@Override
		public ParameterBuilderSteps setValueType(Type valueType) {
			// Unlike device, parameter type and value descriptor, the value type is not checked,
			// so null is accepted.
			this.valueType = valueType;
			return this;
		}

		@Override
		public ParameterBuilderSteps setVirtual(boolean virtual) {
			this.virtual = virtual;			
			return this;
		}

		@Override
		public ParameterBuilderSteps setWritable(boolean writable) {
			this.writable = writable;
			return this;
		}

		public ParameterBuilderSteps addParameterGroup(String parameterGroup){
			// The current groups are copied into a new HashSet before the add, so a shared or
			// immutable collection is never changed, and duplicates collapse: {A} plus "A" stays
			// {A}. The groups must already be set, because copying a null collection throws
			// NullPointerException.
			Set<String> parameterGroups = new HashSet<>(this.parameterGroups);
			parameterGroups.add(parameterGroup);
			setParameterGroupsInternal(parameterGroups);
			return this;
		}
		
		public ParameterBuilderSteps addParameterGroups(Collection<String> parameterGroups){
			// This works like addParameterGroup for many names. A null argument throws
			// NullPointerException from addAll.
			Set<String> newParameterGroup = new HashSet<>(this.parameterGroups);
			newParameterGroup.addAll(parameterGroups);
			setParameterGroupsInternal(newParameterGroup);
			return this;
		}
	}
	
	/**
	 * The first step accepts either a positive id together with a name, or a name alone, which
	 * leaves the id at 0.
	 */
	public interface SetIdParameterBuilder {
		public SetDeviceParameterBuilder setParameterNameAndId(long id, String name);
		public SetDeviceParameterBuilder setParameterName(String name);
	}

	public interface SetDeviceParameterBuilder {
		public SetParameterTypeParameterBuilder setDevice(Device device);
	}
	
	public interface SetParameterTypeParameterBuilder {
		public SetValueTypeParameterBuilder setParameterType(ParameterType parameterType);
	}

	public interface SetValueTypeParameterBuilder {
		public SetValueDescriptorParameterBuilder setValueType(Type valueType);
	}
	
	public interface SetValueDescriptorParameterBuilder {
		public SetMultiplexedParameterBuilder setValueDescriptor(ValueDescriptor valueDescriptor);
	}
	
	public interface SetMultiplexedParameterBuilder {
		public SetTrimableParameterBuilder setMultiplexed(boolean multiplexed);
	}
	
	public interface SetTrimableParameterBuilder {
		public SetBelongsToFunctionBeamProcessParameterBuilder setTrimable(boolean trimable);
	}
	
	public interface SetBelongsToFunctionBeamProcessParameterBuilder {
		public SetReadableParameterBuilder setBelongsToFunctionBeamProcess(boolean belongsToFunctionBeamProcess);
	}

	public interface SetReadableParameterBuilder {
		public SetWritableParameterBuilder setReadable(boolean readable);
	}

	public interface SetWritableParameterBuilder {
		public SetMonitorableParameterBuilder setWritable(boolean writable);
	}

	public interface SetMonitorableParameterBuilder {
		public SetVirtualParameterBuilder setMonitorable(boolean monitorable);
	}

	public interface SetVirtualParameterBuilder {
		public SetCriticalParameterBuilder setVirtual(boolean virtual);
	}
	
	public interface SetCriticalParameterBuilder {
		public SetReservedForOpExpertsParameterBuilder setCritical(boolean critical);
	}
	
	public interface SetReservedForOpExpertsParameterBuilder {
		public SetDefaultHierarchyParameterBuilder setReservedForOpExperts(boolean reservedForOpExperts);
	}
	
	/**
	 * There are two ways to finish this step: an explicit hierarchy that must contain text, or the
	 * fixed value "DEFAULT".
	 */
	public interface SetDefaultHierarchyParameterBuilder {
		public SetPropertySupportingPartialSetParameterBuilder setDefaultHierarchy(String defaultHierarchy);

		public SetPropertySupportingPartialSetParameterBuilder setDefaultHierarchy();
	}
	
	public interface SetPropertySupportingPartialSetParameterBuilder {
		public SetParameterGroupsParameterBuilder setSupportingPartialSet(boolean propertySupportingPartialSet);
	}

	/**
	 * Groups come last. An explicit non-null collection and withNoGroups both unlock build.
	 */
	public interface SetParameterGroupsParameterBuilder {
		public BuildParameterBuilder setParameterGroups(Collection<String> parameterGroups);
		public BuildParameterBuilder withNoGroups();
	}
	
	/**
	 * The final step exposes only build, which creates the Parameter from the fields gathered in
	 * the earlier steps.
	 */
	public interface BuildParameterBuilder {
		public Parameter build();
	}
}
