/*
 * A mutable record of one parameter's attributes: its identity (id, name, device, type), min and
 * max limits, x and y precisions, tolerances and several flags. The full constructor fills
 * everything, and the copy constructor reads another ParameterAttributes into it. The
 * three-argument constructor checks only name, device and type and leaves the rest null.
 * baseFromParameter starts from that three-argument form and fills in values from a Parameter and
 * its value descriptor. asNew copies another instance with its id reset to 0. Every field has a
 * setter except device and type, which are final.
 */
package cern.lsa.domain.settings.spi;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.devices.Device;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.ParameterAttributes;
import cern.lsa.domain.settings.ParameterType;

public class ParameterAttributesImpl implements ParameterAttributes {

	private static final long serialVersionUID = 1L;

	private String parameterName;
	/**
	 * device and parameterType are the only fields fixed at construction; no setter exists for
	 * them.
	 */
	private final Device device;
	private final ParameterType parameterType;
	private Double minValue;
	private Double maxValue;
	private Integer xPrecision;
	private Integer yPrecision;
	private Double absoluteTolerance;
	private Double relativeTolerance;

	/**
	 * The flags are Boolean wrappers, so after the three-argument constructor they are null until
	 * set. For example, new ParameterAttributesImpl("X", d, t).isTrimable() returns null, not
	 * false.
	 */
	private Boolean trimable;
	private String defaultHierarchy;
	private Boolean isReservedForOpExperts;
	private Boolean belongsToFunctionBProc;
	private Long parameterId;
	
	public ParameterAttributesImpl(ParameterAttributes pa) {
		// The flag getters return Boolean but the target constructor takes boolean, so each value
		// is unboxed, and the source must not have any null flag or this throws
		// NullPointerException. Device and type are passed on as references.
		this(pa.getParameterId(), pa.getParameterName(), pa.getDevice(), pa.getParameterType(), pa.getMinValue(), pa.getMaxValue(), pa.getXPrecision(), pa.getYPrecision(),
				pa.getAbsoluteTolerance(), pa.getRelativeTolerance(), pa.isTrimable(), pa.getDefaultHierarchy(), pa.isReservedForOpExperts(), pa.isBelongsToFunctionBProc());
	}

	/**
	 * This constructor checks no argument, so the id, name, device and type may be null. The
	 * boolean flags, though, always end up non-null here.
	 */
	public ParameterAttributesImpl(Long parameterId, String parameterName, Device device, ParameterType parameterType, Double minValue, Double maxValue, Integer xPrecision,
			Integer yPrecision, Double absoluteTolerance, Double relativeTolerance, boolean trimable, String defaultHierarchy, boolean isReservedForOpExperts,
			boolean belongsToFunctionBProc) {
		this.parameterId = parameterId;
		this.parameterName = parameterName;
		this.device = device;
		this.parameterType = parameterType;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.xPrecision = xPrecision;
		this.yPrecision = yPrecision;
		this.absoluteTolerance = absoluteTolerance;
		this.relativeTolerance = relativeTolerance;
		this.trimable = trimable;
		this.defaultHierarchy = defaultHierarchy;
		this.isReservedForOpExperts = isReservedForOpExperts;
		this.belongsToFunctionBProc = belongsToFunctionBProc;
	}
	
	public ParameterAttributesImpl(String parameterName, Device device, ParameterType parameterType) {
		// These checks run only in this constructor. The setters and the other constructors accept
		// any value.
		Assert.argHasText(parameterName, "parameterName");
		Assert.argNotNull(device, "device");
		Assert.argNotNull(parameterType, "parameterType");
		// The id starts at 0, the same value that asNew sets and that
		// ParameterBuilder.setParameterName uses.
		this.parameterId = 0L;
		this.parameterName = parameterName;
		this.device = device;
		this.parameterType = parameterType;
	}
	
	/**
	 * min and max are never set here, so they stay null. The precisions and tolerances come from
	 * the parameter's value descriptor, which is read four times.
	 */
	public static ParameterAttributes baseFromParameter(Parameter parameter) {
		ParameterAttributesImpl attributes =  new ParameterAttributesImpl(parameter.getName(), parameter.getDevice(), parameter.getParameterType());
		attributes.setParameterId(parameter.getId());
		attributes.setDefaultHierarchy(parameter.getDefaultHierarchy());
		attributes.setTrimable(parameter.isTrimable());
		attributes.setAbsoluteTolerance(parameter.getValueDescriptor().getAbsoluteTolerance());
		attributes.setRelativeTolerance(parameter.getValueDescriptor().getRelativeTolerance());
		attributes.setBelongsToFunctionBProc(parameter.belongsToFunctionBeamProcess());
		attributes.setReservedForOpExperts(parameter.isReservedForOpExperts());
		attributes.setXPrecision(parameter.getValueDescriptor().getXPrecision());
		attributes.setYPrecision(parameter.getValueDescriptor().getYPrecision());
		return attributes;
	}
	
