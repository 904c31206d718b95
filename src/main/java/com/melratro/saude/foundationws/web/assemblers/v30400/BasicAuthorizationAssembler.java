/*
 * Builds an eligibility-check TISS request from a BasicAuthorization form bean held in the JSF
 * request map, plus the caller's ProviderConfiguration. assembler fetches the bean and hands it to
 * getMessageTiss. That method fills the header: transaction type, a timestamp-based sequential,
 * the fixed 3.04.00 Padrao, a Destino from the payerType and payerCode properties, and an Origem
 * from the provider's identity. It then fills the VerificaElegibilidade body from the bean, adds
 * an epilogue, runs the message through TISSMessageLoader and returns the loader's message. No
 * state is kept between calls; each call creates its own ObjectFactory and message objects.
 */
package com.melratro.saude.foundationws.web.assemblers.v30400;

import br.gov.ans.tissnet.ws.v30400.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30400.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30400.CtElegibilidadeVerifica;
import br.gov.ans.tissnet.ws.v30400.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30400.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30400.MensagemTISS;
import br.gov.ans.tissnet.ws.v30400.ObjectFactory;
import br.gov.ans.tissnet.ws.v30400.PrestadorOperadora;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.foundationws.web.tissform.solicitation.BasicAuthorization;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.faces.context.FacesContext;

/**
 * The type parameters are only cast targets: assembler returns a MensagemTISS cast to T, so a
 * caller must bind T to a type that accepts it or it fails where the result is used.
 */
public class BasicAuthorizationAssembler<T, U> extends GenericAssembler<T, U> {

    @SuppressWarnings("unchecked")
    @Override
    public T assembler(U sourceMessage, ProviderConfiguration provider) throws Exception {
        // The form data comes from the current JSF request, so assembler can only run while a
        // FacesContext is current for the request that holds the basicAuthorization bean.
        BasicAuthorization bean = this.getBean();
        T result = (T) this.getMessageTiss(bean, provider);
        return result;
    }

    /**
     * Builds the header and body as separate local objects and links them to mensagemTISS only
     * near the end; an IOException from reading the payer properties leaves this method.
     */
    private MensagemTISS getMessageTiss(BasicAuthorization bean, ProviderConfiguration providerConfiguration)
        throws Exception {

        ObjectFactory objFactory = new ObjectFactory();
        MensagemTISS mensagemTISS = objFactory.createMensagemTISS();

        // Objeto externo - PrestadorParaOperadora
        PrestadorOperadora prestadorOperadora = new PrestadorOperadora();

        // Objeto - IdentificacaoTransacao
        CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objFactory.createCabecalhoTransacaoIdentificacaoTransacao();

        // Objeto - Cabecalho
        CabecalhoTransacao cabecalhoTransacao = objFactory.createCabecalhoTransacao();
        identificacaoTransacao.setTipoTransacao(DmTipoTransacao.VERIFICA_ELEGIBILIDADE);

        // The sequential has minute precision, so two requests built in the same minute get the
        // same SequencialTransacao; the date and time below come from this same Calendar, so all
        // three describe one instant.
        Calendar calendar = Calendar.getInstance();
        // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
        identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
        identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
        identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

        // Padrao is fixed to the 3.04.00 constant, not taken from any incoming message.
        cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_04_00.toString());

        // Objeto - Destino
        CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino();

