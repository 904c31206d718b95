// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20103;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public MensagemTISS createMensagemTISS() {
        return new MensagemTISS();
    }

    public MensagemTISS.OperadoraParaPrestador createMensagemTISSOperadoraParaPrestador() {
        return new MensagemTISS.OperadoraParaPrestador();
    }

    public MensagemTISS.Epilogo createMensagemTISSEpilogo() {
        return new MensagemTISS.Epilogo();
    }

    public CabecalhoTransacao createCabecalhoTransacao() {
        return new CabecalhoTransacao();
    }

    public CtProtocoloRecebimento createCtProtocoloRecebimento() {
        return new CtProtocoloRecebimento();
    }

    public CtContratado createCtContratado() {
        return new CtContratado();
    }

    public CtIdentificacaoPrestadorExecutante createCtIdentificacaoPrestadorExecutante() {
        return new CtIdentificacaoPrestadorExecutante();
    }

    public CtEndereco createCtEndereco() {
        return new CtEndereco();
    }

    public CtSolicitacaoStatusProtocolo createCtSolicitacaoStatusProtocolo() {
        return new CtSolicitacaoStatusProtocolo();
    }

    public CtSolicitacaoStatusProtocolo.DetalheProtocolo createCtSolicitacaoStatusProtocoloDetalheProtocolo() {
        return new CtSolicitacaoStatusProtocolo.DetalheProtocolo();
    }

    public WsSolicitacaoStatusProtocolo createWsSolicitacaoStatusProtocolo() {
        return new WsSolicitacaoStatusProtocolo();
    }

    public WsSituacaoProtocolo createWsSituacaoProtocolo() {
        return new WsSituacaoProtocolo();
    }

    public CtSituacaoProtocolo createCtSituacaoProtocolo() {
        return new CtSituacaoProtocolo();
    }

}
