/*
 * Holds one request for a demonstrative report: its generation status, the provider, the reported
 * period, the report type, when it was asked, the folder of the report templates, the PDF and XML
 * files produced and a protocol number. Values are set only through the full constructor and then
 * only read through getters, since the class has no setters. It is Serializable, so a whole
 * request can be written out and read back as one object.
 */
package com.melratro.foundationws.tissws.demonstrative;

import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.report.common.EnumReports;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/** A demonstrative asked for: what was asked, when, and the files it is written to. */
public class ProcessData implements Serializable
{
    /**
     * Fixed serial form version; a field change that breaks the serial form needs a new value, or
     * data written earlier fails to read back.
     */
    private static final long serialVersionUID = 1L;

    private StatusDemonstrative status;

    private ProviderConfiguration providerConfiguration;

    /**
     * Start of the reported period; the class does not compare it with finalPeriod.
     */
    private Date initialPeriod;

    private Date finalPeriod;

    private EnumReports reportType;

    private Date processSolicitationDate;

    /** The folder of the reports (NAME.jrxml). */
    private String jasperFileAddress;

    /**
     * Both output files stay null unless the full constructor is given them.
     */
    private File pdfFile;

    private File xmlFile;

    private String protocolNumber;

    /**
     * Leaves every field null, and with no setters they stay null.
     */
    public ProcessData()
    {
    }

    /**
     * Stores each argument as given, with no checks and no copies, so a Date passed in and later
     * changed by the caller changes here too.
     */
    public ProcessData(StatusDemonstrative status, ProviderConfiguration providerConfiguration, Date initialPeriod, Date finalPeriod,
        EnumReports reportType, Date processSolicitationDate, String jasperFileAddress, File pdfFile, File xmlFile, String protocolNumber)
    {
        this.status = status;
        this.providerConfiguration = providerConfiguration;
        this.initialPeriod = initialPeriod;
        this.finalPeriod = finalPeriod;
        this.reportType = reportType;
        this.processSolicitationDate = processSolicitationDate;
        this.jasperFileAddress = jasperFileAddress;
        this.pdfFile = pdfFile;
        this.xmlFile = xmlFile;
        this.protocolNumber = protocolNumber;
    }

    public StatusDemonstrative getStatus()
    {
        return status;
    }

    public ProviderConfiguration getProviderConfiguration()
    {
        return providerConfiguration;
    }

    public Date getInitialPeriod()
    {
        return initialPeriod;
    }

    public Date getFinalPeriod()
    {
        return finalPeriod;
    }

    public EnumReports getReportType()
    {
        return reportType;
    }

    public Date getProcessSolicitationDate()
    {
        return processSolicitationDate;
    }

    public String getJasperFileAddress()
    {
        return jasperFileAddress;
    }

    public File getPdfFile()
    {
        return pdfFile;
    }

    public File getXmlFile()
    {
        return xmlFile;
    }

    public String getProtocolNumber()
    {
        return protocolNumber;
    }
}
