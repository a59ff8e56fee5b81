package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Assert;
import cern.accsoft.commons.value.Type;
import cern.lsa.domain.settings.spi.IncorporationFunctionsArraySetting;

import java.io.Serializable;

/**
 * An incorporation setting combines a parameter setting with the 'point in time' used to determine the position
 * in the parameter's trim history where the incorporation should take place.
 * 
 * 
 */
public class IncorporationSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * the parameter setting to be incorporated
     */
    private final Setting setting;

    /**
     * the point in time of the parameter's trim history that defines the range where the incorporation of
     * this setting is to take place
     */
    private final double pointInTime;

    /**
     * creates an incorporation setting for the combination of a parameter setting and point in time
     * 
     * @param setting a parameter setting
     * @param pointInTime the point in time in the parameter's trim history
     */
    public IncorporationSetting(Setting setting, double pointInTime) {
        // Validation runs before the fields are set, so no instance ever holds an unsupported
        // setting. A null setting fails here when its parameter is read.
        assertSettingConsistency(setting);
        this.setting = setting;
        this.pointInTime = pointInTime;
    }

    /**
     * asserts that the given setting is compatible with incorporation.
     * 
     * @param setting setting to be incorporated
     */
    private static void assertSettingConsistency(Setting setting) {
        Parameter parameter = setting.getParameter();
        Type parameterValueType = parameter.getValueType();
        Type settingValueType = setting.getValueType();
        // Functions-array parameters need the dedicated setting subtype. Function and
        // function-list parameters need a setting holding a single DOUBLE value. Every other
        // parameter type is rejected.
        if (Type.FUNCTIONS_ARRAY == parameterValueType) {
            Assert.isTrue(setting instanceof IncorporationFunctionsArraySetting,
                    "Incorporation setting for functions-array parameter '" + parameter.getName() + "' must be "
                            + IncorporationFunctionsArraySetting.class.getSimpleName() + " but was "
                            + setting.getClass().getSimpleName());
        } else if ((Type.FUNCTION == parameterValueType) || (Type.FUNCTION_LIST == parameterValueType)) {
            Assert.isTrue(Type.DOUBLE == settingValueType,
                    "Incorporation setting for function or function list parameter '" + parameter.getName()
                            + "' must be " + Type.DOUBLE + " but was " + settingValueType);
        } else {
            throw new IllegalArgumentException(
                    "Incorporation is not applicable to parameter " + parameter.getName() + " of type "
                            + parameterValueType);
        }
    }

    /**
     * gets the parameter's setting.
     * 
     * @return parameter's setting
     */
    public Setting getSetting() {
        return setting;
    }

    /**
     * gets the point in time in the parameter's trim history that identifies the position where the
     * incorporation takes place.
     * 
     * @return the point in time
     */
    public double getPointInTime() {
        return pointInTime;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // The point in time is hashed by its bit pattern, so hashCode stays consistent with
        // equals.
        temp = Double.doubleToLongBits(pointInTime);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((setting == null) ? 0 : setting.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison means an instance of a subclass never equals a base instance.
        if (getClass() != obj.getClass())
            return false;
        IncorporationSetting other = (IncorporationSetting) obj;
        // Bit comparison makes 0.0 and -0.0 unequal and any two NaN points in time equal, unlike
        // the == operator.
        if (Double.doubleToLongBits(pointInTime) != Double.doubleToLongBits(other.pointInTime))
            return false;
        if (setting == null) {
            if (other.setting != null)
                return false;
        } else if (!setting.equals(other.setting))
            return false;
        return true;
    }

}
