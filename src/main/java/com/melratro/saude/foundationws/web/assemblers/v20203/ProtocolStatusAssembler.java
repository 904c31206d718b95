/*
 * Builds a TISS 2.02.03 protocol-status request from a receipt message the payer sent back. The
 * receipt inside the source MensagemTISS supplies the provider data, the protocol number and the
 * lot send date for a status-request body. The header is then built from tiss.properties, the
 * configured payer code, the clock and the identity in ProviderConfiguration. The epilogue hash is
 * computed last, over the otherwise complete message, and written into the epilogue. A failure
 * reading properties or the payer code stops assembly by throwing.
 */
package com.melratro.saude.foundationws.web.assemblers.v20203;

import br.gov.ans.tissnet.ws.v20203.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v20203.CtContratado;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoPrestadorExecutante;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoSoftwareGerador;
import br.gov.ans.tissnet.ws.v20203.CtProtocoloRecebimento;
import br.gov.ans.tissnet.ws.v20203.CtSolicitacaoStatusProtocolo;
import br.gov.ans.tissnet.ws.v20203.MensagemTISS;
import br.gov.ans.tissnet.ws.v20203.ObjectFactory;
import br.gov.ans.tissnet.ws.v20203.StTipoTransacao;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.common.util.file.FileUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Calendar;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Classe responsável por montar o objeto MensagemTISS para solicitar o
 * status de transações enviadas à operadora para versão do Schema 2.02.03.
 * 
 */
public class ProtocolStatusAssembler<T, U> extends GenericAssembler<T, U> {

