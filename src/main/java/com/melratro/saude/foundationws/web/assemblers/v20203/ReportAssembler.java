/*
 * Builds a TISS 2.02.03 request that asks the payer for payment statements. The search input comes
 * from the SearchDemos bean in the current JSF request. The header is filled much as in the
 * status-request assembler: software identity from tiss.properties, the payer code, a sequence
 * number that is either given by the caller or taken from the clock, and the provider identity
 * chosen by the identity type in ProviderConfiguration. The body carries the provider name and
 * identification, the current date, the statement type and either a protocol number or a date
 * range. The hash is computed last. A failure reading configuration or computing the hash returns
 * null rather than throwing.
 */
package com.melratro.saude.foundationws.web.assemblers.v20203;

import br.gov.ans.tissnet.ws.v20203.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v20203.CtContratado;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoPrestadorExecutante;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoSoftwareGerador;
import br.gov.ans.tissnet.ws.v20203.CtSolicitacaoDemonstrativoPagamento;
import br.gov.ans.tissnet.ws.v20203.MensagemTISS;
import br.gov.ans.tissnet.ws.v20203.ObjectFactory;
import br.gov.ans.tissnet.ws.v20203.StTipoTransacao;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.common.util.file.FileUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.tissws.algorithm.HashException;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.foundationws.web.tissform.solicitation.SearchDemos;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Generic only through casts: the method returns a MensagemTISS or null, and reads U, when it is
 * present, as a String.
 */
public class ReportAssembler<T, U> extends GenericAssembler<T, U> {

