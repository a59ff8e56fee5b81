/*
 * Static helpers for derivations. They load a variable's DerivationSet from the
 * DerivationExtractionService, create by reflection the DerivedData class that a Derivation names,
 * and use both to resolve a virtual variable's driving variable. setDrivingVariableForVariable
 * chains the other two.
 */
package cern.accsoft.cals.extr.client.service.internal;

import cern.accsoft.cals.extr.client.service.RequestInfo;
import cern.accsoft.cals.extr.domain.core.deriveddata.Derivation;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivationSet;
import cern.accsoft.cals.extr.domain.core.deriveddata.DerivedData;
import cern.accsoft.cals.extr.domain.core.metadata.Variable;
import cern.accsoft.cals.extr.domain.exceptions.DataAccessException;
import cern.accsoft.cals.extr.domain.service.DerivationExtractionService;

public final class DerivationUtils {
    /**
     * Prefix joined with a dot to the derivation's class name, so a class name X is loaded as this
     * package plus ".X"; the class must be in this package and have an accessible no-argument
     * constructor.
     */
    public static final String DERIVED_DATA_PACKAGE = "cern.accsoft.cals.extr.derivations";

    private DerivationUtils() {
        // utility class, not instantiable
    }

    /**
     * Replaces the variable's derivations with a fresh fetch for the given request info on every
     * call.
     */
    public static void setVariableDerivations(Variable variable, RequestInfo info) {
        DerivationExtractionService service = ServiceLocator.getService(DerivationExtractionService.class, info);
        DerivationSet derivations = service.getDerivationContext(variable);
        variable.setDerivations(derivations);
    }

    public static DerivedData getDerivedDataInstance(Derivation derivation) {
        DerivedData derivedData = null;
        try {
            // Each call creates a new instance; each of the three reflection failures is rethrown
            // as DataAccessException with DERIVATION_ERROR and the cause's message appended.
            derivedData = (DerivedData) Class.forName(DERIVED_DATA_PACKAGE + "." + derivation.getClassName())
                    .newInstance();
        } catch (InstantiationException e1) {
            throw new DataAccessException(DataAccessException.DERIVATION_ERROR,
                    "InstantiationException" + e1.getLocalizedMessage());
        } catch (IllegalAccessException e1) {
            throw new DataAccessException(DataAccessException.DERIVATION_ERROR,
                    "Illegal access" + e1.getLocalizedMessage());
        } catch (ClassNotFoundException e1) {
            throw new DataAccessException(DataAccessException.DERIVATION_ERROR,
                    "Derivation Class Not Found" + e1.getLocalizedMessage());
        }
        return derivedData;
    }

    public static void setDrivingVariableForVariable(Variable variable, RequestInfo info) {
        // Does nothing for a null variable, a non-virtual one, or one whose driving variable is
        // already set, so repeated calls cost nothing.
        if (variable != null && variable.isVirtual() && variable.getDrivingVariable() == null) {
            if (!variable.areDerivationsSet()) {
                setVariableDerivations(variable, info);
            }
            // Only the first derivation the set's iterator yields is used to name the driving
            // variable.
            DerivedData derivedData = getDerivedDataInstance(variable.getDerivations().iterator().next());
            variable.setDrivingVariable(derivedData.getDrivingVariable(variable));
        }
    }
}