	/**
	 * The name comes from attr.getName(), which in this class returns getParameterName(). As in
	 * the copy constructor, the flags are unboxed, so a null flag on attr throws
	 * NullPointerException. Only the id differs from the source.
	 */
	public static ParameterAttributes asNew(ParameterAttributes attr) {
		return new ParameterAttributesImpl(0L, attr.getName(), attr.getDevice(), attr.getParameterType(), 
				attr.getMinValue(), attr.getMaxValue(), attr.getXPrecision(), attr.getYPrecision(), 
				attr.getAbsoluteTolerance(), attr.getRelativeTolerance(), attr.isTrimable(), attr.getDefaultHierarchy(), attr.isReservedForOpExperts(), attr.isBelongsToFunctionBProc());
	}

	/**
	 * @return the parameterId
	 */
	@Override
	public Long getParameterId() {
		return parameterId;
	}
 
	
	/**
	 * @return the minValue (possibly <code>null</code>)
	 */
	@Override
	public Double getMinValue() {
		return minValue;
	}

	/**
	 * @return the maxValue (possibly <code>null</code>)
	 */
	@Override
	public Double getMaxValue() {
		return maxValue;
	}

	/**
	 * @return the xPrecision
	 */
	@Override
	public Integer getXPrecision() {
		return xPrecision;
	}

	/**
	 * @return the yPrecision
	 */
	@Override
	public Integer getYPrecision() {
		return yPrecision;
	}

	/**
	 * @return the absoluteTolerance
	 */
	@Override
	public Double getAbsoluteTolerance() {
		return absoluteTolerance;
	}

	/**
	 * @return the relativeTolerance
	 */
	@Override
	public Double getRelativeTolerance() {
		return relativeTolerance;
	}

	/**
	 * @see cern.lsa.domain.settings.ParameterAttributes#getParameterName()
	 */
	@Override
	public String getParameterName() {
		return parameterName;
	}

	/**
	 * @see cern.lsa.domain.settings.ParameterAttributes#getDevice()
	 */
	@Override
	public Device getDevice() {
		return device;
	}

	/**
	 * @see cern.lsa.domain.settings.ParameterAttributes#getParameterType()
	 */
	@Override
	public ParameterType getParameterType() {
		return parameterType;
	}

	/**
	 * @see cern.lsa.domain.settings.ParameterAttributes#isTrimable()
	 */
	@Override
	public Boolean isTrimable() {
		return trimable;
	}

	/**
	 * @see cern.lsa.domain.settings.ParameterAttributes#getDefaultHierarchy()
	 */
	@Override
	public String getDefaultHierarchy() {
		return defaultHierarchy;
	}

	/**
	 * @see cern.lsa.domain.settings.ParameterAttributes#isReservedForOpExperts()
	 */
	@Override
	public Boolean isReservedForOpExperts() {
		return isReservedForOpExperts;
	}

	/**
	 * @see cern.lsa.domain.settings.ParameterAttributes#isBelongsToFunctionBProc()
	 */
	@Override
	public Boolean isBelongsToFunctionBProc() {
		return belongsToFunctionBProc;
	}

	/**
	 * @param minValue
	 *            the minValue to set
	 */
	@Override
	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	/**
	 * @param maxValue
	 *            the maxValue to set
	 */
	@Override
	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * @param xPrecision
	 *            the xPrecision to set
	 */
	@Override
	public void setXPrecision(Integer xPrecision) {
		this.xPrecision = xPrecision;
	}

	/**
	 * @param yPrecision
	 *            the yPrecision to set
	 */
	@Override
	public void setYPrecision(Integer yPrecision) {
		this.yPrecision = yPrecision;
	}

	/**
	 * @param absoluteTolerance
	 *            the absoluteTolerance to set
	 */
	@Override
	public void setAbsoluteTolerance(Double absoluteTolerance) {
		this.absoluteTolerance = absoluteTolerance;
	}

	/**
	 * @param relativeTolerance
	 *            the relativeTolerance to set
	 */
	@Override
	public void setRelativeTolerance(Double relativeTolerance) {
		this.relativeTolerance = relativeTolerance;
	}

	/**
	 * @param trimable
	 *            the trimable to set
	 */
	@Override
	public void setTrimable(Boolean trimable) {
		this.trimable = trimable;
	}

	/**
	 * @param defaultHierarchy
	 *            the defaultHierarchy to set
	 */
	@Override
	public void setDefaultHierarchy(String defaultHierarchy) {
		this.defaultHierarchy = defaultHierarchy;
	}

	/**
	 * @param isReservedForOpExperts
	 *            the isReservedForOpExperts to set
	 */
	@Override
	public void setReservedForOpExperts(Boolean isReservedForOpExperts) {
		this.isReservedForOpExperts = isReservedForOpExperts;
	}

	/**
	 * @param belongsToFunctionBProc
	 *            the belongsToFunctionBProc to set
	 */
	@Override
	public void setBelongsToFunctionBProc(Boolean belongsToFunctionBProc) {
		this.belongsToFunctionBProc = belongsToFunctionBProc;
	}
	
	/**
	 * Unlike the three-argument constructor, this setter checks nothing, so a blank or null name
	 * is stored as given.
	 */
	@Override
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	@Override
	public void setParameterId(Long parameterId) {
		this.parameterId = parameterId;
	}

	/**
	 * Returns the name of the Parameter.
	 */
	@Override
	public String getName() {
		// It delegates rather than keeping its own field, so getName and getParameterName stay in
		// step after setParameterName.
		return getParameterName();
	}

	
	
}
