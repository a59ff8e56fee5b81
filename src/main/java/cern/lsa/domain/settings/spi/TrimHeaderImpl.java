/*
 * Holds a trim header's creation date, description, client info and covered beam processes, with
 * identity inherited from AbstractIdentifiedEntity. The beam processes are copied and sorted by
 * start time when set, then handed out as a read-only view.
 */
package cern.lsa.domain.settings.spi;

import cern.lsa.domain.commons.spi.AbstractIdentifiedEntity;
import cern.lsa.domain.commons.util.format.DefaultDateFormatter;
import cern.lsa.domain.settings.BeamProcess;
import cern.lsa.domain.settings.Contexts;
import cern.lsa.domain.settings.TrimHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The simple implementation for the {@link TrimHeader} interface.
 * 
 */
public class TrimHeaderImpl extends AbstractIdentifiedEntity<TrimHeader> implements TrimHeader, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setBeamProcesses is called; calling getBeamProcesses before that throws
     * NullPointerException from Collections.unmodifiableList.
     */
    private List<BeamProcess> beamProcesses;
    private Date createdDate;
    private String description;
    private String clientInfo;

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public final void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public final void setBeamProcesses(Collection<BeamProcess> beamProcesses) {
        // Copied so that sorting never reorders the caller's collection; a null argument throws
        // NullPointerException.
        this.beamProcesses = new ArrayList<>(beamProcesses);
        Contexts.sortByStartTime(this.beamProcesses);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Trim [ date=").append(DefaultDateFormatter.format(getCreatedDate()));
        builder.append(", Comment=");
        // A null description is left out, so the text ends in "Comment= ]".
        if (getDescription() != null) {
            builder.append(getDescription());
        }
        builder.append(" ]");
        return builder.toString();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public List<BeamProcess> getBeamProcesses() {
        return Collections.unmodifiableList(beamProcesses);
    }

    @Override
    public String getClientInfo() {
        return clientInfo;
    }

}
