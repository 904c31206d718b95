/*
 * Builds an eligibility-check TISS request from form data held in the current JSF request.
 * assembler fetches the BasicAuthorization bean from the request map, then getMessageTiss fills a
 * header and a verificaElegibilidade body. The header gets the transaction type, a sequence from
 * the current time, the fixed 3.03.00 standard, the payer destination from TissProperties and the
 * provider origin from the ProviderConfiguration; the body is filled from the bean. The finished
 * MensagemTISS goes through TISSMessageLoader, and the object the loader returns is what the
 * caller receives. The bean must already be in the request map under "basicAuthorization" before
 * assembler is called.
 */
package com.melratro.saude.foundationws.web.assemblers.v30300;

import br.gov.ans.tissnet.ws.v30300.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30300.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30300.CtElegibilidadeVerifica;
import br.gov.ans.tissnet.ws.v30300.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30300.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30300.MensagemTISS;
import br.gov.ans.tissnet.ws.v30300.ObjectFactory;
import br.gov.ans.tissnet.ws.v30300.PrestadorOperadora;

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
 * The result is a MensagemTISS cast unchecked to T, so T must be compatible with it, or a
 * ClassCastException appears where the caller uses the value.
 */
public class BasicAuthorizationAssembler<T,U> extends GenericAssembler<T, U> {

	@Override
	public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {
		// Form input is read from the JSF request scope, so this must run while a JSF request is
		// being served.
		BasicAuthorization bean = getBean();
		T result = (T) getMessageTiss(bean, providerConfiguration);
		return result;
	}
	
	private MensagemTISS getMessageTiss(BasicAuthorization bean, ProviderConfiguration providerConfiguration) throws Exception {

		ObjectFactory objFactory = new ObjectFactory();
		MensagemTISS mensagemTISS = objFactory.createMensagemTISS();

		// PrestadorOperadora do MensagemTISS
		PrestadorOperadora prestadorOperadora = new PrestadorOperadora();

		// The identification and the header are created separately and joined at 54; the
		// identification carries the eligibility transaction type.
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objFactory.createCabecalhoTransacaoIdentificacaoTransacao();
		CabecalhoTransacao cabecalhoTransacao = objFactory.createCabecalhoTransacao();
		identificacaoTransacao.setTipoTransacao(DmTipoTransacao.VERIFICA_ELEGIBILIDADE);
		// A single Calendar reading feeds the sequence, the date and the time fields, so all three
		// describe the same instant; at 14:07 the sequence ends in 1407.
		Calendar calendar = Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		// The standard is fixed to 3.03.00 and is not taken from any incoming message.
		cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_03_00.toString());

		// Destino do Cabecalho da Transacao do MensagemTISS
		CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino();

		// Busca a propriedade payerCode e seu tipo
		// respectivo
		try {
			// payerType is matched case-insensitively and looked up again for each test. ANS puts
			// payerCode in registroANS. CNPJ, CPF and codigoPrestadorNaOperadora each put it in
			// the matching field of a new identification. Any other value leaves the destination
			// empty.
			if (TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("ANS"))
				destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
			else if (TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("CNPJ")) {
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
				ctPrestadorIdentificacao
						.setCodigoPrestadorNaOperadora(TissProperties.get("com.melratro.saude.foundation.payerCode"));
				destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);
			}
		} catch (IOException e1) {
			// On a lookup failure the error is logged and rethrown, so no message is built.
			System.out.println(
					"[BasicAuthorizationAssembler.getMessageTiss()][Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"");
			e1.printStackTrace();
			throw e1;
		}

		cabecalhoTransacao.setDestino(destinoTransacao);

		ProviderCodeType identityType = providerConfiguration.getIdentityType();

		CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();
		// Ordinals 0, 1 and 2 of the identity type select operator code, CNPJ or CPF for the
		// origin, and any other ordinal leaves the origin without an identification; the mapping
		// follows the declaration order of ProviderCodeType's constants.
		CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();

		// Preenche objeto com a config retornada da consulta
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

		// CtElegibilidadeVerifica
		CtElegibilidadeVerifica ctElegibilidadeVerifica = new CtElegibilidadeVerifica();

		CtContratadoDados ctContratadoDados = objFactory.createCtContratadoDados();
		// The bean numbers its code types 1 to 3 (operator code, CNPJ, CPF), one above the
		// identity ordinals used for the origin; any other value leaves only the name set.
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
		// The beneficiary identifier is explicitly set to null.
		ctElegibilidadeVerifica.setIdentificadorBeneficiario(null);

		// CNS is set only when it is non-null and non-empty, so a blank form field leaves
		// numeroCNS unset.
		if (bean.getInsuranceCNS() != null) {
			if (!bean.getInsuranceCNS().equals(""))
				ctElegibilidadeVerifica.setNumeroCNS(bean.getInsuranceCNS());
		}

		ctElegibilidadeVerifica.setNumeroCarteira(bean.getRegistrationId());

		// A null expiration date leaves validadeCarteira unset; otherwise the Date is wrapped in a
		// GregorianCalendar so the converter can take it.
		if (bean.getExpirationDate() != null) {
			GregorianCalendar dateConvert = new GregorianCalendar();
			dateConvert.setTime(bean.getExpirationDate());
			ctElegibilidadeVerifica.setValidadeCarteira(TissTypeConverterUtils.asDate(dateConvert));
		}
		
		prestadorOperadora.setVerificaElegibilidade(ctElegibilidadeVerifica);

		// mensagemTISS
		mensagemTISS.setCabecalho(cabecalhoTransacao);
		mensagemTISS.setPrestadorParaOperadora(prestadorOperadora);
		// The epilogue is created and its hash set to an empty string before the message reaches
		// TISSMessageLoader.
		mensagemTISS.setEpilogo(objFactory.createEpilogo());
		mensagemTISS.getEpilogo().setHash("");

		// The method returns the message exposed by the loader's getMessage(), cast back to
		// MensagemTISS, rather than mensagemTISS itself.
		TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);
		return (MensagemTISS) tml.getMessage().getMessageTISS();
	}

	/**
	 * Reads the request-scoped attribute "basicAuthorization". A missing attribute yields null,
	 * and an attribute of another type fails the cast with ClassCastException.
	 */
	private BasicAuthorization getBean() {
		Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
		return (BasicAuthorization) requestMap.get("basicAuthorization");
	}

}