	/**
	 * Monta o objeto MensagemTISS para solicitar demonstrativos de pagamento da
	 * operadora para versão do Schema 2.02.03.
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {
		
		// The bean is looked up first, so a request without a searchDemos attribute makes the
		// later protocol and range reads fail on null.
		SearchDemos bean = getBean();
		
		ObjectFactory factory = new ObjectFactory();

		MensagemTISS mensagemTISS = factory.createMensagemTISS();

		CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
		CtIdentificacaoSoftwareGerador generatedSoftware = factory.createCtIdentificacaoSoftwareGerador();
		try {
			generatedSoftware.setFabricanteAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.factory"));
			generatedSoftware.setNomeAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.name"));
			generatedSoftware.setVersaoAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.version"));
		} catch (Exception e) {
			e.printStackTrace();
			// Here a property failure yields null instead of an exception, so callers must test
			// the result.
			return null;
		}
		
		cabecalhoTransacao.setIdentificacaoSoftwareGerador(generatedSoftware);
		
		CtIdentificacaoPrestadorExecutante identificacaoPrestadorExecutante = factory.createCtIdentificacaoPrestadorExecutante();
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();
		identificacaoTransacao.setTipoTransacao(StTipoTransacao.SOLIC_DEMONSTRATIVO_RETORNO);
		
		Calendar calendar = Calendar.getInstance();
		// A non-null source is taken as the sequence number itself and must be a String of decimal
		// digits, otherwise the cast or BigInteger parsing throws. With null, the minute-based
		// clock value is used: the year then 03050907 for 09:07 on day 5 of month 3.
		if(sourceMessage != null){
			identificacaoTransacao.setSequencialTransacao(new BigInteger((String) sourceMessage));
		} else {
			// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
			identificacaoTransacao.setSequencialTransacao(new BigInteger(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar)));	
		}
		
		// Date and time still come from the clock even when the caller supplied the sequence.
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		
		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
		try {
			destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
		} catch (IOException e) {
			System.out.println("[ERROR] [SearchLots.invokeWsSolicitacaoStatusProtocoloV20203()] [Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\"]");
			e.printStackTrace();
			// A missing payer code also ends assembly with null.
			return null;
		}
		
		cabecalhoTransacao.setDestino(destinoTransacao);
		
		ProviderCodeType identityType = providerConfiguration.getIdentityType();
		// Ordinal 0 sets the provider code at the payer, 1 the CNPJ and 2 the CPF; other ordinals
		// leave the identification empty. This mapping relies on the declaration order of
		// ProviderCodeType.
		if (identityType.ordinal() == 0) {
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
		} else if (identityType.ordinal() == 1) {
			identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
		} else if (identityType.ordinal() == 2) {
			identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
		}
		
		CabecalhoTransacao.Origem origemtransacao = factory.createCabecalhoTransacaoOrigem();
		origemtransacao.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante);
		
		cabecalhoTransacao.setOrigem(origemtransacao);
		cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_2_02_03.toString());
		
		mensagemTISS.setCabecalho(cabecalhoTransacao);
		
		MensagemTISS.PrestadorParaOperadora prestadorParaOperadora = factory.createMensagemTISSPrestadorParaOperadora();
		CtSolicitacaoDemonstrativoPagamento solicitacaoDemonstrativo = factory.createCtSolicitacaoDemonstrativoPagamento();		
		
		// Configurando dados do prestador
		// é necessário preencher o objeto ct_contratado e setar o objeto ctContratado no objeto solicitacaoDemonstrativo
		CtContratado ctContratado = factory.createCtContratado();
		// The same identification object used for the header origin is placed in the provider
		// data, so both carry the same code, CNPJ or CPF.
		ctContratado.setIdentificacao(identificacaoPrestadorExecutante);
		ctContratado.setNomeContratado(providerConfiguration.getName());
		
		solicitacaoDemonstrativo.setDadosPrestador(ctContratado);
		
		// Configurando data 
		GregorianCalendar stDataCal = new GregorianCalendar();
        // The request date is the current moment, taken from a fresh calendar rather than the
        // header snapshot, so the two can differ across a midnight boundary.
        stDataCal.setTime(new Date());
        solicitacaoDemonstrativo.setDataSolicitacao(TissTypeConverterUtils.asDate(stDataCal));

		// Configurando tipo de demonstrativo
		solicitacaoDemonstrativo.setTipoDemonstrativo(String.valueOf(docId));
		
		// Configurando numero de protocolo + data inicio e data fim
		if ((bean.getProtocolNumber() != null) && (!bean.getProtocolNumber().equals(""))) {
			// A non-empty protocol number is sent on its own and the date range is not set.
			solicitacaoDemonstrativo.setNumeroProtocolo(bean.getProtocolNumber());
		} else {
			if ((bean.getStartRange() == null) && (bean.getEndRange() == null)) {
				// With no protocol and neither range date, the user gets an info message, but the
				// dates below are still converted and the message is still built.
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, 
						"Dados de pesquisa inválidos, preencha o número do protocolo \n" +
						"ou os campos de data inicial e final!", null));
			}
			// Both range bounds go through the two-argument asDate with true; this happens only
			// when no protocol number was given.
			solicitacaoDemonstrativo.setDataFinal(TissTypeConverterUtils.asDate(bean.getEndRange(), true));
			solicitacaoDemonstrativo.setDataInicial(TissTypeConverterUtils.asDate(bean.getStartRange(), true));
		}
		
		prestadorParaOperadora.setSolicitacaoDemonstrativoRetorno(solicitacaoDemonstrativo);
		mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);
		
		MensagemTISS.Epilogo epilogo = factory.createMensagemTISSEpilogo();
		
		// No epilogue is attached to the message yet, so the hash is computed over header and body
		// alone, and the epilogue is added together with the hash afterwards.
		String factoryClassName = HashCalculator.getAlternativeTransformerFactoryName();
		String msgHash = null;
		// A hash failure is logged and null is returned, so callers must handle a null result.
		try {
			msgHash = HashCalculator.calculateHash(mensagemTISS, factoryClassName);
		} catch (HashException e) {
			System.out.println("[SearchLots.invokeWsSolicitacaoStatusProtocoloV20202()] [Erro ao calcular HASH]");
			e.printStackTrace();
			return null;
		}

		epilogo.setHash(msgHash);
		mensagemTISS.setEpilogo(epilogo);
		
		// Unchecked cast: the caller's T must accept a MensagemTISS.
		T result = (T) mensagemTISS;
		
		return result;
	}

	/**
	 * Reads the SearchDemos instance stored under the request attribute searchDemos; it needs a
	 * current FacesContext and returns null when the attribute is absent.
	 */
	private SearchDemos getBean() {
		Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext().getRequestMap();
		return (SearchDemos) requestMap.get("searchDemos");		
	}

}
