/*
 * Builds a TISS 3.03.01 eligibility-check request (VERIFICA_ELEGIBILIDADE) from the
 * BasicAuthorization bean that the current JSF request holds under "basicAuthorization". The
 * incoming source message is ignored. The header gets a timestamp-based sequence and the fixed
 * 3.03.01 standard. Its destination comes from the payer properties and its origin from the
 * provider configuration's identity. The body is filled from the bean's provider and beneficiary
 * fields. The finished message is handed to TISSMessageLoader, and the message it yields is
 * returned.
 */
package com.melratro.saude.foundationws.web.assemblers.v30301;

import br.gov.ans.tissnet.ws.v30301.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30301.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30301.CtElegibilidadeVerifica;
import br.gov.ans.tissnet.ws.v30301.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30301.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30301.MensagemTISS;
import br.gov.ans.tissnet.ws.v30301.ObjectFactory;
import br.gov.ans.tissnet.ws.v30301.PrestadorOperadora;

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
	@SuppressWarnings({ "unchecked" })
	public T assembler(U sourceMessage, ProviderConfiguration provider) throws Exception {
		// FacesContext.getCurrentInstance() returns null outside a JSF request, so this method
		// only works during one. A missing "basicAuthorization" attribute gives a null bean, which
		// fails later in getMessageTiss.
		BasicAuthorization bean = getBean();
		// Unchecked cast: callers must declare T as MensagemTISS or a supertype, or the assignment
		// at the call site throws ClassCastException.
		T result = (T) getMessageTiss(bean, provider);
		return result;
	}

	private MensagemTISS getMessageTiss(BasicAuthorization bean, ProviderConfiguration providerConfiguration)
			throws Exception {
		ObjectFactory objFactory = new ObjectFactory();
		MensagemTISS mensagemTISS = objFactory.createMensagemTISS();
		PrestadorOperadora prestadorOperadora = new PrestadorOperadora();
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objFactory
				.createCabecalhoTransacaoIdentificacaoTransacao();
		CabecalhoTransacao cabecalhoTransacao = objFactory.createCabecalhoTransacao();

		identificacaoTransacao.setTipoTransacao(DmTipoTransacao.VERIFICA_ELEGIBILIDADE);
		// One Calendar instance feeds the sequence, date and time, so the three header values
		// describe the same instant. For 2024-03-05 09:07 the sequence is "202403050907".
		Calendar calendar = Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_03_01.toString());

		// Destino
		CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino(); // Obrigatório
		try {
			// payerType is re-read for each comparison and matched case-insensitively. A value
			// matching none of ANS, CNPJ, CPF or codigoPrestadorNaOperadora leaves the destination
			// with no identification.
			if(TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("ANS"))
				destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
			else if(TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("CNPJ")){
				// Each non-ANS branch builds its own CtPrestadorIdentificacao holding only the one
				// field named by payerType.
				CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
				ctPrestadorIdentificacao.setCNPJ(TissProperties.get("com.melratro.saude.foundation.payerCode"));
				destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
			}else if(TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("CPF")){
				CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
				ctPrestadorIdentificacao.setCPF(TissProperties.get("com.melratro.saude.foundation.payerCode"));
				destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
			}else if(TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("codigoPrestadorNaOperadora")){
				CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
				ctPrestadorIdentificacao.setCodigoPrestadorNaOperadora(TissProperties.get("com.melratro.saude.foundation.payerCode"));
				destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
			}
		} catch (IOException e1) {
			// A failed property read is printed and rethrown, so no message is built with an empty
			// destination.
			System.out.println("[BasicAuthorizationAssembler.getMessageTiss()][Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"");
			e1.printStackTrace();
			throw e1;
		}
		
		cabecalhoTransacao.setDestino(destinoTransacao);

		// Origem
		ProviderCodeType identityType = providerConfiguration.getIdentityType();

		CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();
		CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();
		// The identity type is matched by enum ordinal: 0 sets operator code, 1 sets CNPJ and 2
		// sets CPF. Reordering ProviderCodeType's constants changes which field is filled. Any
		// other ordinal leaves the origin without identificacaoPrestador.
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
		// The bean's code type is numbered from 1, unlike the ordinals above: 1 is operator code,
		// 2 is CNPJ, 3 is CPF. Any other value leaves all three unset, although the contracted
		// name is still copied.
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
		// The beneficiary identifier is always sent as null.
		ctElegibilidadeVerifica.setIdentificadorBeneficiario(null);
		
		// CNS is set only when it is non-null and non-empty, so an empty form field does not
		// produce an empty element.
		if (bean.getInsuranceCNS() != null && !bean.getInsuranceCNS().equals(""))
			ctElegibilidadeVerifica.setNumeroCNS(bean.getInsuranceCNS());
		
		ctElegibilidadeVerifica.setNumeroCarteira(bean.getRegistrationId());
		
		// The expiration date is optional; when present it is wrapped in a GregorianCalendar
		// because asDate takes a calendar, not a Date.
		if (bean.getExpirationDate() != null) {
			GregorianCalendar dateConvert = new GregorianCalendar();
			dateConvert.setTime(bean.getExpirationDate());
			ctElegibilidadeVerifica.setValidadeCarteira(TissTypeConverterUtils.asDate(dateConvert));
		}
		
		prestadorOperadora.setVerificaElegibilidade(ctElegibilidadeVerifica); 

		mensagemTISS.setCabecalho(cabecalhoTransacao);
		mensagemTISS.setPrestadorParaOperadora(prestadorOperadora);
		
		// The epilogue is created with an empty hash before the message goes to TISSMessageLoader.
		// The returned message is whatever the loader's getMessage() exposes, not necessarily this
		// same instance.
		mensagemTISS.setEpilogo(objFactory.createEpilogo());
		mensagemTISS.getEpilogo().setHash("");

		//gera o hash
		TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);

		//Retorna
		return (MensagemTISS) tml.getMessage().getMessageTISS();
	}

	/**
	 * Get basic authorization bean from request
	 * 
	 * @return
	 */
	private BasicAuthorization getBean() {
		// Reads the request-scoped map on each call.
		Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
		return (BasicAuthorization) requestMap.get("basicAuthorization");
	}

}
