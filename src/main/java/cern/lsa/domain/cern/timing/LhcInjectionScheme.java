package cern.lsa.domain.cern.timing;

import cern.lsa.domain.cern.timing.enums.RNGI;

import java.util.Date;
import java.util.Set;

/**
 * Represents L*S*A parameter object holding information about LHC injection and dump, luminosity etc.
 *
 */
public interface LhcInjectionScheme {

    /**
     * @return list of injections belonging to the scheme
     */
    public Set<LhcInjection> getInjections();

    /**
     * @return injection scheme name
     */
    public String getInjectionSchemeName();

    /**
     * @return injection scheme group
     */
    public String getInjectionSchemeGroup();

    /**
     * @param group
     *            the injection scheme group to set
     */
    public void setInjectionSchemeGroup(String group);

    /**
     * @param injectionSchemeName
     *            the injection scheme name to set
     */
    public void setInjectionSchemeName(String injectionSchemeName);

    /**
     * @return description
     */
    public String getDescription();

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description);

    /**
     * @return creation date
     */
    public Date getCreationDate();

    /**
     * @return number of collisions in IP1
     */
    public int getNbCollisionIP1();

    /**
     * @param nbCollisionIP1
     *            the number of collisions in IP1 to set
     */
    public void setNbCollisionIP1(int nbCollisionIP1);

    /**
     * @return number of collisions in IP2
     */
    public int getNbCollisionIP2();

    /**
     * @param nbCollisionIP2
     *            the number of collisions in IP2 to set
     */
    public void setNbCollisionIP2(int nbCollisionIP2);

    /**
     * @return number of collisions in IP5
     */
    public int getNbCollisionIP5();

    /**
     * @param nbCollisionIP5
     *            the number of collisions in IP5 to set
     */
    public void setNbCollisionIP5(int nbCollisionIP5);

    /**
     * @return number of collisions in IP8
     */
    public int getNbCollisionIP8();

    /**
     * @param nbCollisionIP8
     *            the number of collisions in IP8 to set
     */
    public void setNbCollisionIP8(int nbCollisionIP8);

    /**
     * Adds a injection to the list of injections in this scheme.
     *
     * @param injection
     *            the injection to be added
     */
    public void addInjection(LhcInjection injection);

    /**
     * Returns the bunch configuration of the given ring after an arbitrary
     * number of injections
     *
     * @param ring
     *            the ring
     * @return the bunch configuration as an array
     */
    public int[] getPredictedBunchConfiguration(RNGI ring);

    /**
     * @param bunchIntensity
     *            the bunch intensity to set for all requests
     */
    public void setBunchIntForAllRequests(int bunchIntensity);

    /**
     * @return min bunch spacing
     */
    public int getMinBunchSpacing();

    /**
     * @return number of bunches
     */
    public int getNumberOfBunchesB1();

    /**
     * @return number of bunches
     */
    public int getNumberOfBunchesB2();

    /**
     * @return pilot position
     */
    public int getPilotPositionB1();

    /**
     * @param pilotPositionB1
     *            the pilot position to set
     */
    public void setPilotPositionB1(int pilotPositionB1);

    /**
     * @return pilot position
     */
    public int getPilotPositionB2();

    /**
     * @param pilotPositionB2
     *            the pilot position to set
     */
    public void setPilotPositionB2(int pilotPositionB2);

    /**
     * @return true if the scheme is with over-injection
     */
    public boolean isWithOverInjection();

    /**
     * @param isWithOverInjection
     *            whether the scheme is with over-injection
     */
    public void setIsWithOverInjection(boolean isWithOverInjection);

    /**
     * @return true if injection cleaning is enabled
     */
    public boolean isInjectionCleaningEnabled();

    /**
     * @param isInjectionCleaningEnabled
     *            whether injection cleaning is enabled
     */
    public void setIsInjectionCleaningEnabled(boolean isInjectionCleaningEnabled);

    /**
     * remove the injection from injection scheme.
     *
     * @param injectionToRemove
     *            the injection to remove
     */
    public void removeInjection(LhcInjection injectionToRemove);

}
