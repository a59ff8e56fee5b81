/*
 * Behaves as Exponentiation, but prints itself as pow.
 */
package cern.accsoft.commons.value.spi.operation;

public class Power extends Exponentiation {

    @Override
    public String toString() {
        return "pow";
    }

}
