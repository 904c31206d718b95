// Stand-in for the ANS TISS JAX-WS client (generated from the ANS WSDL, not available here): called members only.
package br.gov.ans.tissnet.ws.v20103;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "tissSolicitacaoStatusProtocoloPortType", targetNamespace = "http://www.ans.gov.br/tiss/ws/tipos/tissSolicitacaoStatusProtocolo/v20103")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@XmlSeeAlso(ObjectFactory.class)
public interface TissSolicitacaoStatusProtocoloPortType {

    @WebMethod
    @WebResult(name = "wsSituacaoProtocolo", targetNamespace = "http://www.ans.gov.br/padroes/tiss/schemas", partName = "situacaoProtocolo")
    WsSituacaoProtocolo tissSolicitacaoStatusProtocoloOperation(
            @WebParam(name = "wsSolicitacaoStatusProtocolo", targetNamespace = "http://www.ans.gov.br/padroes/tiss/schemas", partName = "solicitacaoStatusProtocolo")
            WsSolicitacaoStatusProtocolo solicitacao)
            throws DestinatarioInvalido, HashInvalido, ProtocoloInexistente, RemetenteInvalido, VersaoInvalida;
}
