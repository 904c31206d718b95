/*
 * Turns a batch-receipt response, whose OperadoraParaPrestador carries a RecebimentoLote, into a
 * SolicitacaoStatusProtocolo request for that protocol. The provider data and protocol number come
 * from the received ProtocoloRecebimento, and the Padrao and any login and password come from the
 * original header. Destino comes from the payerType and payerCode properties, and Origem from the
 * caller's ProviderConfiguration. The request gets a timestamp-based header and an epilogue, is
 * run through TISSMessageLoader, and the loader's message is returned as T.
 */
package com.melratro.saude.foundationws.web.assemblers.v30400;

import br.gov.ans.tissnet.ws.v30400.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30400.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30400.CtLoginSenha;
import br.gov.ans.tissnet.ws.v30400.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30400.CtProtocoloSolicitacaoStatus;
import br.gov.ans.tissnet.ws.v30400.CtRecebimentoLote;
import br.gov.ans.tissnet.ws.v30400.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30400.Epilogo;
import br.gov.ans.tissnet.ws.v30400.MensagemTISS;
import br.gov.ans.tissnet.ws.v30400.ObjectFactory;
import br.gov.ans.tissnet.ws.v30400.PrestadorOperadora;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.tiss.TissProperties;

import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * U must be a MensagemTISS and T must accept one, since assembler casts in both directions.
 */
public class ProtocolStatusAssembler<T, U> extends GenericAssembler<T, U> {

    /**
     * Shared by all instances; used only to log a failed property read before it is rethrown.
     */
    private static Logger log = Logger.getLogger(ProtocolStatusAssembler.class);

    @SuppressWarnings("unchecked")
    @Override
    public T assembler(U originalMessage, ProviderConfiguration providerConfiguration) throws Exception {
        // This cast is checked at runtime, so a U that is not a MensagemTISS throws
        // ClassCastException here. A message lacking OperadoraParaPrestador, RecebimentoLote,
        // ProtocoloRecebimento or DadosPrestador throws NullPointerException in the chains below.
        MensagemTISS mensagemTISSOriginal = (MensagemTISS) originalMessage;
        ObjectFactory factory = new ObjectFactory();

        CtRecebimentoLote recebimentoLote = mensagemTISSOriginal.getOperadoraParaPrestador().getRecebimentoLote();

        CtContratadoDados ctContratadoDados = factory.createCtContratadoDados();
        // The provider name is always copied. The three code fields are copied only when non-null,
        // so the identification the operator echoed back is kept and the others stay unset.
        ctContratadoDados.setNomeContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador()
            .getNomeContratado());

        if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado() != null) {
            ctContratadoDados.setCpfContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador()
                .getCpfContratado());
        }
        if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCodigoPrestadorNaOperadora() != null) {
            ctContratadoDados.setCodigoPrestadorNaOperadora(recebimentoLote.getProtocoloRecebimento()
                .getDadosPrestador().getCodigoPrestadorNaOperadora());
        }
        if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado() != null) {
            ctContratadoDados.setCnpjContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador()
                .getCnpjContratado());
        }

        CtProtocoloSolicitacaoStatus ctProtocoloSolicitacaoStatus = new CtProtocoloSolicitacaoStatus();
        ctProtocoloSolicitacaoStatus.setDadosPrestador(ctContratadoDados);
        // The protocol number ties this request to the receipt being queried; a null
        // DetalheProtocolo fails here.
        ctProtocoloSolicitacaoStatus.setNumeroProtocolo(recebimentoLote.getProtocoloRecebimento().getDetalheProtocolo()
            .getNumeroProtocolo());

        PrestadorOperadora prestadorOperadora = new PrestadorOperadora();
        prestadorOperadora.setSolicitacaoStatusProtocolo(ctProtocoloSolicitacaoStatus);

        CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();

        // Objeto IdentificacaoTransacao
        CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();
        identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_STATUS_PROTOCOLO);

        // Sequential, date and time all come from this single Calendar, so a request built in the
        // same minute as another repeats its SequencialTransacao.
        Calendar calendar = Calendar.getInstance();
        // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
        identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
        identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
        identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));

        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

        // Padrao is echoed from the received message rather than fixed, so the request follows the
        // version the operator answered with.
        cabecalhoTransacao.setPadrao(mensagemTISSOriginal.getCabecalho().getPadrao());

        // Objeto Destino
        CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();

        try {
            // Each property is read once, and each comparison calls equalsIgnoreCase on the
            // constant, so a null payerType does not throw but falls into the else branch.
            String payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
            String payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");
            if ("ANS".equalsIgnoreCase(payerType)) {
                destinoTransacao.setRegistroANS(payerCode);
            } else {
                // The identification object is attached before its field is set, so for an
                // unrecognised or null payerType Destino still carries a CtPrestadorIdentificacao
                // with no field filled.
                CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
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
            // The error is logged with the exception and rethrown, so no request is built
            // without a destination.
            log.error("[ProtocolStatusAssembler.assembler()][Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"", e);
            throw e;
        }

        cabecalhoTransacao.setDestino(destinoTransacao);

        // Objeto Origem
        ProviderCodeType identityType = providerConfiguration.getIdentityType();
        CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();

        // Objeto IdentificacaoPrestador
        CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();

        // The branch follows the enum declaration order: 0 is operator code, 1 is CNPJ, 2 is CPF.
        // Other ordinals leave Origem without IdentificacaoPrestador, and a null identityType
        // throws here.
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

        // Credentials are carried over only when the received header had a LoginSenhaPrestador,
        // and each part only when non-null; a missing password leaves senhaPrestador unset.
        if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador() != null) {
            CtLoginSenha ctLoginSenha = new CtLoginSenha();
            if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getLoginPrestador() != null) {
                ctLoginSenha.setLoginPrestador(mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador()
                    .getLoginPrestador());
            }
            if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador() != null) {
                ctLoginSenha.setSenhaPrestador(mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador()
                    .getSenhaPrestador());
            }
            cabecalhoTransacao.setLoginSenhaPrestador(ctLoginSenha);
        }

        // The message is put together only after header and body are complete; these setters just
        // link objects, so their order among themselves does not matter.
        MensagemTISS requestMessage = factory.createMensagemTISS();
        requestMessage.setCabecalho(cabecalhoTransacao);
        requestMessage.setEpilogo(new Epilogo());
        requestMessage.getEpilogo().setHash("");
        requestMessage.setPrestadorParaOperadora(prestadorOperadora);

        // The loader gets the finished request; its message, not requestMessage itself, is what
        // gets cast to T and returned.
        TISSMessageLoader tml = new TISSMessageLoader(requestMessage);

        T result = (T) tml.getMessage().getMessageTISS();
        return result;
    }
}
