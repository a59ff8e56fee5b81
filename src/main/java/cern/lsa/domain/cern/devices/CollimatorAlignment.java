package cern.lsa.domain.cern.devices;

import cern.lsa.domain.commons.IdentifiedEntity;

import java.util.Date;

/**
 * Represents a LHC Collimator alignment.
 */
public interface CollimatorAlignment extends IdentifiedEntity {

    String getCollimatorName();

    String getBeamModeCategory();

    String getOpticName();

    /**
     * java.util.Date is mutable, so holding on to the returned value may not be isolated from
     * later changes.
     */
    Date getAlignmentTime();

    /**
     * Alignment of left jaw, in mm
     *
     * @return position of left jaw, in mm
     */
    float getLeftJawPos();

    /**
     * Alignment of right jaw, in mm
     *
     * @return position of right jaw, in mm
     */
    float getRightJawPos();

    /**
     * Alignment of left pick-up in Tcp jaw, in mm
     *
     * @return position of left TcpJaw, in mm
     */
    float getTcp1LeftPos();

    /**
     * Alignment of right pick-up in Tcp jaw, in mm
     *
     * @return position of right TcpJaw, in mm
     */
    float getTcp1RightPos();

    /**
     * Alignment of left pick-up in Tcp jaw, in mm
     *
     * @return position of left TcpJaw, in mm
     */
    float getTcp2LeftPos();

    /**
     * Alignment of right pick-up in Tcp jaw, in mm
     *
     * @return position of right TcpJaw, in mm
     */
    float getTcp2RightPos();
}
