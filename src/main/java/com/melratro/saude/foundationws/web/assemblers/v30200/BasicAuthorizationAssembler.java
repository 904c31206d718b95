/*
 * Builds an eligibility-check request message from form data held in the current JSF request and
 * from the sending provider's configuration. assembler ignores its source message: it reads the
 * "basicAuthorization" bean from the request map and passes it to getMessageTiss. getMessageTiss
 * fills, in order, the header (transaction identity and timestamps, standard version, destination
 * from properties, origin from the provider configuration), the eligibility body and the epilogue.
 * The epilogue hash is computed last, over the XML of the otherwise finished message. Calls must
 * happen on a thread that has a current FacesContext.
 */
package com.melratro.saude.foundationws.web.assemblers.v30200;

import br.gov.ans.tissnet.ws.v30201.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30201.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30201.CtElegibilidadeVerifica;
import br.gov.ans.tissnet.ws.v30201.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30201.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30201.MensagemTISS;
import br.gov.ans.tissnet.ws.v30201.ObjectFactory;
import br.gov.ans.tissnet.ws.v30201.PrestadorOperadora;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.foundationws.web.tissform.solicitation.BasicAuthorization;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.faces.context.FacesContext;

public class BasicAuthorizationAssembler<T, U> extends GenericAssembler<T, U> {

    /**
     * The cast to T is unchecked and erased, so a caller that binds T to anything but MensagemTISS
     * only fails where it uses the result.
     */
    @Override
    public T assembler(U sourceMessage, ProviderConfiguration provider) throws Exception {

        BasicAuthorization bean = getBean();
        MensagemTISS mensagemTISS = getMessageTiss(bean, provider);

        @SuppressWarnings("unchecked")
        T result = (T) mensagemTISS;
        return result;
    }

    private MensagemTISS getMessageTiss(BasicAuthorization bean, ProviderConfiguration providerConfiguration) {

        ObjectFactory objFactory = new ObjectFactory();
        MensagemTISS mensagemTISS = objFactory.createMensagemTISS();

        PrestadorOperadora prestadorOperadora = new PrestadorOperadora();
        CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objFactory
                .createCabecalhoTransacaoIdentificacaoTransacao();
        CabecalhoTransacao cabecalhoTransacao = objFactory.createCabecalhoTransacao();
        // The transaction type, the sequence number and the two timestamps below all come from the
        // same Calendar instance, so they agree to the minute.
        identificacaoTransacao.setTipoTransacao(DmTipoTransacao.VERIFICA_ELEGIBILIDADE);

        Calendar calendar = Calendar.getInstance();

        // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
        identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));

        identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
        identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));

        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

        cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_3_02_00.toString());

        CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino();



        try {
            // The destination is chosen by the payerType property, compared case-insensitively.
            // "ANS" puts payerCode directly into the registry field. "CNPJ", "CPF" and
            // "codigoPrestadorNaOperadora" wrap payerCode in a provider identification. Any other
            // value leaves the destination empty.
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
            } else if (TissProperties.get("com.melratro.saude.foundation.payerType")
                    .equalsIgnoreCase("codigoPrestadorNaOperadora")) {
                CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
                ctPrestadorIdentificacao.setCodigoPrestadorNaOperadora(TissProperties.get("com.melratro.saude.foundation.payerCode"));
                destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
            }
        } catch (IOException e1) {
            // A property read failure is logged and the message is not built.
            System.out
                    .println("[BasicAuthorizationAssembler.getMessageTiss()]"
                            + "[Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"");
            e1.printStackTrace();
            // The exception is wrapped because getMessageTiss declares no checked exceptions.
            throw new RuntimeException(e1);
        }
        cabecalhoTransacao.setDestino(destinoTransacao);

        ProviderCodeType identityType = providerConfiguration.getIdentityType();
        CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();
        CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();
        // The origin depends on the enum ordinal, so it follows the constants' declaration order:
        // 0 maps to the code at the payer, 1 to CNPJ and 2 to CPF. Any other ordinal leaves the
        // origin without a provider identification. Reordering the enum constants changes which
        // field receives the identity.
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

        CtElegibilidadeVerifica ctElegibilidadeVerifica = new CtElegibilidadeVerifica();

        CtContratadoDados ctContratadoDados = objFactory.createCtContratadoDados();
        // The bean's code type counts from 1 (1 code at the payer, 2 CNPJ, 3 CPF), unlike the
        // 0-based ordinals above. Any other value leaves only the provider name set.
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

        // The beneficiary identifier is set to null explicitly, so it is never filled from the
        // bean.
        ctElegibilidadeVerifica.setIdentificadorBeneficiario(null);

        // The CNS number is set only when it is non-null and non-empty, so a blank form field
        // leaves the element unset.
        if (bean.getInsuranceCNS() != null && !bean.getInsuranceCNS().equals("")) {
            ctElegibilidadeVerifica.setNumeroCNS(bean.getInsuranceCNS());
        }

        ctElegibilidadeVerifica.setNumeroCarteira(bean.getRegistrationId());

        // The expiration date is converted through a GregorianCalendar into the message's date
        // type. When it is absent, the card validity stays unset.
        if (bean.getExpirationDate() != null) {
            GregorianCalendar dateConvert = new GregorianCalendar();
            dateConvert.setTime(bean.getExpirationDate());
            ctElegibilidadeVerifica.setValidadeCarteira(TissTypeConverterUtils.asDate(dateConvert));
        }

        prestadorOperadora.setVerificaElegibilidade(ctElegibilidadeVerifica);

        mensagemTISS.setCabecalho(cabecalhoTransacao);

        mensagemTISS.setPrestadorParaOperadora(prestadorOperadora);

        mensagemTISS.setEpilogo(objFactory.createEpilogo());



        // The hash starts as an empty string so that the serialized XML already holds the element
        // with no value. The hash is computed over that XML, with the "ans:hash" tag passed to the
        // calculator, and then replaces the empty value. Any field changed after this point would
        // not be covered by the hash.
        mensagemTISS.getEpilogo().setHash("");
        try {
            TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);
            String msgHash = HashCalculator.calculateHash(new ByteArrayInputStream(tml.getMessage().getXmlContent()
                    .getBytes()), "ans:hash");

            mensagemTISS.getEpilogo().setHash(msgHash);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return mensagemTISS;

    }

    /**
     * The request attribute "basicAuthorization" must be present. Otherwise null is returned, and
     * getMessageTiss fails on its first read of the bean.
     */
    private BasicAuthorization getBean() {
        Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
        return (BasicAuthorization) requestMap.get("basicAuthorization");
    }

}
