package cern.lsa.domain.cern.optics.ofb;

/**
 * The reading of one orbit feedback monitor, placed along the machine by its position.
 */
public interface OfbMonitorReading {

    String getMonitorName();

    /**
     * The interface fixes no unit or origin for the position.
     */
    double getPosition();
}
