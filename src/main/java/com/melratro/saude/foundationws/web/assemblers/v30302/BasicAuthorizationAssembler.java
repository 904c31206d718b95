/*
 * Builds a TISS 3.03.02 eligibility-check (VERIFICA_ELEGIBILIDADE) request from beneficiary and
 * provider data that a JSF page left in the request map. assembler fetches that bean through
 * getBean and hands it, with the provider configuration, to getMessageTiss. getMessageTiss fills
 * the header: a transaction id stamped from the current clock, a destination from the payer
 * properties and an origin from the configuration. It then adds the eligibility body and an
 * epilogue. The finished message goes through TISSMessageLoader, and what its
 * getMessage().getMessageTISS() returns is cast to T. Calls must run on a thread with a current
 * FacesContext whose request holds the "basicAuthorization" attribute.
 */
package com.melratro.saude.foundationws.web.assemblers.v30302;

import br.gov.ans.tissnet.ws.v30302.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30302.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30302.CtElegibilidadeVerifica;
import br.gov.ans.tissnet.ws.v30302.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30302.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30302.MensagemTISS;
import br.gov.ans.tissnet.ws.v30302.ObjectFactory;
import br.gov.ans.tissnet.ws.v30302.PrestadorOperadora;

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

public class BasicAuthorizationAssembler<T, U> extends GenericAssembler<T, U> {

    @Override
    public T assembler(final U sourceMessage, final ProviderConfiguration provider) throws Exception {
        // The message content comes from this request-scoped bean rather than from sourceMessage;
        // a null bean ends in a NullPointerException at the first bean getter inside
        // getMessageTiss.
        final BasicAuthorization bean = this.getBean();
        // Because of erasure the cast to T is unchecked, so a T other than MensagemTISS or one of
        // its supertypes only fails where the caller uses the result.
        final T result = (T) this.getMessageTiss(bean, provider);
        return result;
    }

    /**
     * Each part of the message is created empty, filled, and then attached to its parent, ending
     * with the header, body and epilogue being set on mensagemTISS.
     */
    private MensagemTISS getMessageTiss(final BasicAuthorization bean, final ProviderConfiguration providerConfiguration) throws Exception {

        ObjectFactory objFactory = new ObjectFactory();
        MensagemTISS mensagemTISS = objFactory.createMensagemTISS();
        PrestadorOperadora prestadorOperadora = new PrestadorOperadora();
        CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objFactory.createCabecalhoTransacaoIdentificacaoTransacao();
        CabecalhoTransacao cabecalhoTransacao = objFactory.createCabecalhoTransacao();

        identificacaoTransacao.setTipoTransacao(DmTipoTransacao.VERIFICA_ELEGIBILIDADE);
        // One Calendar reading feeds the sequence number, the date and the time, so all three
        // describe the same instant.
        Calendar calendar = Calendar.getInstance();
        // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
        identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
        identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
        identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
        // The version string is fixed to 3.03.02 here and is not taken from any incoming message.
        cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_03_02.toString());

        // Destino

        CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino();
        // The payerType property is compared case-insensitively. "ANS" puts payerCode in
        // registroANS, while "CNPJ", "CPF" and "codigoPrestadorNaOperadora" put it in the matching
        // field of a new CtPrestadorIdentificacao. Any other value leaves the destination empty,
        // but it is still attached below. Each test reads the property again.
        try {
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
        } catch (IOException e1) {
            System.out.println("[BasicAuthorizationAssembler.getMessageTiss()]"
                    + "[Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"");
            e1.printStackTrace();
            throw e1;
        }
        cabecalhoTransacao.setDestino(destinoTransacao);
        // Origem
        ProviderCodeType identityType = providerConfiguration.getIdentityType();
        CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();
        CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();

        // Ordinals 0, 1 and 2 of ProviderCodeType select the operator code, CNPJ and CPF for the
        // sender identity. Any other ordinal still attaches an origin, but with no identification
        // in it. A null identity type throws a NullPointerException at ordinal().
        if (identityType.ordinal() == 0) {
            // Código na operadora
            identificacaoPrestador.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
            origemtransacao.setIdentificacaoPrestador(identificacaoPrestador);
        } else if (identityType.ordinal() == 1) {
            // CNPJ
            identificacaoPrestador.setCNPJ(providerConfiguration.getIdentity());
            origemtransacao.setIdentificacaoPrestador(identificacaoPrestador);
        } else if (identityType.ordinal() == 2) {
            // CPF
            identificacaoPrestador.setCPF(providerConfiguration.getIdentity());
            origemtransacao.setIdentificacaoPrestador(identificacaoPrestador);
        }
        cabecalhoTransacao.setOrigem(origemtransacao);

        // Elegibilidade
        CtElegibilidadeVerifica ctElegibilidadeVerifica = new CtElegibilidadeVerifica();
        CtContratadoDados ctContratadoDados = objFactory.createCtContratadoDados();
        // Here the bean's code type counts from 1, not 0: 1 is the operator code, 2 is CNPJ and 3
        // is CPF. Any other value leaves only the contractor name set in the provider data.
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
        // The beneficiary is identified by name, card number and the optional CNS and card
        // validity, while identificadorBeneficiario is cleared explicitly.
        ctElegibilidadeVerifica.setIdentificadorBeneficiario(null);
        // A blank CNS from the form is treated like a missing one, so numeroCNS is set only when
        // the text is non-empty.
        if (bean.getInsuranceCNS() != null && !bean.getInsuranceCNS().equals("")) {
            ctElegibilidadeVerifica.setNumeroCNS(bean.getInsuranceCNS());
        }
        ctElegibilidadeVerifica.setNumeroCarteira(bean.getRegistrationId());
        // The expiry java.util.Date is wrapped in a GregorianCalendar because asDate is fed a
        // calendar, as in the header; without a date, validadeCarteira stays unset.
        if (bean.getExpirationDate() != null) {
            GregorianCalendar dateConvert = new GregorianCalendar();
            dateConvert.setTime(bean.getExpirationDate());
            ctElegibilidadeVerifica.setValidadeCarteira(TissTypeConverterUtils.asDate(dateConvert));
        }
        prestadorOperadora.setVerificaElegibilidade(ctElegibilidadeVerifica);
        mensagemTISS.setCabecalho(cabecalhoTransacao);
        mensagemTISS.setPrestadorParaOperadora(prestadorOperadora);
        // The epilogue is created with an empty hash string before the message is handed to
        // TISSMessageLoader.
        mensagemTISS.setEpilogo(objFactory.createEpilogo());
        mensagemTISS.getEpilogo().setHash("");
        // The method returns the message the loader yields, cast back to MensagemTISS, rather than
        // the mensagemTISS object built above.
        TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);
        return (MensagemTISS) tml.getMessage().getMessageTISS();
    }

    private BasicAuthorization getBean() {
        final Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
        // Reads the "basicAuthorization" attribute of the current JSF request; it returns null
        // when the attribute is absent, and fails with a NullPointerException when no FacesContext
        // is current.
        return (BasicAuthorization) requestMap.get("basicAuthorization");
    }

}
