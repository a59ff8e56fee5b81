package cern.lsa.domain.cern.timing;

/**
 * Observation part of the {@link LhcInjectionScheme}.
 * 
 * 
 */
public interface LhcInjectionSchemeEntry_Obs extends Comparable<LhcInjectionSchemeEntry_Obs> {

    /**
     * @return the delay
     */
    public int getDelay();

    /**
     * @return the injection order
     */
    public int getInjectionOrder();

    /**
     * @return the injection
     */
    public LhcInjection getInjection();

    /**
     * @param injectionOrder
     *            the injectionOrder to set
     */
    public void setInjectionOrder(int injectionOrder);

    /**
     * @param delay
     *            the delay to set
     */
    public void setDelay(int delay);
}
