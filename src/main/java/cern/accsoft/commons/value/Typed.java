package cern.accsoft.commons.value;

/**
 * <p>
 * An object that has a {@link Type}.
 * </p>
 *
 */
public interface Typed {

    /**
     * @return the type of the value.
     */
    Type getType();

}
