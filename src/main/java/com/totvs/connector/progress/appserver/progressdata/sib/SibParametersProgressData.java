/*
 * A mutable, serializable bean of the generation filters. Each field has a plain getter and setter
 * with no checks, so every flag starts false and every range bound starts null. The fields come in
 * groups: plan-type flags, payment-type flags, one flag per movement type, and begin/end pairs
 * bounding the codes.
 */
package com.totvs.connector.progress.appserver.progressdata.sib;

import java.io.Serializable;
import java.util.Date;

/**
 * The filters of a SIB batch generation, sent to the background job and on to the ERP (GPS) on the Progress
 * AppServer: end date of the movements, plan type, payment types, movement types and the code ranges.
 */
public class SibParametersProgressData implements Serializable
{
    /**
     * Serialization compares this number, so it stays 1L across field changes unless it is changed
     * by hand.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the getter and setter pass the same Date instance through without copying
     * it.
     */
    private Date endDate;
    /**
     * The three plan flags are independent booleans, so setting planAll does not change planReg or
     * planNReg, and any combination can be sent.
     */
    private boolean planReg;
    private boolean planNReg;
    private boolean planAll;
    /**
     * The payment flags are independent too; all three start false and each is set separately.
     */
    private boolean paymentCO;
    private boolean paymentMix;
    private boolean paymentPre;
    /**
     * One flag for each movement code listed in SibBeneficiaryProgressData (ALT, CAN, INC, REA,
     * RET); all start false.
     */
    private boolean movimentALT;
    private boolean movimentCAN;
    private boolean movimentINC;
    private boolean movimentREA;
    private boolean movimentRET;
    /**
     * The ANS plan code range as boxed Integers. Nothing here checks that begin is not above end
     * or that both bounds are set.
     */
    private Integer beginANSPlanCode;
    private Integer endANSPlanCode;
    /**
     * Unlike the ANS codes, the operator plan codes are kept as text, so any comparison made on
     * them as strings is textual, and "10" comes before "9".
     */
    private String beginOperatorPlanCode;
    private String endOperatorPlanCode;
    /**
     * Ini/Fin bound pairs for modality, contractor, proposal, contract and user, each a boxed
     * Integer that stays null until set.
     */
    private Integer modalityIni;
    private Integer modalityFin;
    private Integer contractorIni;
    private Integer contractorFin;
    private Integer propostIni;
    private Integer propostFin;
    private Integer contractIni;
    private Integer contractFin;
    private Integer userIni;
    private Integer userFin;
    /**
     * An Integer code with no range check here; null until set.
     */
    private Integer reportTypeFailures;

    public Date getEndDate()
    {
        return endDate;
    }

    public void setEndDate(Date endDate)
    {
        // Stores the caller's Date reference, so later changes to that object show here.
        this.endDate = endDate;
    }

    public boolean isPlanReg()
    {
        return planReg;
    }

    public void setPlanReg(boolean planReg)
    {
        this.planReg = planReg;
    }

    public boolean isPlanNReg()
    {
        return planNReg;
    }

    public void setPlanNReg(boolean planNReg)
    {
        this.planNReg = planNReg;
    }

    public boolean isPlanAll()
    {
        return planAll;
    }

    public void setPlanAll(boolean planAll)
    {
        // Only this flag changes; the other plan flags keep their values.
        this.planAll = planAll;
    }

    public boolean isPaymentCO()
    {
        return paymentCO;
    }

    public void setPaymentCO(boolean paymentCO)
    {
        this.paymentCO = paymentCO;
    }

    public boolean isPaymentMix()
    {
        return paymentMix;
    }

    public void setPaymentMix(boolean paymentMix)
    {
        this.paymentMix = paymentMix;
    }

    public boolean isPaymentPre()
    {
        return paymentPre;
    }

    public void setPaymentPre(boolean paymentPre)
    {
        this.paymentPre = paymentPre;
    }

