/*
 * Builds a SolicitacaoDemonstrativoRetorno request from the caller's ProviderConfiguration alone.
 * The provider identity is placed first in a CtPrestadorIdentificacao, which then feeds both the
 * header's Origem and the body's DadosPrestador, so the two carry the same identity. Destino is
 * set from the payerCode property as RegistroANS on every call. The message then gets a timestamp
 * header, the fixed 3.04.00 Padrao and an epilogue, and passes through TISSMessageLoader before
 * being returned as T.
 */
package com.melratro.saude.foundationws.web.assemblers.v30400;

import br.gov.ans.tissnet.ws.v30400.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30400.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30400.CtDemonstrativoSolicitacao;
import br.gov.ans.tissnet.ws.v30400.CtPrestadorIdentificacao;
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
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.util.Calendar;

/**
 * T must accept a MensagemTISS, since assembler returns the loader's message through an unchecked
 * cast.
 */
public class ReportAssembler<T, U> extends GenericAssembler<T, U> {

    @SuppressWarnings("unchecked")
    @Override
    public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {
        ObjectFactory factory = new ObjectFactory();

        MensagemTISS mensagemTISS = factory.createMensagemTISS();

        // Cabecalho
        CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
        CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();
        identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_DEMONSTRATIVO_RETORNO);

        // Sequential, date and time are all taken from this one Calendar, so they agree to the
        // minute.
        Calendar calendar = Calendar.getInstance();
        // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
        identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));

        identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
        identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));

        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

        // Destino
        CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
        // Destino is the payer's registro ANS, set after the branch below.

        cabecalhoTransacao.setDestino(destinoTransacao);

        // Origem
        ProviderCodeType identityType = providerConfiguration.getIdentityType();

        // PrestadorExecutante
        CtPrestadorIdentificacao identificacaoPrestadorExecutante = factory.createCtPrestadorIdentificacao();

        // Depends on ProviderCodeType declaration order (0 operator code, 1 CNPJ, 2 CPF). Any
        // other ordinal leaves the Origem identification empty.
        if (identityType.ordinal() == 0) {
            identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
        } else if (identityType.ordinal() == 1) {
            identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
        } else if (identityType.ordinal() == 2) {
            identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
        }

        // payerType is not consulted: whatever payerCode holds is sent as RegistroANS. An
        // IOException from TissProperties.get is not caught here and leaves assembler. Setting it
        // after setDestino works because the header holds this same Destino object.
        destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));

        // All three fields are copied, and for a matched ordinal two of them are null; for
        // example, ordinal 1 gives CNPJ set and operator code and CPF null. Origem gets an
        // IdentificacaoPrestador on every call, even when no ordinal matched.
        CabecalhoTransacao.Origem.IdentificacaoPrestador prestador = factory.createCabecalhoTransacaoOrigemIdentificacaoPrestador();
        prestador.setCNPJ(identificacaoPrestadorExecutante.getCNPJ());
        prestador.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
        prestador.setCPF(identificacaoPrestadorExecutante.getCPF());

        CabecalhoTransacao.Origem transacao = factory.createCabecalhoTransacaoOrigem();
        transacao.setIdentificacaoPrestador(prestador);

        cabecalhoTransacao.setOrigem(transacao);
        cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_04_00.toString());

        mensagemTISS.setCabecalho(cabecalhoTransacao);

        // PrestadorParaOperador
        PrestadorOperadora prestadorParaOperadora = factory.createPrestadorOperadora();

        CtDemonstrativoSolicitacao solicitacaoDemonstrativo = factory.createCtDemonstrativoSolicitacao();
        CtContratadoDados ctContratado = factory.createCtContratadoDados();
        // The name comes from the configuration, and the codes repeat exactly what went into
        // Origem.
        ctContratado.setNomeContratado(providerConfiguration.getName());
        ctContratado.setCnpjContratado(identificacaoPrestadorExecutante.getCNPJ());
        ctContratado.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
        ctContratado.setCpfContratado(identificacaoPrestadorExecutante.getCPF());
        solicitacaoDemonstrativo.setDadosPrestador(ctContratado);
        prestadorParaOperadora.setSolicitacaoDemonstrativoRetorno(solicitacaoDemonstrativo);
        mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);

        // Hash
        Epilogo epilogo = factory.createEpilogo();
        String msgHash = "";
        epilogo.setHash(msgHash);
        mensagemTISS.setEpilogo(epilogo);

        // The loader receives the completed message; the value cast to T comes from its
        // getMessage(), not from mensagemTISS directly.
        TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);

        T result = (T) tml.getMessage().getMessageTISS();
        return result;
    }
}
