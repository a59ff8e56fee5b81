/*
 * Declares the client operations that change settings: trimming, reverting trims, copying settings
 * and incorporation, each returning a TrimResponse and declaring TrimException and DriveException.
 * The trim and revert operations also come in batch forms that return a list of responses. Single
 * trims can have their description updated or be deleted by id. The remaining methods query trim
 * history: trim headers, the parameters touched by one trim, and names trimmed for beam processes
 * since a date.
 */
package cern.lsa.client.common;

import cern.lsa.domain.exploitation.DriveException;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.BeamProcessIncorporationRequest;
import cern.lsa.domain.settings.CopySettingsRequest;
import cern.lsa.domain.settings.IncorporationRequest;
import cern.lsa.domain.settings.Parameter;
import cern.lsa.domain.settings.RevertTrimRequest;
import cern.lsa.domain.settings.TrimException;
import cern.lsa.domain.settings.TrimHeader;
import cern.lsa.domain.settings.TrimRequest;
import cern.lsa.domain.settings.TrimResponse;
import cern.lsa.domain.settings.spi.TrimHeadersRequest;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface CommonTrimService {
    TrimResponse trimSettings(TrimRequest trimRequest) throws TrimException, DriveException;

    List<TrimResponse> trimSettings(Collection<TrimRequest> trimRequests) throws TrimException, DriveException;

    TrimResponse revertTrim(RevertTrimRequest revertTrimRequest) throws TrimException, DriveException;

    List<TrimResponse> revertTrim(List<RevertTrimRequest> requests) throws TrimException, DriveException;

    TrimResponse copySettings(CopySettingsRequest request) throws TrimException, DriveException;

    TrimResponse incorporate(IncorporationRequest incorporationRequest) throws TrimException, DriveException;

    TrimResponse incorporate(BeamProcessIncorporationRequest incorporationRequest) throws TrimException, DriveException;

    void updateTrimDescription(long trimId, String description);

    /**
     * Of the methods that take a trim id, only deletion declares a checked exception,
     * ClientException.
     */
    void deleteTrimById(long trimId) throws ClientException;

    /**
     * The older query forms take beam processes, parameters and a start date, or the spi
     * TrimHeadersRequest; the form that is not deprecated takes the domain request class, named in
     * full because of the clash with the import.
     */
    @Deprecated
    List<TrimHeader> findTrimHeaders(Collection<BeamProcess> beamprocess, Collection<Parameter> parameters, Date from);

    /**
     * @deprecated use findTrimHeaders(cern.lsa.domain.settings.TrimHeadersRequest trimHeadersRequest)
     */
    @Deprecated
    List<TrimHeader> findTrimHeaders(TrimHeadersRequest trimHeadersRequest);

    List<TrimHeader> findTrimHeaders(cern.lsa.domain.settings.TrimHeadersRequest trimHeadersRequest);

    /**
     * Returns a map from strings to sets of strings, for the given beam processes since startDate;
     * the wildcard lets callers pass collections of any BeamProcess subtype.
     */
    Map<String, Set<String>> findParametersAndParameterGroupsByBPsSinceTime(Collection<? extends BeamProcess> beamProcesses, Date startDate);

    Set<Parameter> findTrimmedParameters(long trimId);
}
