/*
 * Answers TISS 2.01.03 protocol status requests: it takes the first protocol number of the
 * request, looks up its lot with ErpTiss.lote and returns that lot's status, or a
 * ProtocoloInexistente fault when no lot comes back. publish and stop share one static Endpoint
 * and are synchronized on the class, so they never run at the same time.
 */
package com.melratro.foundationws.tissws.implementation;

import br.gov.ans.tissnet.ws.v20103.CtSituacaoProtocolo;
import br.gov.ans.tissnet.ws.v20103.ProtocoloInexistente;
import br.gov.ans.tissnet.ws.v20103.TissSolicitacaoStatusProtocoloPortType;
import br.gov.ans.tissnet.ws.v20103.WsSituacaoProtocolo;
import br.gov.ans.tissnet.ws.v20103.WsSolicitacaoStatusProtocolo;

import com.melratro.foundationws.tissws.ErpTiss;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

/**
 * The TISS 2.01.03 status-protocol web service of the backend, at port 28080 of this machine (every address of it,
 * as the web container): the status the operator gives the first protocol asked for.
 */
@WebService(endpointInterface = "br.gov.ans.tissnet.ws.v20103.TissSolicitacaoStatusProtocoloPortType",
    targetNamespace = "http://www.ans.gov.br/tiss/ws/tipos/tissSolicitacaoStatusProtocolo/v20103",
    serviceName = "tissSolicitacaoStatusProtocoloV2_01_03", portName = "tissSolicitacaoStatusProtocoloPort")
public class TISSProcedureSolicitationStatusV2_01_03WS implements TissSolicitacaoStatusProtocoloPortType
{
    /**
     * Set by a successful publish and cleared by stop; null while nothing is served.
     */
    private static Endpoint endpoint;

    public WsSituacaoProtocolo tissSolicitacaoStatusProtocoloOperation(WsSolicitacaoStatusProtocolo solicitacao) throws ProtocoloInexistente
    {
        // Only the first protocol number counts; a request with no status part, no detail or an
        // empty number list gives null, which is still passed to the lookup.
        String protocol = solicitacao.getSolicitacaoStatusProtocolo() == null || solicitacao.getSolicitacaoStatusProtocolo().getDetalheProtocolo() == null
            || solicitacao.getSolicitacaoStatusProtocolo().getDetalheProtocolo().getNumeroProtocolo().isEmpty() ? null
            : solicitacao.getSolicitacaoStatusProtocolo().getDetalheProtocolo().getNumeroProtocolo().get(0);
        ErpTiss.Lote lot = ErpTiss.lote(protocol);
        if (lot == null)
        {
            // The number is written into the fault text, e.g. for 123 it reads "Protocolo 123 não
            // localizado.", and for a request without a number it reads "Protocolo null não
            // localizado.".
            throw new ProtocoloInexistente("Protocolo " + protocol + " não localizado.");
        }
        // The reply carries only the lot's status code; no other field of the situation is filled.
        CtSituacaoProtocolo situation = new CtSituacaoProtocolo();
        situation.setStatusProtocolo(lot.status());
        WsSituacaoProtocolo reply = new WsSituacaoProtocolo();
        reply.setSituacaoProtocolo(situation);
        return reply;
    }

    /** Serves the web service where SearchLots looks for it; a port already taken is only logged. */
    public static synchronized void publish()
    {
        try
        {
            endpoint = Endpoint.publish("http://0.0.0.0:28080/htzfoundation-HTZFoundationEJB/TISSProcedureSolicitationStatusV2_01_03WS",
                new TISSProcedureSolicitationStatusV2_01_03WS());
        }
        catch (Exception e)
        {
            // Any exception is logged at WARNING and swallowed, so the caller goes on, and
            // endpoint keeps its earlier value, null if nothing was published before.
            Logger.getLogger(TISSProcedureSolicitationStatusV2_01_03WS.class.getName()).log(Level.WARNING,
                "O web service de status do protocolo TISS 2.01.03 não foi publicado: " + e.getMessage(), e);
        }
    }

    public static synchronized void stop()
    {
        if (endpoint != null)
        {
            // Setting the reference to null after stopping lets publish run again, and a second
            // stop does nothing.
            endpoint.stop();
            endpoint = null;
        }
    }
}
