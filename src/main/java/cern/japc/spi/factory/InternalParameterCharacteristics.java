/*
 * Carries the caller's parameter characteristics through nested parameter creation and adds two
 * internal flags: whether a reliable parameter is being built, and how deeply composite creation
 * is nested. The composite state is a counter, so each increase must be paired with a decrease, as
 * CompositeParameterCreatorImpl does in a finally block.
 */
package cern.japc.spi.factory;

import cern.japc.ParameterCharacteristics;
import cern.japc.factory.ParameterCharacteristicsImpl;

import java.io.Serializable;

public class InternalParameterCharacteristics extends ParameterCharacteristicsImpl
        implements ParameterCharacteristics, Serializable {

    private static final long serialVersionUID = 5245532779811115916L;

    private boolean creatingReliableParameter = false;
    /**
     * Nesting depth of composite creation; zero means none in progress.
     */
    private int creatingCompositeParameter = 0;

    public InternalParameterCharacteristics(ParameterCharacteristics pc) {
        // Copies the reliable, wildcard and additional-information settings from the given
        // characteristics; the last argument is always false here.
        super(pc.isReliableParameter(), pc.isWildcardSubscriptionParameter(), pc.getAdditionalInformation(), false);
    }

    public boolean isCreatingReliableParameter() {
        return creatingReliableParameter;
    }

    public void setCreatingReliableParameter(boolean creatingReliableParameter) {
        this.creatingReliableParameter = creatingReliableParameter;
    }

    public boolean isCreatingCompositeParameter() {
        return creatingCompositeParameter != 0;
    }

    public void increaseCreatingCompositeParameter() {
        creatingCompositeParameter++;
    }

    public void decreaseCreatingCompositeParameter() {
        creatingCompositeParameter--;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("[" + super.toString() + "[ ");
        if (creatingCompositeParameter != 0) {
            sb.append("COMPOSITE(" + creatingCompositeParameter + ") ");
        }
        if (creatingReliableParameter) {
            sb.append("RELIABLE ");
        }
        sb.append("]]");
        return sb.toString();
    }
}
