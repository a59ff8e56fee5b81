package cern.lsa.domain.settings.factory;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.settings.Knob;
import cern.lsa.domain.settings.KnobFactor;
import cern.lsa.domain.settings.KnobFactors;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.spi.KnobFactorsBuilder;
import cern.lsa.domain.settings.spi.KnobImpl;

/**
 * Common behavior for knob builders
 * 
 * @param <T> the knob builder implementation
 */
public abstract class AbstractKnobBuilder<T extends AbstractKnobBuilder<T>> {

    /**
     * Accumulates the factors; every factor operation below delegates to it and returns the
     * concrete builder for chaining.
     */
    private final KnobFactorsBuilder knobFactorsBuilder;
    private Parameter knobParameter = null;
    /**
     * Guards the single-use rule enforced in build().
     */
    private boolean knobIsBuilt = false;

    protected AbstractKnobBuilder() {
        this.knobFactorsBuilder = new KnobFactorsBuilder();
    }

    /**
     * Starts from the factors of an existing knob, so the builder can be used to edit a copy of
     * it.
     */
    protected AbstractKnobBuilder(Knob knob) {
        this.knobFactorsBuilder = new KnobFactorsBuilder(knob.getKnobFactors());
        // The knob is passed as the parameter itself, so the new knob is tied to the same
        // parameter as the source knob.
        setKnobParameter(knob);
    }

    /**
     * This is needed to be able to return the right builder object from the base-abstract method.
     * 
     * @return this.
     */
    protected abstract T getThis();

    /**
     * Sets the knob's parameter.
     * 
     * @param knobParameter the parameter associated to the knob
     * @return a builder instance where the knob's parameter is set
     */
    protected T setKnobParameter(Parameter knobParameter) {
        // Subclasses call this; the parameter is mandatory and checked in checkData() when
        // building.
        this.knobParameter = knobParameter;
        return getThis();
    }

    /**
     * Adds a factor to the knob's factors.
     * 
     * @param componentName the target entity for the knob
     * @param valueName the entity's associated value that should be driven
     * @param value the factor of the knob for the specific target and value
     * @return a builder instance where the factor is added
     */
    public T addFactor(String componentName, String valueName, double value) {
        knobFactorsBuilder.addFactor(componentName, valueName, value);
        return getThis();
    }

    /**
     * Add a factor to the knob's factors
     * 
     * @param knobFactor the factor to add
     * @return a builder instance where the factor is added
     */
    public T addFactor(KnobFactor knobFactor) {
        knobFactorsBuilder.addFactor(knobFactor);
        return getThis();
    }

    /**
     * Updates the factor in the knob's factors.
     * 
     * @param componentName the target entity for the knob
     * @param valueName the entity's associated value that should be driven
     * @param value the factor of the knob for the specific target and value
     * @return a builder instance where the factor is updated
     */
    public T updateFactor(String componentName, String valueName, double value) {
        // Unlike addOrUpdateFactor, this relies on the factors builder for the case where the
        // factor does not yet exist.
        knobFactorsBuilder.updateFactor(componentName, valueName, value);
        return getThis();
    }

    /**
     * Update a factor in the knob's factors
     * 
     * @param knobFactor the factor to update
     * @return a builder instance where the factor is updated
     */
    public T updateFactor(KnobFactor knobFactor) {
        knobFactorsBuilder.updateFactor(knobFactor);
        return getThis();
    }

    /**
     * Adds or updates a factor to the knob's factors.
     * 
     * @param componentName the target entity for the knob
     * @param valueName the entity's associated value that should be driven
     * @param value the factor of the knob for the specific target and value
     * @return a builder instance where the factor is added or updated
     */
    public T addOrUpdateFactor(String componentName, String valueName, double value) {
        knobFactorsBuilder.addOrUpdateFactor(componentName, valueName, value);
        return getThis();
    }

    /**
     * Add or update a factor in the knob's factors
     * 
     * @param knobFactor the factor to add or update
     * @return a builder instance where the factor is added or updated
     */
    public T addOrUpdateFactor(KnobFactor knobFactor) {
        knobFactorsBuilder.addOrUpdateFactor(knobFactor);
        return getThis();
    }
    
    /**
     * Removes a factor from the knob's factors.
     * 
     * @param componentName the target entity for the knob
     * @param valueName the entity's associated value that should be driven
     * @return a builder instance where the factor is removed
     */
    public T removeFactor(String componentName, String valueName) {
        knobFactorsBuilder.removeFactor(componentName, valueName);
        return getThis();
    }

    /**
     * Clears all the factors from the previous builder operations.
     * 
     * @return a builder instance where no factors are defined
     */
    public T clear() {
        // Only the factors are reset; the knob parameter and the built flag stay as they are.
        knobFactorsBuilder.clear();
        return getThis();
    }

    /**
     * Returns the knob with the declared data. A builder can build only one knob; a second call throws an
     * {@link IllegalStateException}.
     * 
     * @return the object with the specified parameters.
     */
    public Knob build() {
        if (knobIsBuilt) {
            throw new IllegalStateException("a knob has already been created with this builder");
        }
        // The flag is set before validation, so a build that fails in checkData() still consumes
        // the builder and a retry throws IllegalStateException.
        knobIsBuilt = true;

        // We check that we have all the mandatory informations
        checkData();

        // Factors are built only after the mandatory data has been checked.
        KnobFactors knobFactors = knobFactorsBuilder.build();

        return new KnobImpl(knobParameter, knobFactors);
    }

    /**
     * Checks that the mandatory data is set.
     */
    protected void checkData() {
        // We check that we have all the mandatory informations
        Assert.argNotNull(knobParameter, "knob parameter");
    }

}