        // An IOException here is printed and rethrown, so no message is built without a Destino.
        try {
            // payerType is read again for each comparison and the first case-insensitive match
            // wins: ANS puts payerCode in RegistroANS, and the other three put it in a new
            // CtPrestadorIdentificacao under the matching field. A value matching none, such as
            // "CNS", leaves Destino with neither identifier. A null payerType throws
            // NullPointerException here because the method is called on the returned value.
            if (TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("ANS")) {
                destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
            } else if (TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("CNPJ")) {
                CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
                ctPrestadorIdentificacao.setCNPJ(TissProperties.get("com.melratro.saude.foundation.payerCode"));
                destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
            } else if (TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("CPF")) {
                CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
                ctPrestadorIdentificacao.setCPF(TissProperties.get("com.melratro.saude.foundation.payerCode"));
                destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
            } else if (TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("codigoPrestadorNaOperadora")) {
                CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
                ctPrestadorIdentificacao.setCodigoPrestadorNaOperadora(TissProperties.get("com.melratro.saude.foundation.payerCode"));
                destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
            }
        } catch(IOException e) {
            System.out.println("[BasicAuthorizationAssembler.getMessageTiss()][Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"");
            e.printStackTrace();
            throw e;
        }

        cabecalhoTransacao.setDestino(destinoTransacao);

        // Objeto - Origem
        ProviderCodeType identityType = providerConfiguration.getIdentityType();
        CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();

        // Objeto - IdentificacaoPrestador
        CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();
        // The branch follows the enum's declaration position: ordinals 0, 1 and 2 send the
        // identity to operator code, CNPJ and CPF. Reordering ProviderCodeType would move the
        // identity to another field, and any other ordinal leaves Origem with no
        // IdentificacaoPrestador.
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

        // Objeto - VerificaElegibilidade
        CtElegibilidadeVerifica ctElegibilidadeVerifica = new CtElegibilidadeVerifica();

        // Objeto - DadosPrestador
        CtContratadoDados ctContratadoDados = objFactory.createCtContratadoDados();
        // The bean numbers its code types from 1 (1 operator code, 2 CNPJ, 3 CPF), one above the
        // ordinals used for Origem. For example, a bean type of 2 puts providerCode into
        // cnpjContratado. Any other value leaves all three code fields unset while the name below
        // is still filled.
        if (bean.getProviderCodeType() == 1) {
            ctContratadoDados.setCodigoPrestadorNaOperadora(bean.getProviderCode());
        } else if (bean.getProviderCodeType() == 2) {
            ctContratadoDados.setCnpjContratado(bean.getProviderCode());
        } else if (bean.getProviderCodeType() == 3) {
            ctContratadoDados.setCpfContratado(bean.getProviderCode());
        }

        ctContratadoDados.setNomeContratado(bean.getProviderName());
        ctElegibilidadeVerifica.setDadosPrestador(ctContratadoDados);
        ctElegibilidadeVerifica.setNomeBeneficiario(bean.getName());
        ctElegibilidadeVerifica.setIdentificadorBeneficiario(null);

        // CNS is copied only when it is non-null and non-empty, so a blank form field leaves
        // numeroCNS unset.
        if (bean.getInsuranceCNS() != null && !bean.getInsuranceCNS().equals("")) {
            ctElegibilidadeVerifica.setNumeroCNS(bean.getInsuranceCNS());
        }

        ctElegibilidadeVerifica.setNumeroCarteira(bean.getRegistrationId());

        // The expiry Date is wrapped in a GregorianCalendar because the converter takes a
        // Calendar; with no expiry date, validadeCarteira stays unset.
        if (bean.getExpirationDate() != null) {

            GregorianCalendar dateConvert = new GregorianCalendar();
            dateConvert.setTime(bean.getExpirationDate());
            ctElegibilidadeVerifica.setValidadeCarteira(TissTypeConverterUtils.asDate(dateConvert));
        }

        prestadorOperadora.setVerificaElegibilidade(ctElegibilidadeVerifica);

        mensagemTISS.setCabecalho(cabecalhoTransacao);
        mensagemTISS.setPrestadorParaOperadora(prestadorOperadora);

        // Hash
        mensagemTISS.setEpilogo(objFactory.createEpilogo());
        mensagemTISS.getEpilogo().setHash("");

        // The loader receives the fully assembled message, so every field must be set before this
        // line; the value returned comes from its getMessage(), not from mensagemTISS directly.
        TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);

        return (MensagemTISS) tml.getMessage().getMessageTISS();
    }

    private BasicAuthorization getBean() {
        // getCurrentInstance returns null outside a JSF request thread, which fails here. A
        // missing "basicAuthorization" attribute yields null, which fails at the first bean access
        // in getMessageTiss.
        Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
        return (BasicAuthorization) requestMap.get("basicAuthorization");
    }
}
