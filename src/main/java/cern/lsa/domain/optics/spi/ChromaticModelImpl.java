/*
 * Mutable bean carrying a named set of sixteen doubles, many of them paired as H and V values,
 * each with its own getter and setter. Nothing is derived or checked: every getter returns exactly
 * what the matching setter stored, and any field never set reads as 0.0. The name handling comes
 * from AbstractNamedSerializable.
 */
package cern.lsa.domain.optics.spi;

import cern.accsoft.commons.util.AbstractNamedSerializable;
import cern.lsa.domain.optics.ChromaticModel;

public class ChromaticModelImpl extends AbstractNamedSerializable<ChromaticModel> implements ChromaticModel {

    /** Serial version uid */
    private static final long serialVersionUID = 1L;

    /**
     * These are the H and V lattice chroma values; each is set independently of every other field.
     */
    private double latticeChromaH;
    private double latticeChromaV;

    /**
     * In code, these ten values have no relation to one another; setting one leaves the rest
     * unchanged.
     */
    private double bsrem;
    private double bsedd;
    private double chrem;
    private double chedd;
    private double cvrem;
    private double cvedd;
    private double chcon;
    private double cvcon;
    /**
     * alphaH, betaH and gammaH are stored separately, and gammaH is not computed from the other
     * two. Any relation a caller expects between them is up to the caller to keep.
     */
    private double alphaH;
    private double betaH;
    private double gammaH;
    /**
     * The V triple follows the same rule as the H one: three independent setters and no
     * cross-check.
     */
    private double alphaV;
    private double betaV;
    private double gammaV;

    public double getLatticeChromaH() {
        return latticeChromaH;
    }

    public double getBsedd() {
        return bsedd;
    }

    public double getBsrem() {
        return bsrem;
    }

    public double getChcon() {
        return chcon;
    }

    public double getChedd() {
        return chedd;
    }

    public double getChrem() {
        return chrem;
    }

    public double getCvcon() {
        return cvcon;
    }

    public double getCvedd() {
        return cvedd;
    }

    public double getCvrem() {
        return cvrem;
    }

    public double getLatticeChromaV() {
        return latticeChromaV;
    }

    public double getAlphaH() {
        return alphaH;
    }

    public double getBetaH() {
        return betaH;
    }

    public double getGammaH() {
        return gammaH;
    }

    public double getAlphaV() {
        return alphaV;
    }

    public double getBetaV() {
        return betaV;
    }

    public double getGammaV() {
        return gammaV;
    }

    public void setBsedd(double bsedd) {
        this.bsedd = bsedd;
    }

    public void setBsrem(double bsrem) {
        this.bsrem = bsrem;
    }

    public void setChcon(double chcon) {
        this.chcon = chcon;
    }

    public void setChedd(double chedd) {
        this.chedd = chedd;
    }

    public void setChrem(double chrem) {
        this.chrem = chrem;
    }

    public void setCvcon(double cvcon) {
        this.cvcon = cvcon;
    }

    public void setCvrem(double cvrem) {
        this.cvrem = cvrem;
    }

    public void setAlphaH(double alphaH) {
        this.alphaH = alphaH;
    }

    public void setAlphaV(double alphaV) {
        this.alphaV = alphaV;
    }

    public void setBetaH(double betaH) {
        this.betaH = betaH;
    }

    public void setBetaV(double betaV) {
        this.betaV = betaV;
    }

    public void setGammaH(double gammaH) {
        this.gammaH = gammaH;
    }

    public void setGammaV(double gammaV) {
        this.gammaV = gammaV;
    }

    public void setLatticeChromaH(double latticeChromaH) {
        this.latticeChromaH = latticeChromaH;
    }

    public void setLatticeChromaV(double latticeChromaV) {
        this.latticeChromaV = latticeChromaV;
    }

    public void setCvedd(double cvedd) {
        // Like every other setter here, this one does no validation and accepts NaN or infinity.
        this.cvedd = cvedd;
    }

}
