/*
 * Carries one recorded collimator alignment as a mutable bean. It stores which collimator, beam
 * mode category and optic the alignment belongs to, and when it was taken. It also stores the left
 * and right jaw positions, plus left and right positions for tcp1 and tcp2. Identity handling
 * comes from the AbstractIdentifiedEntity base, and this class adds only the plain fields, their
 * accessors and a toString that lists them.
 */
package cern.lsa.domain.cern.devices.spi;

import cern.lsa.domain.cern.devices.CollimatorAlignment;
import cern.lsa.domain.commons.spi.AbstractIdentifiedEntity;

import java.util.Date;

public class CollimatorAlignmentImpl extends AbstractIdentifiedEntity<CollimatorAlignment> implements CollimatorAlignment {

    private static final long serialVersionUID = 1L;

    private String collimatorName;

    private String beamModeCategory;

    private String opticName;

    /**
     * The Date is stored and returned as the same object, so a caller that mutates it also changes
     * this alignment.
     */
    private Date alignmentTime;

    /**
     * All six positions default to 0.0 until set, so an unset position reads the same as a
     * measured zero.
     */
    private float leftJawPos;

    private float rightJawPos;

    private float tcp1LeftPos;

    private float tcp1RightPos;

    private float tcp2LeftPos;

    private float tcp2RightPos;

    @Override
    public String getCollimatorName() {
        return collimatorName;
    }

    @Override
    public String getBeamModeCategory() {
        return beamModeCategory;
    }

    @Override
    public String getOpticName() {
        return opticName;
    }

    @Override
    public Date getAlignmentTime() {
        return alignmentTime;
    }

    @Override
    public float getLeftJawPos() {
        return leftJawPos;
    }

    @Override
    public float getRightJawPos() {
        return rightJawPos;
    }

    @Override
    public float getTcp1LeftPos() {
        return tcp1LeftPos;
    }

    @Override
    public float getTcp1RightPos() {
        return tcp1RightPos;
    }

    @Override
    public float getTcp2LeftPos() {
        return tcp2LeftPos;
    }

    @Override
    public float getTcp2RightPos() {
        return tcp2RightPos;
    }

    public void setCollimatorName(String collimatorName) {
        this.collimatorName = collimatorName;
    }

    public void setBeamModeCategory(String beamModeCategory) {
        this.beamModeCategory = beamModeCategory;
    }

    public void setOpticName(String opticName) {
        this.opticName = opticName;
    }

    public void setAlignmentTime(Date alignmentTime) {
        this.alignmentTime = alignmentTime;
    }

    public void setLeftJawPos(float leftJawPos) {
        this.leftJawPos = leftJawPos;
    }

    public void setRightJawPos(float rightJawPos) {
        this.rightJawPos = rightJawPos;
    }

    public void setTcp1LeftPos(float tcp1LeftPos) {
        this.tcp1LeftPos = tcp1LeftPos;
    }

    public void setTcp1RightPos(float tcp1RightPos) {
        this.tcp1RightPos = tcp1RightPos;
    }

    public void setTcp2LeftPos(float tcp2LeftPos) {
        this.tcp2LeftPos = tcp2LeftPos;
    }

    public void setTcp2RightPos(float tcp2RightPos) {
        this.tcp2RightPos = tcp2RightPos;
    }

    @Override
    public String toString() {
        // Lists every field declared here, printing null for unset strings or time. The time uses
        // Date's own toString, and nothing from the base class is printed.
        return "CollimatorAlignmentImpl [collimatorName=" + collimatorName + ", beamModeCategory=" + beamModeCategory
                + ", opticName=" + opticName + ", alignmentTime=" + alignmentTime
                + ", leftJawPos=" + leftJawPos + ", rightJawPos=" + rightJawPos
                + ", tcp1LeftPos=" + tcp1LeftPos + ", tcp1RightPos=" + tcp1RightPos
                + ", tcp2LeftPos=" + tcp2LeftPos + ", tcp2RightPos=" + tcp2RightPos + "]";
    }

}
