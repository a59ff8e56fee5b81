package cern.lsa.domain.cern.settings.elena;

/**
 * A flat ELENA segment that can be paused at a chosen location and that counts its injections and
 * extractions.
 */
public interface FlatSegment extends ElenaCycleSegment {

    PauseLocation getPauseLocation();

    void setPauseLocation(PauseLocation pauseLocation);

    int getNumberOfInjections();

    void setNumberOfInjections(int numberOfInjections);

    int getNumberOfExtractions();

    void setNumberOfExtractions(int numberOfExtractions);
}
