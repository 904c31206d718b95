package com.melratro.foundationws.tissws;

import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.tiss.TISSVersion;
import com.totvs.saude.mbean.util.ServiceLocator;

import java.io.ByteArrayInputStream;

import org.apache.shale.test.mock.MockPrincipal;

/** The providers, users and messages of the TISS backend tests, and the backend as the screens reach it. */
public final class Tiss
{
    /** A clinic known by its code at the operator, a hospital by its CNPJ; each with a user of its own. */
    public static final String CLINIC = "8801", HOSPITAL = "55444333000122";

    private static boolean ready;

    private Tiss()
    {
    }

    public static synchronized void start() throws Exception
    {
        Backend.start();
        if (!ready)
        {
            for (String[] provider : new String[][] {{"clinica", "CLINICA EXEMPLO", CLINIC, "INSURANCECOMPANY"},
                {"hospital", "HOSPITAL SANTA CLARA", HOSPITAL, "COMPANYFEDERALID"}})
            {
                Backend.sql("INSERT INTO PROVIDER_CONFIGURATION (NAME, IDENTITY, IDENTITY_TYPE, LOCKED) VALUES (?, ?, ?, 'ACTIVE')", provider[1],
                    provider[2], provider[3]);
                Backend.sql("INSERT INTO SYSTEMUSER (NAME, PASSWORD, PASSWORD_CHANGED, LOCKED, SINCE, FAILED_ATTEMPTS, PROVIDER_CONFIGURATION_ID)"
                    + " SELECT ?, 'x', 1, FALSE, CURRENT_TIMESTAMP, 0, ID FROM PROVIDER_CONFIGURATION WHERE IDENTITY = ?", provider[0], provider[2]);
            }
            ready = true;
        }
    }

    public static TISSCommunication communication() throws Exception
    {
        return (TISSCommunication) ServiceLocator.getInstance().getService("ejb3/TISSCommunicationEJB");
    }

    /** The context of user's messages, as SendMessageTISS makes it (Upload's differs only in its source). */
    public static LogContext context(String user)
    {
        return new LogContext(new MockPrincipal(user), LogContext.LogSource.EJB_SERVICE, false, false);
    }

    /**
     * A message of version from provider (CLINIC by code, else by CNPJ) to the operator 123456 with its right hash:
     * the transaction type and the content of prestadorParaOperadora.
     */
    public static String message(TISSVersion version, String provider, String type, String body) throws Exception
    {
        boolean v3 = version.compareTo(TISSVersion.VERSION_3_02_00) >= 0;
        String id = "<ans:" + (provider.equals(CLINIC) ? "codigoPrestadorNaOperadora" : "CNPJ") + ">" + provider + "</ans:"
            + (provider.equals(CLINIC) ? "codigoPrestadorNaOperadora" : "CNPJ") + ">";
        String tag = version.compareTo(TISSVersion.VERSION_3_03_00) >= 0 ? "Padrao" : "versaoPadrao";
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ans:mensagemTISS xmlns:ans=\"http://www.ans.gov.br/padroes/tiss/schemas\">"
            + "<ans:cabecalho><ans:identificacaoTransacao><ans:tipoTransacao>" + type + "</ans:tipoTransacao>"
            + "<ans:sequencialTransacao>" + (System.nanoTime() % 100000000) + "</ans:sequencialTransacao>"
            + "<ans:dataRegistroTransacao>2024-05-02</ans:dataRegistroTransacao><ans:horaRegistroTransacao>10:15:00</ans:horaRegistroTransacao>"
            + "</ans:identificacaoTransacao><ans:origem><ans:" + (v3 ? "identificacaoPrestador" : "codigoPrestadorNaOperadora") + ">" + id
            + "</ans:" + (v3 ? "identificacaoPrestador" : "codigoPrestadorNaOperadora") + "></ans:origem><ans:destino><ans:registroANS>123456"
            + "</ans:registroANS></ans:destino><ans:" + tag + ">" + version + "</ans:" + tag + "></ans:cabecalho><ans:prestadorParaOperadora>"
            + body + "</ans:prestadorParaOperadora><ans:epilogo><ans:hash>0</ans:hash></ans:epilogo></ans:mensagemTISS>";
        return signed(xml);
    }

    /** xml with the hash of its content in the epilogue. */
    public static String signed(String xml) throws Exception
    {
        return xml.replaceFirst("<ans:hash>[^<]*</ans:hash>", "<ans:hash>" + HashCalculator.calculateHash(new ByteArrayInputStream(
            xml.getBytes("UTF-8")), "ans:hash") + "</ans:hash>");
    }

    /** The eligibility check of card, as 2.x (elements of ctBeneficiario) or 3.x writes it. */
    static String eligibility(TISSVersion version, String card)
    {
        return version.compareTo(TISSVersion.VERSION_3_02_00) >= 0
            ? "<ans:verificaElegibilidade><ans:numeroCarteira>" + card + "</ans:numeroCarteira></ans:verificaElegibilidade>"
            : "<ans:verificaElegibilidade><ans:dadosBeneficiario><ans:numeroCarteira>" + card + "</ans:numeroCarteira></ans:dadosBeneficiario>"
                + "</ans:verificaElegibilidade>";
    }

    /** A lot of SP/SADT guides, each given as guide number, card, then code, quantity, value of each procedure. */
    public static String lot(String number, String[]... guides)
    {
        StringBuilder xml = new StringBuilder("<ans:loteGuias><ans:numeroLote>" + number + "</ans:numeroLote><ans:guiasTISS>");
        for (String[] guide : guides)
        {
            xml.append("<ans:guiaSP-SADT><ans:numeroGuiaPrestador>").append(guide[0]).append("</ans:numeroGuiaPrestador><ans:numeroCarteira>")
                .append(guide[1]).append("</ans:numeroCarteira>");
            for (int i = 2; i < guide.length; i += 3)
            {
                xml.append("<ans:procedimentoExecutado><ans:codigoProcedimento>").append(guide[i]).append("</ans:codigoProcedimento>")
                    .append("<ans:quantidadeExecutada>").append(guide[i + 1]).append("</ans:quantidadeExecutada><ans:valorTotal>")
                    .append(guide[i + 2]).append("</ans:valorTotal></ans:procedimentoExecutado>");
            }
            xml.append("</ans:guiaSP-SADT>");
        }
        return xml.append("</ans:guiasTISS></ans:loteGuias>").toString();
    }
}
