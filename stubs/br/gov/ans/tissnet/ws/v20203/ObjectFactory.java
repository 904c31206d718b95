// Stand-in for the ANS TISS JAXB binding (generated from the ANS schema, not available here): called members only.
package br.gov.ans.tissnet.ws.v20203;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates empty binding objects and wraps optional values in JAXBElement with the TISS namespace,
 * scoped to their owning type. It covers only some types of the package, whereas an xjc-generated
 * factory has a create method for every type and scoped element the schema defines.
 */
@XmlRegistry
public class ObjectFactory {

    private static final String NS = "http://www.ans.gov.br/padroes/tiss/schemas";

    public MensagemTISS createMensagemTISS() {
        return new MensagemTISS();
    }

    public MensagemTISS.PrestadorParaOperadora createMensagemTISSPrestadorParaOperadora() {
        return new MensagemTISS.PrestadorParaOperadora();
    }

    public MensagemTISS.PrestadorParaOperadora.SolicitacaoProcedimento createMensagemTISSPrestadorParaOperadoraSolicitacaoProcedimento() {
        return new MensagemTISS.PrestadorParaOperadora.SolicitacaoProcedimento();
    }

    public MensagemTISS.OperadoraParaPrestador createMensagemTISSOperadoraParaPrestador() {
        return new MensagemTISS.OperadoraParaPrestador();
    }

    public MensagemTISS.OperadoraParaPrestador.AutorizacaoServico createMensagemTISSOperadoraParaPrestadorAutorizacaoServico() {
        return new MensagemTISS.OperadoraParaPrestador.AutorizacaoServico();
    }

