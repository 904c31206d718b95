/*
 * Turns an operator's batch-receipt reply into a TISS request for the status of that protocol
 * (SOLIC_STATUS_PROTOCOLO). assembler reads the provider data and the protocol number from the
 * reply's recebimentoLote and builds the status body from them. It then builds a header whose
 * version and login come from the reply's header, whose destination comes from the payer
 * properties, and whose origin comes from the provider configuration. The assembled message goes
 * through TISSMessageLoader, and what its getMessage().getMessageTISS() returns is cast to T. A
 * failure to read the properties is logged and rethrown.
 */
package com.melratro.saude.foundationws.web.assemblers.v30302;

import br.gov.ans.tissnet.ws.v30302.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30302.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30302.CtLoginSenha;
import br.gov.ans.tissnet.ws.v30302.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30302.CtProtocoloSolicitacaoStatus;
import br.gov.ans.tissnet.ws.v30302.CtRecebimentoLote;
import br.gov.ans.tissnet.ws.v30302.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30302.Epilogo;
import br.gov.ans.tissnet.ws.v30302.MensagemTISS;
import br.gov.ans.tissnet.ws.v30302.ObjectFactory;
import br.gov.ans.tissnet.ws.v30302.PrestadorOperadora;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.tiss.TissProperties;

import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class ProtocolStatusAssembler<T, U> extends GenericAssembler<T, U> {
    /**
     * A class-wide log4j logger, written to only when reading the payer properties fails.
     */
    private static Logger log = Logger.getLogger(ProtocolStatusAssembler.class);

    @Override
    public T assembler(final U originalMessage, ProviderConfiguration providerConfiguration) throws Exception {
        // originalMessage must be a MensagemTISS whose operadoraParaPrestador carries a
        // recebimentoLote with protocoloRecebimento and dadosPrestador; otherwise the cast or one
        // of the getter chains below throws.
        MensagemTISS mensagemTISSOriginal = (MensagemTISS) originalMessage;
        ObjectFactory factory = new ObjectFactory();
        CtRecebimentoLote recebimentoLote = mensagemTISSOriginal.getOperadoraParaPrestador().getRecebimentoLote();
        CtContratadoDados ctContratadoDados = factory.createCtContratadoDados();
        // The name is always copied, while CPF, operator code and CNPJ are each copied only when
        // non-null, so the request names the provider the way the receipt did. For example, a
        // receipt that has only a CNPJ yields contractor data holding just the name and that CNPJ.
        ctContratadoDados.setNomeContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getNomeContratado());
        if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado() != null) {
            ctContratadoDados.setCpfContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado());
        }
        if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCodigoPrestadorNaOperadora() != null) {
            ctContratadoDados.setCodigoPrestadorNaOperadora(recebimentoLote.getProtocoloRecebimento().getDadosPrestador()
                    .getCodigoPrestadorNaOperadora());
        }
        if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado() != null) {
            ctContratadoDados.setCnpjContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado());
        }
        CtProtocoloSolicitacaoStatus ctProtocoloSolicitacaoStatus = new CtProtocoloSolicitacaoStatus();
        ctProtocoloSolicitacaoStatus.setDadosPrestador(ctContratadoDados);
        // The protocol number and the provider data are taken from the same receipt, so the status
        // request refers to the batch that this receipt acknowledged.
        ctProtocoloSolicitacaoStatus.setNumeroProtocolo(recebimentoLote.getProtocoloRecebimento().getDetalheProtocolo().getNumeroProtocolo());
        PrestadorOperadora prestadorOperadora = new PrestadorOperadora();
        prestadorOperadora.setSolicitacaoStatusProtocolo(ctProtocoloSolicitacaoStatus);
        // Dados do cabeçalho
        CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
        CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();
        identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_STATUS_PROTOCOLO);
        // One Calendar reading feeds the sequence number, the date and the time, so all three
        // describe the same instant.
        Calendar calendar = Calendar.getInstance();
        // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
        identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
        identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
        identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
        // The version is echoed from the reply's header here, whereas the other two assemblers fix
        // it to 3.03.02.
        cabecalhoTransacao.setPadrao(mensagemTISSOriginal.getCabecalho().getPadrao());
        // Destino
        CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
        try {
            // Both properties are read once, up front; an IOException from either one lands in the
            // catch below.
            String payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
            String payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");

            // Putting the literal first means a null payerType does not throw and falls to the
            // else branch. Every type other than "ANS" attaches a CtPrestadorIdentificacao, which
            // stays empty when the type is null or matches none of CNPJ, CPF and
            // codigoPrestadorNaOperadora.
            if ("ANS".equalsIgnoreCase(payerType)) {
                destinoTransacao.setRegistroANS(payerCode);
            } else {
                CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
                // Attaching the identification before filling it works because the destination
                // holds the same object that the branches below then set.
                destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
                if ("CNPJ".equalsIgnoreCase(payerType)) {
                    ctPrestadorIdentificacao.setCNPJ(payerCode);
                } else if ("CPF".equalsIgnoreCase(payerType)) {
                    ctPrestadorIdentificacao.setCPF(payerCode);
                } else if ("codigoPrestadorNaOperadora".equalsIgnoreCase(payerType)) {
                    ctPrestadorIdentificacao.setCodigoPrestadorNaOperadora(payerCode);
                }
            }
        } catch (IOException e) {
            // The exception is logged as the cause and then rethrown, so callers receive the
            // original IOException and no message is returned.
            ProtocolStatusAssembler.log.error("[ProtocolStatusAssembler.assembler()][Erro ao buscar propriedade \""
                    + "com.melratro.saude.foundation.payerCode" + "\" ou \"" + "com.melratro.saude.foundation.payerType" + "]\"", e);
            throw e;
        }
        cabecalhoTransacao.setDestino(destinoTransacao);
        // Origem
        ProviderCodeType identityType = providerConfiguration.getIdentityType();
        CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();
        CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();
        // Ordinals 0, 1 and 2 of ProviderCodeType map to the operator code, CNPJ and CPF; any
        // other ordinal attaches an origin with no identification in it.
        if (identityType.ordinal() == 0) {
            identificacaoPrestador.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
            origemtransacao.setIdentificacaoPrestador(identificacaoPrestador);
        } else if (identityType.ordinal() == 1) {
            identificacaoPrestador.setCNPJ(providerConfiguration.getIdentity());
            origemtransacao.setIdentificacaoPrestador(identificacaoPrestador);
        } else if (identityType.ordinal() == 2) {
            identificacaoPrestador.setCPF(providerConfiguration.getIdentity());
            origemtransacao.setIdentificacaoPrestador(identificacaoPrestador);
        }
        cabecalhoTransacao.setOrigem(origemtransacao);
        // Login and password are echoed only when the reply header had that block, and each is
        // copied only when non-null; without the block, the header goes out with no credentials.
        if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador() != null) {
            CtLoginSenha ctLoginSenha = new CtLoginSenha();
            if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getLoginPrestador() != null) {
                ctLoginSenha.setLoginPrestador(mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getLoginPrestador());
            }
            if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador() != null) {
                ctLoginSenha.setSenhaPrestador(mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador());
            }
            cabecalhoTransacao.setLoginSenhaPrestador(ctLoginSenha);
        }
        final MensagemTISS requestMessage = factory.createMensagemTISS();
        requestMessage.setCabecalho(cabecalhoTransacao);
        // The epilogue gets an empty hash string before the message is handed to
        // TISSMessageLoader.
        Epilogo epilogo = new Epilogo();

        requestMessage.setEpilogo(epilogo);
        requestMessage.getEpilogo().setHash("");
        requestMessage.setPrestadorParaOperadora(prestadorOperadora);
        final TISSMessageLoader tml = new TISSMessageLoader(requestMessage);
        // Because of erasure the cast to T is unchecked, so a mismatched T only fails where the
        // caller uses the result.
        final T result = (T) tml.getMessage().getMessageTISS();
        return result;
    }
}
