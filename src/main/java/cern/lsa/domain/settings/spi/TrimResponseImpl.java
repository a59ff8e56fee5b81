/*
 * Holds a trim result together with an optional drive result, handed back as one serializable
 * response; the constructor stores both exactly as given, without checks.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.exploitation.DriveResult;
import cern.lsa.domain.settings.TrimResponse;
import cern.lsa.domain.settings.TrimResult;

import java.io.Serializable;

/**
 * Implementation of {@link TrimResponse}.
 */
public class TrimResponseImpl implements TrimResponse, Serializable {

    private static final long serialVersionUID = 1L;

    TrimResult trimResult;

    DriveResult driveResult;

    /**
     * Constructor.
     * 
     * @param trimResult
     *            TrimResult instance. Must not be <code>null</code>.
     * @param driveResult
     *            DriveResult instance. May be <code>null</code>.
     */
    public TrimResponseImpl(TrimResult trimResult, DriveResult driveResult) {
        this.trimResult = trimResult;
        this.driveResult = driveResult;
    }

    @Override
    public DriveResult getDriveResult() {
        return driveResult;
    }

    @Override
    public TrimResult getTrimResult() {
        return trimResult;
    }

    @Override
    public boolean isDrivePerformed() {
        // A drive counts as performed only when a drive result exists and it lists at least one
        // driven parameter; a null result or an empty list both give false.
        return (driveResult != null) && (!driveResult.getDrivenParameters().isEmpty());
    }

}