    public boolean isMovimentALT()
    {
        return movimentALT;
    }

    public void setMovimentALT(boolean movimentALT)
    {
        this.movimentALT = movimentALT;
    }

    public boolean isMovimentCAN()
    {
        return movimentCAN;
    }

    public void setMovimentCAN(boolean movimentCAN)
    {
        this.movimentCAN = movimentCAN;
    }

    public boolean isMovimentINC()
    {
        return movimentINC;
    }

    public void setMovimentINC(boolean movimentINC)
    {
        this.movimentINC = movimentINC;
    }

    public boolean isMovimentREA()
    {
        return movimentREA;
    }

    public void setMovimentREA(boolean movimentREA)
    {
        this.movimentREA = movimentREA;
    }

    public boolean isMovimentRET()
    {
        return movimentRET;
    }

    public void setMovimentRET(boolean movimentRET)
    {
        this.movimentRET = movimentRET;
    }

    public Integer getBeginANSPlanCode()
    {
        return beginANSPlanCode;
    }

    public void setBeginANSPlanCode(Integer beginANSPlanCode)
    {
        // The begin bound is written on its own; its end is neither checked nor adjusted.
        this.beginANSPlanCode = beginANSPlanCode;
    }

    public Integer getEndANSPlanCode()
    {
        return endANSPlanCode;
    }

    public void setEndANSPlanCode(Integer endANSPlanCode)
    {
        this.endANSPlanCode = endANSPlanCode;
    }

    public String getBeginOperatorPlanCode()
    {
        return beginOperatorPlanCode;
    }

    public void setBeginOperatorPlanCode(String beginOperatorPlanCode)
    {
        this.beginOperatorPlanCode = beginOperatorPlanCode;
    }

    public String getEndOperatorPlanCode()
    {
        return endOperatorPlanCode;
    }

    public void setEndOperatorPlanCode(String endOperatorPlanCode)
    {
        this.endOperatorPlanCode = endOperatorPlanCode;
    }

    public Integer getModalityIni()
    {
        return modalityIni;
    }

    public void setModalityIni(Integer modalityIni)
    {
        this.modalityIni = modalityIni;
    }

    public Integer getModalityFin()
    {
        return modalityFin;
    }

    public void setModalityFin(Integer modalityFin)
    {
        this.modalityFin = modalityFin;
    }

    public Integer getContractorIni()
    {
        return contractorIni;
    }

    public void setContractorIni(Integer contractorIni)
    {
        this.contractorIni = contractorIni;
    }

    public Integer getContractorFin()
    {
        return contractorFin;
    }

    public void setContractorFin(Integer contractorFin)
    {
        this.contractorFin = contractorFin;
    }

    public Integer getPropostIni()
    {
        return propostIni;
    }

    public void setPropostIni(Integer propostIni)
    {
        this.propostIni = propostIni;
    }

    public Integer getPropostFin()
    {
        return propostFin;
    }

    public void setPropostFin(Integer propostFin)
    {
        this.propostFin = propostFin;
    }

    public Integer getContractIni()
    {
        return contractIni;
    }

    public void setContractIni(Integer contractIni)
    {
        this.contractIni = contractIni;
    }

    public Integer getContractFin()
    {
        return contractFin;
    }

    public void setContractFin(Integer contractFin)
    {
        this.contractFin = contractFin;
    }

    public Integer getUserIni()
    {
        return userIni;
    }

    public void setUserIni(Integer userIni)
    {
        this.userIni = userIni;
    }

    public Integer getUserFin()
    {
        return userFin;
    }

    public void setUserFin(Integer userFin)
    {
        this.userFin = userFin;
    }

    public Integer getReportTypeFailures()
    {
        return reportTypeFailures;
    }

    public void setReportTypeFailures(Integer reportTypeFailures)
    {
        // Taken as given; no check on the value or on null.
        this.reportTypeFailures = reportTypeFailures;
    }
}