    public MensagemTISS.OperadoraParaPrestador.AutorizacaoServico.Procedimentos createMensagemTISSOperadoraParaPrestadorAutorizacaoServicoProcedimentos() {
        return new MensagemTISS.OperadoraParaPrestador.AutorizacaoServico.Procedimentos();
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

    public CtIdentificacaoSoftwareGerador createCtIdentificacaoSoftwareGerador() {
        return new CtIdentificacaoSoftwareGerador();
    }

    public CtSolicitaElegibilidade createCtSolicitaElegibilidade() {
        return new CtSolicitaElegibilidade();
    }

    public CtBeneficiario createCtBeneficiario() {
        return new CtBeneficiario();
    }

    public CtContratado createCtContratado() {
        return new CtContratado();
    }

    public CtEndereco createCtEndereco() {
        return new CtEndereco();
    }

    public CtRespostaElegibilidade createCtRespostaElegibilidade() {
        return new CtRespostaElegibilidade();
    }

    public CtRespostaElegibilidade.DadosOperadora createCtRespostaElegibilidadeDadosOperadora() {
        return new CtRespostaElegibilidade.DadosOperadora();
    }

    public CtRespostaElegibilidade.DadosOperadora.OperadoraRegulada createCtRespostaElegibilidadeDadosOperadoraOperadoraRegulada() {
        return new CtRespostaElegibilidade.DadosOperadora.OperadoraRegulada();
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

    public CtAutorizacaoGuiaInternacao createCtAutorizacaoGuiaInternacao() {
        return new CtAutorizacaoGuiaInternacao();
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

    public CtGuiaSolicitacaoSPSADT createCtGuiaSolicitacaoSPSADT() {
        return new CtGuiaSolicitacaoSPSADT();
    }

    public CtGuiaSolicitacaoSPSADT.PrestadorExecutante createCtGuiaSolicitacaoSPSADTPrestadorExecutante() {
        return new CtGuiaSolicitacaoSPSADT.PrestadorExecutante();
    }

    public CtCabecalhoSolicitacao createCtCabecalhoSolicitacao() {
        return new CtCabecalhoSolicitacao();
    }

    public CtCabecalhoSolicitacao.IdentificacaoFontePagadora createCtCabecalhoSolicitacaoIdentificacaoFontePagadora() {
        return new CtCabecalhoSolicitacao.IdentificacaoFontePagadora();
    }

    public CtSolicitante createCtSolicitante() {
        return new CtSolicitante();
    }

    public CtContratadoSolicitante createCtContratadoSolicitante() {
        return new CtContratadoSolicitante();
    }

    public CtIdentificacaoPrestador createCtIdentificacaoPrestador() {
        return new CtIdentificacaoPrestador();
    }

    public CtConselhoProfissional createCtConselhoProfissional() {
        return new CtConselhoProfissional();
    }

    public CtIdentificacaoProfissional createCtIdentificacaoProfissional() {
        return new CtIdentificacaoProfissional();
    }

    public CtProcedimentosSolicitados createCtProcedimentosSolicitados() {
        return new CtProcedimentosSolicitados();
    }

    public CtProcedimentosSolicitados.ProcedimentoSolicitado createCtProcedimentosSolicitadosProcedimentoSolicitado() {
        return new CtProcedimentosSolicitados.ProcedimentoSolicitado();
    }

    public CtOPMSolicitadas createCtOPMSolicitadas() {
        return new CtOPMSolicitadas();
    }

    public CtOPMSolicitadas.OPMSolicitada createCtOPMSolicitadasOPMSolicitada() {
        return new CtOPMSolicitadas.OPMSolicitada();
    }

    public CtDiagnostico createCtDiagnostico() {
        return new CtDiagnostico();
    }

    public CtGuiaSolicInternacao createCtGuiaSolicInternacao() {
        return new CtGuiaSolicInternacao();
    }

    public CtGuiaSolicInternacao.PrestadorSolicitado createCtGuiaSolicInternacaoPrestadorSolicitado() {
        return new CtGuiaSolicInternacao.PrestadorSolicitado();
    }

    public CtHipoteseDiagnostica createCtHipoteseDiagnostica() {
        return new CtHipoteseDiagnostica();
    }

    public CtDiagnosticoGuia createCtDiagnosticoGuia() {
        return new CtDiagnosticoGuia();
    }

    public CtDiagnosticosSecundarios createCtDiagnosticosSecundarios() {
        return new CtDiagnosticosSecundarios();
    }

    public CtTempoEvolucaoDoenca createCtTempoEvolucaoDoenca() {
        return new CtTempoEvolucaoDoenca();
    }

    public CtSolicitacaoDemonstrativoPagamento createCtSolicitacaoDemonstrativoPagamento() {
        return new CtSolicitacaoDemonstrativoPagamento();
    }

    @XmlElementDecl(namespace = NS, name = "descricao", scope = CtTabela.class)
    public JAXBElement<String> createCtTabelaDescricao(String value) {
        return new JAXBElement<String>(new QName(NS, "descricao"), String.class, CtTabela.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "Diagnostico", scope = CtGuiaSolicitacaoSPSADT.class)
    public JAXBElement<CtDiagnostico> createCtGuiaSolicitacaoSPSADTDiagnostico(CtDiagnostico value) {
        return new JAXBElement<CtDiagnostico>(new QName(NS, "Diagnostico"), CtDiagnostico.class, CtGuiaSolicitacaoSPSADT.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "diagnosticosSecundarios", scope = CtHipoteseDiagnostica.class)
    public JAXBElement<CtDiagnosticosSecundarios> createCtHipoteseDiagnosticaDiagnosticosSecundarios(CtDiagnosticosSecundarios value) {
        return new JAXBElement<CtDiagnosticosSecundarios>(new QName(NS, "diagnosticosSecundarios"), CtDiagnosticosSecundarios.class, CtHipoteseDiagnostica.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "tipoDoenca", scope = CtDiagnosticoGuia.class)
    public JAXBElement<StTipoDoenca> createCtDiagnosticoGuiaTipoDoenca(StTipoDoenca value) {
        return new JAXBElement<StTipoDoenca>(new QName(NS, "tipoDoenca"), StTipoDoenca.class, CtDiagnosticoGuia.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "tempoReferidoEvolucaoDoenca", scope = CtDiagnosticoGuia.class)
    public JAXBElement<CtTempoEvolucaoDoenca> createCtDiagnosticoGuiaTempoReferidoEvolucaoDoenca(CtTempoEvolucaoDoenca value) {
        return new JAXBElement<CtTempoEvolucaoDoenca>(new QName(NS, "tempoReferidoEvolucaoDoenca"), CtTempoEvolucaoDoenca.class, CtDiagnosticoGuia.class, value);
    }

}
