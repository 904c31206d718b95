package com.melratro.foundationws.tissws;

import com.melratro.foundationws.tissws.demonstrative.ProcessData;
import com.melratro.foundationws.tissws.exception.TissException;
import com.melratro.foundationws.tissws.messages.TISSMessage;
import com.melratro.saude.report.common.EnumReports;
import com.melratro.saude.tiss.TISSVersion;

import java.io.StringWriter;
import java.security.Principal;

import javax.ejb.Local;

/**
 * Sends a provider's TISS message to the operator: checks its version, schema, hash, recipient (the operator
 * of tiss.ini) and sender (a provider of the portal, the user's own), keeps request and reply in the
 * transmission log and answers with the operator's reply. A refused message is logged and comes back as the
 * fault of its version.
 */
@Local
public interface TISSCommunication
{
    /** A v20201 MensagemTISS (2.02.01); the reply is a v20201 MensagemTISS. */
    Object processMessageV20201(Object message, LogContext context) throws br.gov.ans.tissnet.ws.v20201.DestinatarioInvalido,
        br.gov.ans.tissnet.ws.v20201.HashInvalido, br.gov.ans.tissnet.ws.v20201.RemetenteInvalido,
        br.gov.ans.tissnet.ws.v20201.VersaoInvalida, br.gov.ans.tissnet.ws.v20201.MensagemTISSInesperada,
        br.gov.ans.tissnet.ws.v20201.SintaxeTISSInvalida;

    /** A v20202 MensagemTISS (2.02.02); the reply is a v20202 MensagemTISS. */
    Object processMessageV20202(Object message, LogContext context) throws br.gov.ans.tissnet.ws.v20202.DestinatarioInvalido,
        br.gov.ans.tissnet.ws.v20202.HashInvalido, br.gov.ans.tissnet.ws.v20202.RemetenteInvalido,
        br.gov.ans.tissnet.ws.v20202.VersaoInvalida, br.gov.ans.tissnet.ws.v20202.MensagemTISSInesperada,
        br.gov.ans.tissnet.ws.v20202.SintaxeTISSInvalida;

    /** A v20203 MensagemTISS (2.02.03); the reply is a v20203 MensagemTISS. */
    Object processMessageV20203(Object message, LogContext context) throws br.gov.ans.tissnet.ws.v20203.DestinatarioInvalido,
        br.gov.ans.tissnet.ws.v20203.HashInvalido, br.gov.ans.tissnet.ws.v20203.RemetenteInvalido,
        br.gov.ans.tissnet.ws.v20203.VersaoInvalida, br.gov.ans.tissnet.ws.v20203.MensagemTISSInesperada,
        br.gov.ans.tissnet.ws.v20203.SintaxeTISSInvalida;

    /** A v30201 MensagemTISS of version 3.02.00; the reply is a v30201 MensagemTISS; faults as in 2.02.03. */
    Object processMessagev30200(Object message, LogContext context, String periodoFat)
        throws br.gov.ans.tissnet.ws.v20203.DestinatarioInvalido, br.gov.ans.tissnet.ws.v20203.HashInvalido,
        br.gov.ans.tissnet.ws.v20203.RemetenteInvalido, br.gov.ans.tissnet.ws.v20203.VersaoInvalida,
        br.gov.ans.tissnet.ws.v20203.MensagemTISSInesperada, br.gov.ans.tissnet.ws.v20203.SintaxeTISSInvalida;

    /** A MensagemTISS of any version, or a File that holds one; a fault is a TissException with its reason. */
    TISSMessage<?> processMessage(Object message, LogContext context, String periodoFat) throws TissException;

    /**
     * The XML of a message of version versaoPadrao; the reply is its XML, a fault that of the version (a
     * TissException for a version without faults).
     */
    Object processMessage(String xml, String versaoPadrao, LogContext context, String periodoFat) throws Exception;

    /** Indexes a transmission kept in the log for the log screens, as each new one is indexed (release 1.5.4 migration). */
    void index(TISSCommunicationLog log);

    /**
     * Asks the operator, in the background, for the demonstrative of the request xml and writes it, as XML and
     * as the PDF of report, into the files of process (or the reason it failed beside the PDF, as .txt).
     */
    void createGenerateDemonstrativeMessage(StringWriter xml, Principal principal, TISSVersion version, EnumReports report,
        ProcessData process) throws Exception;
}
