// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20201;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public MensagemTISS createMensagemTISS() {
        return new MensagemTISS();
    }

    public MensagemTISS.PrestadorParaOperadora createMensagemTISSPrestadorParaOperadora() {
        return new MensagemTISS.PrestadorParaOperadora();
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

    public CabecalhoTransacao.IdentificacaoTransacao createCabecalhoTransacaoIdentificacaoTransacao() {
        return new CabecalhoTransacao.IdentificacaoTransacao();
    }

    public CabecalhoTransacao.FalhaNegocio createCabecalhoTransacaoFalhaNegocio() {
        return new CabecalhoTransacao.FalhaNegocio();
    }

    public CabecalhoTransacao.Origem createCabecalhoTransacaoOrigem() {
        return new CabecalhoTransacao.Origem();
    }

    public CabecalhoTransacao.Destino createCabecalhoTransacaoDestino() {
        return new CabecalhoTransacao.Destino();
    }

    public CtIdentificacaoPrestadorExecutante createCtIdentificacaoPrestadorExecutante() {
        return new CtIdentificacaoPrestadorExecutante();
    }

    public CtContratado createCtContratado() {
        return new CtContratado();
    }

    public CtEndereco createCtEndereco() {
        return new CtEndereco();
    }

    public CtMotivoGlosa createCtMotivoGlosa() {
        return new CtMotivoGlosa();
    }

    public CtGlosas createCtGlosas() {
        return new CtGlosas();
    }

    public CtCabecalhoGuia createCtCabecalhoGuia() {
        return new CtCabecalhoGuia();
    }

    public CtItemSolicitacao createCtItemSolicitacao() {
        return new CtItemSolicitacao();
    }

    public CtItemSolicitacaoOdonto createCtItemSolicitacaoOdonto() {
        return new CtItemSolicitacaoOdonto();
    }

    public CtTabela createCtTabela() {
        return new CtTabela();
    }

    public CtProtocoloRecebimento createCtProtocoloRecebimento() {
        return new CtProtocoloRecebimento();
    }

    public CtProtocoloRecebimento.ProtocoloRecebimento createCtProtocoloRecebimentoProtocoloRecebimento() {
        return new CtProtocoloRecebimento.ProtocoloRecebimento();
    }

    public CtSolicitacaoStatusProtocolo createCtSolicitacaoStatusProtocolo() {
        return new CtSolicitacaoStatusProtocolo();
    }

    public CtSolicitacaoStatusProtocolo.DetalheProtocolo createCtSolicitacaoStatusProtocoloDetalheProtocolo() {
        return new CtSolicitacaoStatusProtocolo.DetalheProtocolo();
    }

    public CtSituacaoProtocolo createCtSituacaoProtocolo() {
        return new CtSituacaoProtocolo();
    }

    public CtSituacaoProtocolo.Lote createCtSituacaoProtocoloLote() {
        return new CtSituacaoProtocolo.Lote();
    }

    public CtStatusLote createCtStatusLote() {
        return new CtStatusLote();
    }

    public CtStatusLote.Guias createCtStatusLoteGuias() {
        return new CtStatusLote.Guias();
    }

    public CtStatusLote.Guias.DetalheguiaMedica createCtStatusLoteGuiasDetalheguiaMedica() {
        return new CtStatusLote.Guias.DetalheguiaMedica();
    }

    public CtStatusLote.Guias.DetalheguiaMedica.ProcedimentosAnalisados createCtStatusLoteGuiasDetalheguiaMedicaProcedimentosAnalisados() {
        return new CtStatusLote.Guias.DetalheguiaMedica.ProcedimentosAnalisados();
    }

    public CtStatusLote.Guias.DetalheguiaOdonto createCtStatusLoteGuiasDetalheguiaOdonto() {
        return new CtStatusLote.Guias.DetalheguiaOdonto();
    }

    public CtStatusLote.Guias.DetalheguiaOdonto.ProcedimentosAnalisados createCtStatusLoteGuiasDetalheguiaOdontoProcedimentosAnalisados() {
        return new CtStatusLote.Guias.DetalheguiaOdonto.ProcedimentosAnalisados();
    }

}
