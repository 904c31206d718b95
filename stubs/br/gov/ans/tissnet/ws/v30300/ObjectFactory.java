// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v30300;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public MensagemTISS createMensagemTISS() {
        return new MensagemTISS();
    }

    public CabecalhoTransacao createCabecalhoTransacao() {
        return new CabecalhoTransacao();
    }

    public CabecalhoTransacao.IdentificacaoTransacao createCabecalhoTransacaoIdentificacaoTransacao() {
        return new CabecalhoTransacao.IdentificacaoTransacao();
    }

    public CabecalhoTransacao.Origem createCabecalhoTransacaoOrigem() {
        return new CabecalhoTransacao.Origem();
    }

    public CabecalhoTransacao.Origem.IdentificacaoPrestador createCabecalhoTransacaoOrigemIdentificacaoPrestador() {
        return new CabecalhoTransacao.Origem.IdentificacaoPrestador();
    }

    public CabecalhoTransacao.Destino createCabecalhoTransacaoDestino() {
        return new CabecalhoTransacao.Destino();
    }

    public CtPrestadorIdentificacao createCtPrestadorIdentificacao() {
        return new CtPrestadorIdentificacao();
    }

    public CtLoginSenha createCtLoginSenha() {
        return new CtLoginSenha();
    }

    public CtContratadoDados createCtContratadoDados() {
        return new CtContratadoDados();
    }

    public CtElegibilidadeVerifica createCtElegibilidadeVerifica() {
        return new CtElegibilidadeVerifica();
    }

    public CtElegibilidadeRecibo createCtElegibilidadeRecibo() {
        return new CtElegibilidadeRecibo();
    }

    public CtElegibilidadeRecibo.ReciboElegibilidade createCtElegibilidadeReciboReciboElegibilidade() {
        return new CtElegibilidadeRecibo.ReciboElegibilidade();
    }

    public CtElegibilidadeRecibo.ReciboElegibilidade.MotivosNegativa createCtElegibilidadeReciboReciboElegibilidadeMotivosNegativa() {
        return new CtElegibilidadeRecibo.ReciboElegibilidade.MotivosNegativa();
    }

    public CtMotivoGlosa createCtMotivoGlosa() {
        return new CtMotivoGlosa();
    }

    public CtProtocoloSolicitacaoStatus createCtProtocoloSolicitacaoStatus() {
        return new CtProtocoloSolicitacaoStatus();
    }

    public CtRecebimentoLote createCtRecebimentoLote() {
        return new CtRecebimentoLote();
    }

    public CtRecebimentoLote.ProtocoloRecebimento createCtRecebimentoLoteProtocoloRecebimento() {
        return new CtRecebimentoLote.ProtocoloRecebimento();
    }

    public CtRecebimentoLote.ProtocoloRecebimento.DetalheProtocolo createCtRecebimentoLoteProtocoloRecebimentoDetalheProtocolo() {
        return new CtRecebimentoLote.ProtocoloRecebimento.DetalheProtocolo();
    }

    public CtDemonstrativoSolicitacao createCtDemonstrativoSolicitacao() {
        return new CtDemonstrativoSolicitacao();
    }

    public Epilogo createEpilogo() {
        return new Epilogo();
    }

    public OperadoraPrestador createOperadoraPrestador() {
        return new OperadoraPrestador();
    }

    public PrestadorOperadora createPrestadorOperadora() {
        return new PrestadorOperadora();
    }

}
