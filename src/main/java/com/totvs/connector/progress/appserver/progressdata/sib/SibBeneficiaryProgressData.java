/*
 * Holds one movement as an immutable, serializable value. All six fields are set once in the
 * constructor and are only read back through getters.
 */
package com.totvs.connector.progress.appserver.progressdata.sib;

import java.io.Serializable;
import java.util.Date;

/** One beneficiary movement the ERP answers for the SIB: INC, RET, REA, CAN or ALT. */
public class SibBeneficiaryProgressData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String movement;

    private final String beneficiaryCode;

    private final String name;

    private final Integer ansPlanCode;

    private final String operatorPlanCode;

    private final Date movementDate;

    public SibBeneficiaryProgressData(String movement, String beneficiaryCode, String name, Integer ansPlanCode,
        String operatorPlanCode, Date movementDate)
    {
        // Stored as passed, nulls included; nothing here checks the movement code against the five
        // listed.
        this.movement = movement;
        this.beneficiaryCode = beneficiaryCode;
        this.name = name;
        this.ansPlanCode = ansPlanCode;
        this.operatorPlanCode = operatorPlanCode;
        this.movementDate = movementDate;
    }

    public String getMovement()
    {
        return movement;
    }

    public String getBeneficiaryCode()
    {
        return beneficiaryCode;
    }

    public String getName()
    {
        return name;
    }

    public Integer getAnsPlanCode()
    {
        return ansPlanCode;
    }

    public String getOperatorPlanCode()
    {
        return operatorPlanCode;
    }

    public Date getMovementDate()
    {
        // Returns the stored Date itself, and since Date is mutable, a caller that changes it
        // changes this object too.
        return movementDate;
    }
}
