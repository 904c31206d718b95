// Stand-in for the ANS TISS JAX-WS client (generated from the ANS WSDL, not available here): called members only.
package br.gov.ans.tissnet.ws.v20103;

import java.net.URL;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "tissSolicitacaoStatusProtocoloV2_01_03", targetNamespace = "http://www.ans.gov.br/tiss/ws/tipos/tissSolicitacaoStatusProtocolo/v20103")
public class TissSolicitacaoStatusProtocolo extends Service {

    private static final QName PORT = new QName("http://www.ans.gov.br/tiss/ws/tipos/tissSolicitacaoStatusProtocolo/v20103", "tissSolicitacaoStatusProtocoloPort");

    /**
     * Only this constructor exists here, while wsimport-generated services also have a no-argument
     * one bound to their WSDL.
     */
    public TissSolicitacaoStatusProtocolo(URL wsdlDocumentLocation, QName serviceName) {
        super(wsdlDocumentLocation, serviceName);
    }

    @WebEndpoint(name = "tissSolicitacaoStatusProtocoloPort")
    public TissSolicitacaoStatusProtocoloPortType getTissSolicitacaoStatusProtocoloPort() {
        return super.getPort(PORT, TissSolicitacaoStatusProtocoloPortType.class);
    }
}
