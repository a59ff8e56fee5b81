/*
 * Builds a Knob that does not exist yet. The caller supplies only a parameter name, which the
 * builder records and wraps in a placeholder Parameter passed to the inherited setKnobParameter.
 * The placeholder answers getName, but every other Parameter method it implements throws one
 * shared IllegalStateException, so code that asks it for id, ordering, type or device fails.
 * checkData rejects a builder whose name was never set through setKnobParameterName, including one
 * started from an existing Knob.
 */
package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.domain.Accelerator;
import cern.accsoft.commons.domain.particletransfers.ParticleTransfer;
import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.Type;
import cern.accsoft.commons.value.ValueDescriptor;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.settings.Knob;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterType;

import java.io.Serializable;
import java.util.Set;

/**
 * Builder for creating {@link Knob} from scratch.
 */
public class KnobCreationBuilder extends AbstractKnobBuilder<KnobCreationBuilder> {

	/**
	 * Assigned only by setKnobParameterName; the Knob-copying constructor leaves it null.
	 */
	private String knobParameterName;

	public KnobCreationBuilder() {

	}

	/**
	 * Assign state from an existing {@link Knob}
	 */
	public KnobCreationBuilder(Knob knob) {
		super(knob);
	}

	@Override
	protected KnobCreationBuilder getThis() {
		return this;
	}

	public KnobCreationBuilder setKnobParameterName(String knobParameterName) {
		this.knobParameterName = knobParameterName;
		// Both the raw name and its placeholder are stored, so checkData can test the name without
		// calling into the placeholder.
		return setKnobParameter(new ParameterNameHolder(knobParameterName));
	}

	@Override
	protected void checkData() {
		// Only the name is checked here; any other knob data is not examined by this override.
		Assert.argNotNull(knobParameterName, "knob parameter name");
	}

	/**
	 * Helper class for holding parameter name until the knob is saved.
	 */
	private static class ParameterNameHolder implements Parameter, Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * One static instance is thrown by all placeholders, so its stack trace records where the
		 * class was initialised, not the failing call.
		 */
		private static final IllegalStateException EXCEPTION = new IllegalStateException(
				"Knob can't be used until it is saved");

		/**
		 * The only state a placeholder carries. Since equals and hashCode are not overridden, two
		 * placeholders with the same name are still unequal.
		 */
		private final String parameterName;

		ParameterNameHolder(String parameterName) {
			super();
			this.parameterName = parameterName;
		}

		@Override
		public String getName() {
			return parameterName;
		}

		@Override
		public long getId() {
			// Throws instead of returning an id, so anything that looks up or stores the
			// placeholder by id fails right away.
			throw EXCEPTION;
		}

		@Override
		public int compareTo(Parameter other) {
			// Comparison also throws, so a placeholder cannot be put in a sorted set or map keyed
			// by Parameter.
			throw EXCEPTION;
		}

		@Override
		public ParameterType getType() {
			throw EXCEPTION;
		}

		@Override
		public ParameterType getParameterType() {
			throw EXCEPTION;
		}

		@Override
		public boolean isTrimable() {
			throw EXCEPTION;
		}

		@Override
		public ValueDescriptor getValueDescriptor() {
			throw EXCEPTION;
		}

		@Override
		public boolean isCritical() {
			throw EXCEPTION;
		}

		@Override
		public Set<ParticleTransfer> getParticleTransfers() {
			throw EXCEPTION;
		}

		@Override
		public Accelerator getAccelerator() {
			throw EXCEPTION;
		}

		@Override
		public Set<String> getParameterGroups() {
			throw EXCEPTION;
		}

		/**
		 * Throws, so code that reads default hierarchies from a placeholder fails with the shared
		 * exception.
		 */
		@Override
		public String getDefaultHierarchy() {
			throw EXCEPTION;
		}

		@Override
		public boolean isMultiplexed() {
			throw EXCEPTION;
		}

		@Override
		public boolean isWritable() {
			throw EXCEPTION;
		}

		@Override
		public boolean isReadable() {
			throw EXCEPTION;
		}

		@Override
		public boolean isVirtual() {
			throw EXCEPTION;
		}

		@Override
		public boolean isPropertySupportingPartialSet() {
			throw EXCEPTION;
		}

		@Override
		public Type getValueType() {
			throw EXCEPTION;
		}

		@Override
		public boolean isMonitorable() {
			throw EXCEPTION;
		}

		@Override
		public boolean belongsToFunctionBeamProcess() {
			throw EXCEPTION;
		}

		@Override
		public Device getDevice() {
			throw EXCEPTION;
		}

		@Override
		public boolean isReservedForOpExperts() {
			throw EXCEPTION;
		}

	}

}
