package cern.lsa.domain.cern.settings.ad;

/**
 * A flat AD segment that can be paused at a chosen location and that counts its injections and
 * extractions.
 */
public interface FlatSegment extends AdCycleSegment {

    PauseLocation getPauseLocation();

    void setPauseLocation(PauseLocation pauseLocation);

    int getNumberOfInjections();

    void setNumberOfInjections(int numberOfInjections);

    int getNumberOfExtractions();

    void setNumberOfExtractions(int numberOfExtractions);
}
