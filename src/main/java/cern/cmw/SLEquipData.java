/*
 * Data subclass whose setters store the user option, cycle and user data type under fixed tag
 * names through the inherited insert. The String form of the option is stored as bytes from
 * getBytes, using the platform default charset.
 */
package cern.cmw;

public final class SLEquipData extends Data
{

    public SLEquipData()
    {
    }

    public final void setUserOption(String uoption)
    {
        insert("SLEq_opt", uoption.getBytes());
    }

    public final void setUserOption(byte uoption[])
    {
        insert("SLEq_opt", uoption);
    }

    public final void setCycle(String ucycle)
    {
        insert("SLEq_cycle", ucycle);
    }

    public final void setUserDataType(String udatatype)
    {
        insert("SLEq_type", udatatype);
    }

    private static final String UDATATYPE_TAG = "SLEq_type";

    private static final String UOPTION_TAG = "SLEq_opt";

    private static final String UCYCLE_TAG = "SLEq_cycle";

    private static final long serialVersionUID = 1L;
}
