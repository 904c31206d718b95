/*
 * Builds a TISS 3.03.02 request for a payment statement (SOLIC_DEMONSTRATIVO_RETORNO) from the
 * provider configuration and the payer properties alone. assembler stamps the transaction with the
 * current time and resolves the provider's identity once into a CtPrestadorIdentificacao. It
 * copies that identity into both the header origin and the statement's contractor data, then adds
 * an epilogue with an empty hash. The message goes through TISSMessageLoader, and what its
 * getMessage().getMessageTISS() returns is cast to T.
 */
package com.melratro.saude.foundationws.web.assemblers.v30302;

import br.gov.ans.tissnet.ws.v30302.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30302.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30302.CtDemonstrativoSolicitacao;
import br.gov.ans.tissnet.ws.v30302.CtPrestadorIdentificacao;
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
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.util.Calendar;

public class ReportAssembler<T, U> extends GenericAssembler<T, U> {

    @Override
    public T assembler(final U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {

        ObjectFactory factory = new ObjectFactory();

        MensagemTISS mensagemTISS = factory.createMensagemTISS();
        CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
        CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();

        identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_DEMONSTRATIVO_RETORNO);
        // One Calendar reading feeds the sequence number, the date and the time, so all three
        // describe the same instant.
        Calendar calendar = Calendar.getInstance();
        // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
        identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
        identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
        identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));

        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

        CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();

        // Attached while still empty; the payer's registro ANS is set below.
        cabecalhoTransacao.setDestino(destinoTransacao);

        // Origem - quem esta pedindo - Prestador
        // CNPJ, CPF ou Código na operadora
        ProviderCodeType identityType = providerConfiguration.getIdentityType();
        // This identification is never attached to the message itself; its fields are copied below
        // into the header origin and the contractor data, so the ordinal test runs only once.
        CtPrestadorIdentificacao identificacaoPrestadorExecutante = factory.createCtPrestadorIdentificacao();

        // 0 is the operator code, 1 is CNPJ and 2 is CPF, following ProviderCodeType declaration
        // order. Only the matching field of identificacaoPrestadorExecutante is set.
        if (identityType.ordinal() == 0) {
            // Código na operadora
            identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
        } else if (identityType.ordinal() == 1) {
            // CNPJ
            identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
        } else if (identityType.ordinal() == 2) {
            // CPF
            identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
        }

        // The destination always gets payerCode as registroANS, whatever payerType says. An
        // IOException from TissProperties is not caught here and leaves through the method's
        // throws Exception.
        destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));

        CabecalhoTransacao.Origem.IdentificacaoPrestador prestador = factory.createCabecalhoTransacaoOrigemIdentificacaoPrestador();

        // All three fields are copied, so whichever one the ordinal branch set is the one that
        // reaches the origin, with no second ordinal test.
        prestador.setCNPJ(identificacaoPrestadorExecutante.getCNPJ());
        prestador.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
        prestador.setCPF(identificacaoPrestadorExecutante.getCPF());

        CabecalhoTransacao.Origem transacao = factory.createCabecalhoTransacaoOrigem();

        transacao.setIdentificacaoPrestador(prestador);
        cabecalhoTransacao.setOrigem(transacao);
        // The version is fixed to 3.03.02 rather than taken from sourceMessage.
        cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_03_02.toString());

        mensagemTISS.setCabecalho(cabecalhoTransacao);

        PrestadorOperadora prestadorParaOperadora = factory.createPrestadorOperadora();

        CtDemonstrativoSolicitacao solicitacaoDemonstrativo = factory.createCtDemonstrativoSolicitacao();

        CtContratadoDados ctContratado = factory.createCtContratadoDados();
        // The contractor name comes from the configuration, and the identity fields come from the
        // same identification used for the origin, so header and body name the provider alike.
        ctContratado.setNomeContratado(providerConfiguration.getName());
        ctContratado.setCnpjContratado(identificacaoPrestadorExecutante.getCNPJ());
        ctContratado.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
        ctContratado.setCpfContratado(identificacaoPrestadorExecutante.getCPF());
        solicitacaoDemonstrativo.setDadosPrestador(ctContratado);

        prestadorParaOperadora.setSolicitacaoDemonstrativoRetorno(solicitacaoDemonstrativo);

        mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);

        // The epilogue is given an empty hash string before the message is handed to
        // TISSMessageLoader.
        Epilogo epilogo = factory.createEpilogo();
        String msgHash = "";
        epilogo.setHash(msgHash);

        mensagemTISS.setEpilogo(epilogo);

        final TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);

        // Because of erasure the cast to T is unchecked, so a mismatched T only fails where the
        // caller uses the result.
        final T result = (T) tml.getMessage().getMessageTISS();

        return result;

    }

}
