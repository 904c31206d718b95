package com.melratro.saude.util;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

/** The PDF of a JasperReports report over a list of rows (beans, or maps by field name). */
public final class JasperUtil
{
    /** The reports compiled from their .jrxml, by path. */
    private static final Map<String, JasperReport> COMPILED = new ConcurrentHashMap<String, JasperReport>();

    private JasperUtil()
    {
    }

    /**
     * The PDF of the report jasperFile (NAME.jasper, or else NAME.jrxml beside it, compiled at its first use)
     * filled with rows and the parameters (may be null).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static byte[] generateByteReport(List<?> rows, Map<String, Object> parameters, String jasperFile) throws Exception
    {
        JasperReport report;
        if (new File(jasperFile).exists())
        {
            report = (JasperReport) JRLoader.loadObjectFromFile(jasperFile);
        }
        else
        {
            String jrxml = jasperFile.replaceAll("\\.jasper$", ".jrxml");
            report = COMPILED.get(jrxml);
            if (report == null)
            {
                report = JasperCompileManager.compileReport(jrxml);
                COMPILED.put(jrxml, report);
            }
        }
        boolean maps = !rows.isEmpty() && rows.get(0) instanceof Map;
        return JasperExportManager.exportReportToPdf(JasperFillManager.fillReport(report, parameters,
            maps ? new JRMapCollectionDataSource((Collection) rows) : new JRBeanCollectionDataSource(rows)));
    }
}
