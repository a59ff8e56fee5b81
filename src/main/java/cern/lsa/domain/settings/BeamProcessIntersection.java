package cern.lsa.domain.settings;

/**
 * Ties a beam process to the time coordinate where an orbit intersection occurs.
 */
public interface BeamProcessIntersection {

    BeamProcess getBeamProcess();

    /**
     * Delivers the point of time when the orbit intersection occurs (0 &lt;= pi &lt;  {@link BeamProcess#getLength()})
     * @return the point of time when the orbit intersection occurs
     */
    double getIntersectionCoordinate();

}
