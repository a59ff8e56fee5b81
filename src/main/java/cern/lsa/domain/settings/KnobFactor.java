/*
 * Immutable, serializable value that holds a numeric factor keyed by a component name and an optic
 * name. The constructor rejects blank names and non-finite factors. Equality and hash code use
 * only the two names. Two instances that differ only in factor therefore compare equal, and a hash
 * set keeps just one of them.
 */
package cern.lsa.domain.settings;

import cern.accsoft.commons.util.Assert;

import java.io.Serializable;

public class KnobFactor implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String componentName;
    private final String opticName;
    private final double factor;

    public KnobFactor(String componentName, String opticName, double factor) {
        Assert.argHasText(componentName, "component");
        Assert.argHasText(opticName, "optic");
        // NaN and both infinities are rejected here; for example a factor of 1.0/0.0 fails with a
        // message that shows the value as Infinity.
        Assert.isTrue(isFiniteNumber(factor), "Illegal factor value: " + factor);

        this.componentName = componentName;
        this.opticName = opticName;
        this.factor = factor;
    }

    private static boolean isFiniteNumber(double value) {
        return !(Double.isNaN(value) || Double.isInfinite(value));
    }

    public String getComponentName() {
        return componentName;
    }

    public String getOpticName() {
        return opticName;
    }

    public double getFactor() {
        return factor;
    }

    @Override
    public int hashCode() {
        // Combines only the component and optic names and leaves factor out, which keeps the hash
        // consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((componentName == null) ? 0 : componentName.hashCode());
        result = prime * result + ((opticName == null) ? 0 : opticName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        KnobFactor other = (KnobFactor) obj;
        if (componentName == null) {
            if (other.componentName != null) {
                return false;
            }
        } else if (!componentName.equals(other.componentName)) {
            return false;
        }
        if (opticName == null) {
            if (other.opticName != null) {
                return false;
            }
        } else if (!opticName.equals(other.opticName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "KnobFactor [componentName=" + componentName + ", opticName=" + opticName + ", factor=" + factor + "]";
    }

}
