package cern.lsa.domain.settings.spi;

import cern.lsa.domain.settings.ActualBeamProcessInfo;
import cern.lsa.domain.settings.BeamProcess;

import java.io.Serializable;

/**
 * Implementation of the ActualBeamProcessInfo interface
 * 
 */
public class ActualBeamProcessInfoImpl implements ActualBeamProcessInfo, Serializable {

	private static final long serialVersionUID = 1L;

	private final int sourcePoint;
	private long sourceBeamProcessId;
	private BeamProcess sourceBeamProcess;

	/**
	 * Creates the ActualBeamProcessInfo with the Id of an archived BeamProcess (rather than the BeamProcess object
	 * itself)
	 * 
	 * @param sourceBPId
	 * @param time
	 */
	public ActualBeamProcessInfoImpl(long sourceBPId, int time) {
		// Only the id is known here; getSourceBeamProcess() returns null until
		// setSourceBeamProcess() is called.
		this.sourceBeamProcessId = sourceBPId;
		this.sourcePoint = time;
	}

	/**
	 * Creates the ActualBeamProcessInfo with the actual BeamProcess object (in case of BeamProcess which is not
	 * archived)
	 * 
	 * @param sourceBeamProcess
	 * @param time
	 */
	public ActualBeamProcessInfoImpl(BeamProcess sourceBeamProcess, int time) {

		// The id stays at its default of 0 with this constructor, so callers must not rely on
		// getSourceBeamProcessId() for a non-archived source.
		this.sourceBeamProcess = sourceBeamProcess;
		this.sourcePoint = time;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.ActualBeamProcessInfo#getSourcePoint()
	 */
	@Override
	public int getSourcePoint() {
		return sourcePoint;
	}

	/**
	 * Lets a caller attach the resolved BeamProcess after construction from an id; the stored id
	 * is left unchanged.
	 */
	public void setSourceBeamProcess(BeamProcess sourceBeamProcess) {
		this.sourceBeamProcess = sourceBeamProcess;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cern.lsa.domain.settings.ActualBeamProcessInfo#getSourceBeamProcess()
	 */
	@Override
	public BeamProcess getSourceBeamProcess() {

		return sourceBeamProcess;
	}

	/**
	 * Returns the Id of the BeamProcess if it is possible to identify the {@link BeamProcess} instance based on its
	 * id.
	 * 
	 * @return the Id of the source BeamProcess
	 */
	public final long getSourceBeamProcessId() {

		return sourceBeamProcessId;
	}

}
