/*
 * Listens on DemonstrativeQueue and turns one MapMessage into a demonstrative report. It sends the
 * request XML through TISSCommunication on behalf of the named user and writes the reply to
 * xmlFile. It then builds one report row per guide from XPath queries on the reply and fills the
 * Jasper template into the PDF path. Any exception instead writes the PDF path plus ".txt", which
 * DemonstrativeController reads as the ERROR status.
 */
package com.melratro.foundationws.tissws.demonstrative;

import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.LogContext;
import com.melratro.foundationws.tissws.TISSCommunication;
import com.melratro.saude.report.common.EnumReports;
import com.melratro.saude.util.JasperUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJB;
import javax.ejb.MessageDriven;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * The background generation of a demonstrative: sends the request to the operator, writes its reply as the XML
 * and, from it, the PDF of the report; a failure is written beside the PDF as .txt.
 */
@MessageDriven(activationConfig = {@ActivationConfigProperty(propertyName = "destinationType", propertyValue = "javax.jms.Queue"),
    @ActivationConfigProperty(propertyName = "destination", propertyValue = "DemonstrativeQueue")})
public class DemonstrativeMDB implements MessageListener
{
    // The text of each of these guide elements is copied unchanged, keyed by its element name.
    private static final String[] FIELDS = {"numeroProtocolo", "numeroLote", "dataRecebimento", "numeroGuiaPrestador", "numeroCarteira"};

    // Amounts are parsed as BigDecimal; text that is not a number throws and ends in the .txt
    // file.
    private static final String[] VALUES = {"valorProcessadoGuia", "valorLiberadoGuia", "valorGlosaGuia"};

    @EJB
    private TISSCommunication tissCommunication;

    public void onMessage(Message message)
    {
        MapMessage request = (MapMessage) message;
        File pdf = null;
        try
        {
            // The PDF path is read first so that the catch block can place the failure file beside
            // it.
            pdf = new File(request.getString("pdf"));
            final String user = request.getString("user");
            // This minimal Principal carries only the requesting user's name into the LogContext.
            Principal principal = new Principal()
            {
                public String getName()
                {
                    return user;
                }
            };
            String reply = (String) tissCommunication.processMessage(request.getString("xml"), request.getString("version"),
                new LogContext(principal, LogContext.LogSource.EJB_SERVICE, false, false), null);
            // The XML is written before the report is built, so a later failure still leaves
            // NAME.xml on disk beside the .txt file.
            Files.write(new File(request.getString("xmlFile")).toPath(), reply.getBytes(StandardCharsets.UTF_8));
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            String guide = "//ans:demonstrativoRetorno/ans:guia";
            // XPath positions start at 1, so three guides are read as guia[1] through guia[3].
            int count = JaxbUtil.applyExpression(reply, guide).size();
            for (int i = 1; i <= count; i++)
            {
                Map<String, Object> row = new HashMap<String, Object>();
                for (String field : FIELDS)
                {
                    // The first match is taken, so each field must appear in every guide; a
                    // missing field throws and the report fails.
                    row.put(field, JaxbUtil.applyExpression(reply, guide + "[" + i + "]/ans:" + field).get(0));
                }
                for (String value : VALUES)
                {
                    row.put(value, new BigDecimal(JaxbUtil.applyExpression(reply, guide + "[" + i + "]/ans:" + value).get(0)));
                }
                List<String> codes = JaxbUtil.applyExpression(reply, guide + "[" + i + "]/ans:motivoGlosa/ans:codigoGlosa");
                List<String> descriptions = JaxbUtil.applyExpression(reply, guide + "[" + i + "]/ans:motivoGlosa/ans:descricaoGlosa");
                StringBuilder reasons = new StringBuilder();
                for (int j = 0; j < codes.size(); j++)
                {
                    // Codes and descriptions are paired by position: codes 1001 and 1002 give
                    // "1001 - first description; 1002 - second description".
                    reasons.append(j == 0 ? "" : "; ").append(codes.get(j)).append(" - ").append(descriptions.get(j));
                }
                row.put("glosas", reasons.toString());
                rows.add(row);
            }
            Map<String, Object> parameters = new HashMap<String, Object>();
            EnumReports report = EnumReports.valueOf(request.getString("report"));
            parameters.put("TITULO", report.getDescription());
            parameters.put("PRESTADOR", JaxbUtil.applyExpression(reply, "//ans:demonstrativoRetorno/ans:nomeContratado").get(0));
            parameters.put("PERIODO", request.getString("period"));
            // The template is read from the jasper directory as REPORT.jasper, named after the
            // enum constant.
            Files.write(pdf.toPath(), JasperUtil.generateByteReport(rows, parameters, request.getString("jasper") + "/" + report.name() + ".jasper"));
        }
        catch (Exception e)
        {
            try
            {
                // With no PDF written, this file makes the request show as ERROR with this
                // message.
                Files.write(new File(pdf.getPath() + ".txt").toPath(),
                    ("Não foi possível gerar o demonstrativo: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            }
            catch (IOException | RuntimeException f)
            {
                // If even the failure file cannot be written, the error is rethrown unchecked to
                // the container.
                throw new IllegalStateException(f);
            }
        }
    }
}
