package cern.lsa.domain.optics.factory;

import cern.accsoft.commons.util.Assert;
import cern.lsa.domain.optics.MeasuredTwiss;
import cern.lsa.domain.optics.Twiss;
import cern.lsa.domain.optics.spi.MeasuredTwissImpl;

import java.util.Date;

/**
 * Builder of MeasuredTwiss.
 * 
 */
public class MeasuredTwissBuilder {

	// required parameters
	private final Twiss twiss;
	/**
	 * Energy and timestamp are fixed at construction; every other measurement is optional.
	 */
	private final double energy;
	private final java.util.Date timestamp;

	// optional parameters - initialized to default values
	private double alfxMeas = Double.NaN;
	/**
	 * NaN marks a value that was never set, so unset and measured zero stay distinguishable; any
	 * optional field left unset reaches the built object as NaN.
	 */
	private double alfxError = Double.NaN;
	private double alfyMeas = Double.NaN;
	private double alfyError = Double.NaN;
	private double betxMeas = Double.NaN;
	private double betxError = Double.NaN;
	private double betyMeas = Double.NaN;
	private double betyError = Double.NaN;
	private double dxMeas = Double.NaN;
	private double dxError = Double.NaN;
	private double dyMeas = Double.NaN;
	private double dyError = Double.NaN;
	private double muxMeas = Double.NaN;
	private double muxError = Double.NaN;
	private double muyMeas = Double.NaN;
	private double muyError = Double.NaN;

	/**
	 * Constructor.
	 * 
	 * @param twiss
	 *            the twiss to set
	 * @param energy
	 *            the energy to set
	 * @param timestamp
	 *            the timestamp to set
	 */
	public MeasuredTwissBuilder(final Twiss twiss, final double energy,
			final java.util.Date timestamp) {
		// Only twiss is checked; a null timestamp is accepted and passed on as null.
		Assert.argNotNull(twiss, "twiss");
		this.twiss = twiss;
		this.energy = energy;
		// The Date is copied defensively because Date is mutable; later changes to the caller's
		// instance do not alter the built twiss.
		this.timestamp = (timestamp == null ? null : new Date(timestamp
				.getTime()));
	}

	/**
	 * @param alfxMeas
	 *            the alfxMeas to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setAlfxMeas(final double alfxMeas) {
		this.alfxMeas = alfxMeas;
		return this;
	}

	/**
	 * @param alfxError
	 *            the alfxError to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setAlfxError(final double alfxError) {
		this.alfxError = alfxError;
		return this;
	}

	/**
	 * @param alfyMeas
	 *            the alfyMeas to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setAlfyMeas(final double alfyMeas) {
		this.alfyMeas = alfyMeas;
		return this;
	}

	/**
	 * @param alfyError
	 *            the alfyError to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setAlfyError(final double alfyError) {
		this.alfyError = alfyError;
		return this;
	}

	/**
	 * @param betxMeas
	 *            the betxMeas to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setBetxMeas(final double betxMeas) {
		this.betxMeas = betxMeas;
		return this;
	}

	/**
	 * @param betxError
	 *            the betxError to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setBetxError(final double betxError) {
		this.betxError = betxError;
		return this;
	}

	/**
	 * @param betyMeas
	 *            the betyMeas to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setBetyMeas(final double betyMeas) {
		this.betyMeas = betyMeas;
		return this;
	}

	/**
	 * @param betyError
	 *            the betyError to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setBetyError(final double betyError) {
		this.betyError = betyError;
		return this;
	}

	/**
	 * @param dxMeas
	 *            the dxMeas to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setDxMeas(final double dxMeas) {
		this.dxMeas = dxMeas;
		return this;
	}

	/**
	 * @param dxError
	 *            the dxError to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setDxError(final double dxError) {
		this.dxError = dxError;
		return this;
	}

	/**
	 * @param dyMeas
	 *            the dyMeas to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setDyMeas(final double dyMeas) {
		this.dyMeas = dyMeas;
		return this;
	}

	/**
	 * @param dyError
	 *            the dyError to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setDyError(final double dyError) {
		this.dyError = dyError;
		return this;
	}

	/**
	 * @param muxMeas
	 *            the muxMeas to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setMuxMeas(final double muxMeas) {
		this.muxMeas = muxMeas;
		return this;
	}

	/**
	 * @param muxError
	 *            the muxError to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setMuxError(final double muxError) {
		this.muxError = muxError;
		return this;
	}

	/**
	 * @param muyMeas
	 *            the muyMeas to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setMuyMeas(final double muyMeas) {
		this.muyMeas = muyMeas;
		return this;
	}

	/**
	 * @param muyError
	 *            the muyError to set
	 * @return builder
	 */
	public final MeasuredTwissBuilder setMuyError(final double muyError) {
		this.muyError = muyError;
		return this;
	}

	/**
	 * Returns specified MeasuredTwiss.
	 * 
	 * @return requested MeasuredTwiss
	 */
	public final MeasuredTwiss build() {
		// Argument order is positional and all values are doubles, so swapping a measured value
		// with its error would compile silently; keep the meas, error pairing in x then y order.
		return new MeasuredTwissImpl(twiss, energy, timestamp, alfxMeas,
				alfxError, alfyMeas, alfyError, betxMeas, betxError, betyMeas,
				betyError, dxMeas, dxError, dyMeas, dyError, muxMeas, muxError,
				muyMeas, muyError);
	}
}
