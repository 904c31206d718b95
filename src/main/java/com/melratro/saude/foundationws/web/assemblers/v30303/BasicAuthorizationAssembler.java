/*
 * Builds an eligibility-check (VERIFICA_ELEGIBILIDADE) request for TISS 3.03.03 from a
 * BasicAuthorization form bean taken from the current JSF request. The source message passed in is
 * ignored. The header gets a timestamp-based sequence number, a payer destination chosen by the
 * payerType property and an origin chosen by the provider configuration's identity type. The body
 * gets the contracted provider and beneficiary data from the bean. The finished message goes
 * through TISSMessageLoader, and the message the loader returns is handed back cast to the
 * caller's type.
 */
package com.melratro.saude.foundationws.web.assemblers.v30303;

import br.gov.ans.tissnet.ws.v30303.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30303.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30303.CtElegibilidadeVerifica;
import br.gov.ans.tissnet.ws.v30303.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30303.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30303.MensagemTISS;
import br.gov.ans.tissnet.ws.v30303.ObjectFactory;
import br.gov.ans.tissnet.ws.v30303.PrestadorOperadora;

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
    public T assembler(U sourceMessage, ProviderConfiguration provider) throws Exception {
        // The bean comes from request scope, so this must run inside a JSF request that stored it
        // under basicAuthorization; sourceMessage plays no part in the result.
        BasicAuthorization bean = this.getBean();
        // Unchecked cast: T must be MensagemTISS or a supertype, otherwise the caller fails with a
        // ClassCastException when it uses the result.
        T result = (T) this.getMessageTiss(bean, provider);
        return result;

    }

    private MensagemTISS getMessageTiss(BasicAuthorization bean, ProviderConfiguration providerConfiguration)
            throws Exception {

        ObjectFactory objFactory = new ObjectFactory();
        MensagemTISS mensagemTISS = objFactory.createMensagemTISS();

        PrestadorOperadora prestadorOperadora = new PrestadorOperadora();

        CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao =
                objFactory.createCabecalhoTransacaoIdentificacaoTransacao();
        CabecalhoTransacao cabecalhoTransacao = objFactory.createCabecalhoTransacao();

        identificacaoTransacao.setTipoTransacao(DmTipoTransacao.VERIFICA_ELEGIBILIDADE);

        // Sequence number built from the current date and time
        Calendar calendar = Calendar.getInstance();
        // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
        identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));

        // Date and time come from the same Calendar as the sequence number, so all three describe
        // one instant; two messages built within the same minute share a sequence number.
        identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
        identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));

        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
        cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_03_03.toString());

        CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino();

        
        try {
			// The payer type is matched case-insensitively. A value that matches none of the four
			// options leaves Destino empty. On IOException the error is printed and rethrown, so no
			// message is built.
			if(TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("ANS"))
			    destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
			else if(TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("CNPJ")){
				// Each identifier branch builds a fresh CtPrestadorIdentificacao holding only the
				// one field that matches the payer type.
				CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
				ctPrestadorIdentificacao.setCNPJ(TissProperties.get("com.melratro.saude.foundation.payerCode"));
				destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
			} else if(TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("CPF")){
				CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
				ctPrestadorIdentificacao.setCPF(TissProperties.get("com.melratro.saude.foundation.payerCode"));
				destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
			} else if(TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("codigoPrestadorNaOperadora")){
				CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
				ctPrestadorIdentificacao.setCodigoPrestadorNaOperadora(TissProperties.get("com.melratro.saude.foundation.payerCode"));
				destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
			}
		} catch (IOException e1) {
			System.out.println(
					"[BasicAuthorizationAssembler.getMessageTiss()][Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"");

			e1.printStackTrace();
			throw e1;
		}
        
        // Destino is attached even when no payer type matched, and the header then carries an
        // empty destination.
        cabecalhoTransacao.setDestino(destinoTransacao);

        // Origem

        ProviderCodeType identityType = providerConfiguration.getIdentityType();

        CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();

        CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador =
                new CabecalhoTransacao.Origem.IdentificacaoPrestador();

        // Identity type is tested by enum ordinal: 0 fills the operator code, 1 the CNPJ and 2 the
        // CPF. For any other ordinal the IdentificacaoPrestador is never attached and Origem stays
        // empty. Reordering the ProviderCodeType constants changes which field gets filled.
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

        // The bean's code type uses its own numbering (1 operator code, 2 CNPJ, 3 CPF), which
        // differs from the ordinals above. Any other value leaves only the name in the
        // contracted-provider data.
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
        // The beneficiary identifier is set to null explicitly, so name, card number, optional CNS
        // and optional card validity are what identify the beneficiary.
        ctElegibilidadeVerifica.setIdentificadorBeneficiario(null);

        // CNS is set only when non-null and non-empty, so a blank form field is left out of the
        // message rather than sent as an empty string.
        if (bean.getInsuranceCNS() != null && !bean.getInsuranceCNS().equals("")) {
            ctElegibilidadeVerifica.setNumeroCNS(bean.getInsuranceCNS());
        }

        ctElegibilidadeVerifica.setNumeroCarteira(bean.getRegistrationId());

        // The expiration Date is wrapped in a GregorianCalendar for the converter; with no date
        // the card validity field stays unset.
        if (bean.getExpirationDate() != null) {
            GregorianCalendar dateConvert = new GregorianCalendar();
            dateConvert.setTime(bean.getExpirationDate());
            ctElegibilidadeVerifica.setValidadeCarteira(TissTypeConverterUtils.asDate(dateConvert));
        }

        prestadorOperadora.setVerificaElegibilidade(ctElegibilidadeVerifica);

        // Mensagem Tiss

        mensagemTISS.setCabecalho(cabecalhoTransacao);
        mensagemTISS.setPrestadorParaOperadora(prestadorOperadora);

        mensagemTISS.setEpilogo(objFactory.createEpilogo());
        mensagemTISS.getEpilogo().setHash("");

        // The method returns whatever message the loader hands back for mensagemTISS, cast to
        // MensagemTISS.
        TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);

        return (MensagemTISS) tml.getMessage().getMessageTISS();
    }

    /**
     * Looks up the bean under basicAuthorization in the current JSF request map.
     * FacesContext.getCurrentInstance() is null outside a faces request, which makes this throw
     * NullPointerException. An absent key yields null, and the later bean calls then throw.
     */
    private BasicAuthorization getBean() {
        Map<String, Object> requestMap =
                FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
        return (BasicAuthorization) requestMap.get("basicAuthorization");
    }

}