	/**
	 * Monta o objeto MensagemTISS para solicitar o status de transações enviadas
	 * à operadora para versão do Schema 2.02.03.
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {
		// The source must be a MensagemTISS whose operadoraParaPrestador holds a
		// protocoloRecebimento; any other object fails this cast, and a missing receipt fails on
		// the chained getters below.
		MensagemTISS mensagemTISS = (MensagemTISS) sourceMessage;
		
		ObjectFactory factory = new ObjectFactory();
		
		CtProtocoloRecebimento protocoloRecebimento = mensagemTISS.getOperadoraParaPrestador().getProtocoloRecebimento();
		
		CtContratado ctContratado = factory.createCtContratado();
		
		// Preenchendo dados do prestador
		ctContratado.setNomeContratado(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getNomeContratado());
		ctContratado.setIdentificacao(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getIdentificacao());
		ctContratado.setEnderecoContratado(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getEnderecoContratado());
		ctContratado.setNumeroCNES(protocoloRecebimento.getProtocoloRecebimento().getDadosPrestador().getNumeroCNES());
		
		// Preenchendo detalhes do protocolo
		CtSolicitacaoStatusProtocolo.DetalheProtocolo detalheProtocolo = factory.createCtSolicitacaoStatusProtocoloDetalheProtocolo();
		// numeroProtocolo is a live list, so adding the receipt's single protocol number makes the
		// request ask about exactly that one protocol.
		detalheProtocolo.getNumeroProtocolo().add(protocoloRecebimento.getProtocoloRecebimento().getNumeroProtocoloRecebimento());
		
		CtSolicitacaoStatusProtocolo ctSolicitacaoStatusProtocolo = factory.createCtSolicitacaoStatusProtocolo();
		ctSolicitacaoStatusProtocolo.setDadosPrestador(ctContratado);		
		// The request date is the lot send date carried by the receipt, not the current time.
		ctSolicitacaoStatusProtocolo.setDataSolicitacao(protocoloRecebimento
							.getProtocoloRecebimento().getDataEnvioLote());
		ctSolicitacaoStatusProtocolo.setDetalheProtocolo(detalheProtocolo);
		
		MensagemTISS.PrestadorParaOperadora prestadorOperadora = factory.createMensagemTISSPrestadorParaOperadora();
		prestadorOperadora.setSolicitacaoStatusProtocolo(ctSolicitacaoStatusProtocolo);

		CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
		CtIdentificacaoSoftwareGerador generatedSoftware = factory.createCtIdentificacaoSoftwareGerador();
		try {
			// The three software fields are read one after another from tiss.properties, so a
			// failure on any one skips the ones after it.
			generatedSoftware.setFabricanteAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.factory"));
			generatedSoftware.setNomeAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.name"));
			generatedSoftware.setVersaoAplicativo(FileUtils.getValueOfFileProperties(null, "tiss.properties", "application.version"));
		} catch (Exception e) {
			e.printStackTrace();
			// Reporting to the page needs a current FacesContext, so this path assumes a JSF
			// request is in progress; the original failure is then rethrown wrapped in an
			// unchecked exception.
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro: "+ e.getMessage(), null));
			
			throw new RuntimeException(e);
		}
		
		cabecalhoTransacao.setIdentificacaoSoftwareGerador(generatedSoftware);
		
		CtIdentificacaoPrestadorExecutante identificacaoPrestadorExecutante = factory.createCtIdentificacaoPrestadorExecutante();
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();
		identificacaoTransacao.setTipoTransacao(StTipoTransacao.SOLIC_STATUS_PROTOCOLO);
		
		// One Calendar snapshot feeds the sequence number, the date and the time, so all three
		// agree. At 09:07 on day 5 of month 3 the sequence digits are the year followed by
		// 03050907, which BigInteger reads as a plain decimal. Two requests in the same minute get
		// the same sequence.
		Calendar calendar = Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(new BigInteger(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar)));
		
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		
		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
		try {
			// A failure reading the payer code is logged and rethrown, which aborts assembly.
			destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
		} catch (IOException e) {
			System.out.println("[ERROR] [SearchLots.invokeWsSolicitacaoStatusProtocoloV20203()] [Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\"]");
			e.printStackTrace();
			throw e;
		}
		
		cabecalhoTransacao.setDestino(destinoTransacao);
		
		ProviderCodeType identityType = providerConfiguration.getIdentityType();
		// The branch depends on the declaration order of ProviderCodeType. Ordinal 0 fills the
		// provider code at the payer, 1 the CNPJ and 2 the CPF, each with the same identity
		// string. Any other ordinal leaves the executing-provider identification empty.
		if (identityType.ordinal() == 0) {
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
		} else if (identityType.ordinal() == 1) {
			identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
		} else if (identityType.ordinal() == 2) {
			identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
		}
		
		CabecalhoTransacao.Origem origemtransacao = factory.createCabecalhoTransacaoOrigem();
		// The origin holds the identification object filled by the branch above, so the code, CNPJ
		// or CPF chosen there is what the header sends.
		origemtransacao.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante);
		
		cabecalhoTransacao.setOrigem(origemtransacao);
		// The header declares the 2.02.03 standard through the string form of the TISSVersion
		// constant.
		cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_2_02_03.toString());
		
		MensagemTISS requestMessage = factory.createMensagemTISS();

		requestMessage.setCabecalho(cabecalhoTransacao);
		// An empty epilogue is attached before hashing, so the hash covers the message with an
		// epilogue that has no hash yet, and is then written into that same epilogue.
		requestMessage.setEpilogo(factory.createMensagemTISSEpilogo());
		requestMessage.setPrestadorParaOperadora(prestadorOperadora);

		// The transformer factory name chosen by HashCalculator is passed back to it for the
		// calculation; a HashException here is not caught and reaches the caller.
		String factoryClassName = HashCalculator.getAlternativeTransformerFactoryName();
		String msgHash = HashCalculator.calculateHash(requestMessage, factoryClassName);

		requestMessage.getEpilogo().setHash(msgHash);
		
		// Unchecked cast: the caller's T must accept a MensagemTISS.
		T result = (T) requestMessage;
		
		return result;
	}

}
