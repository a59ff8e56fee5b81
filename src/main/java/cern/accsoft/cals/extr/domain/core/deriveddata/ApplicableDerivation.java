/*
 * Binds a derivation to a variable name for a start and end time. The fields are package-visible
 * and set once in the constructor, and the class has only getters.
 */
package cern.accsoft.cals.extr.domain.core.deriveddata;

import java.sql.Timestamp;

public class ApplicableDerivation {

    String variableName;

    Timestamp startTime;

    Timestamp endTime;

    Derivation derivation;

    /**
     * The derivation comes before the two timestamps here, unlike the order in which the fields
     * are declared.
     */
    public ApplicableDerivation(String variableName, Derivation derivation, Timestamp startTime, Timestamp endTime) {
        this.variableName = variableName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.derivation = derivation;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public Derivation getDerivation() {
        return derivation;
    }

    public String getVariableName() {
        return variableName;
    }

}
