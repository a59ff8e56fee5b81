/*
 * Checked-type signal raised by DataEntry extract methods on a kind mismatch; only cern.cmw
 * classes can construct it.
 */
package cern.cmw;

public class TypeMismatch extends CmwException
{

    TypeMismatch()
    {
    }

    private static final long serialVersionUID = 1L;
}
