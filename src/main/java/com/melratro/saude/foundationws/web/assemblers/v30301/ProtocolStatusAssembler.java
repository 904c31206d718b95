/*
 * Builds a status-request message (SOLIC_STATUS_PROTOCOLO) for a protocol that an earlier payer
 * response returned. From the original message's recebimentoLote it copies the contracted
 * provider's data and the protocol number into a new request body. The header reuses the original
 * message's padrao and, when present, its login and password. It adds a fresh timestamped
 * sequence, a destination from the payer properties and an origin from the provider
 * configuration's identity. The assembled message is passed through TISSMessageLoader and its
 * resulting MensagemTISS is returned, cast to T.
 */
package com.melratro.saude.foundationws.web.assemblers.v30301;

import br.gov.ans.tissnet.ws.v30301.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30301.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30301.CtLoginSenha;
import br.gov.ans.tissnet.ws.v30301.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30301.CtProtocoloSolicitacaoStatus;
import br.gov.ans.tissnet.ws.v30301.CtRecebimentoLote;
import br.gov.ans.tissnet.ws.v30301.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30301.Epilogo;
import br.gov.ans.tissnet.ws.v30301.MensagemTISS;
import br.gov.ans.tissnet.ws.v30301.ObjectFactory;
import br.gov.ans.tissnet.ws.v30301.PrestadorOperadora;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.tiss.TissProperties;

import java.io.IOException;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class ProtocolStatusAssembler<T, U> extends GenericAssembler<T, U> {

	// Logging
	private static Logger log = Logger.getLogger(ProtocolStatusAssembler.class);

	@Override
	public T assembler(U originalMessage, ProviderConfiguration providerConfiguration) throws Exception {

		// originalMessage must be a MensagemTISS carrying
		// operadoraParaPrestador.recebimentoLote.protocoloRecebimento with dadosPrestador and
		// detalheProtocolo. Otherwise the cast throws ClassCastException or a later getter chain
		// throws NullPointerException.
		MensagemTISS mensagemTISSOriginal = (MensagemTISS) originalMessage;
		ObjectFactory factory = new ObjectFactory();

		//Captando o protocolo de recebimento em MensagemTISS.getOperadoraParaPrestador().getRecebimentoLote()
		CtRecebimentoLote recebimentoLote = mensagemTISSOriginal.getOperadoraParaPrestador().getRecebimentoLote();

		// The name is always copied. Each of CPF, operator code and CNPJ is copied only when
		// non-null, so the new provider data mirrors whichever identification the payer returned.
		CtContratadoDados ctContratadoDados = factory.createCtContratadoDados();
		ctContratadoDados.setNomeContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getNomeContratado());
		if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado() != null) {
			ctContratadoDados.setCpfContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado());
		}
		if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCodigoPrestadorNaOperadora() != null) {
			ctContratadoDados.setCodigoPrestadorNaOperadora(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCodigoPrestadorNaOperadora());
		}
		if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado() != null) {
			ctContratadoDados.setCnpjContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado());
		}

		//Atribuindo ProtocoloSolicitacaoStatus do recebimentoLote a CtProtocoloSolicitacaoStatus
		CtProtocoloSolicitacaoStatus ctProtocoloSolicitacaoStatus = new  CtProtocoloSolicitacaoStatus();
		ctProtocoloSolicitacaoStatus.setDadosPrestador(ctContratadoDados);
		// The protocol number is the key the payer uses to look up the status, taken from the
		// original response's detalheProtocolo.
		ctProtocoloSolicitacaoStatus.setNumeroProtocolo(recebimentoLote.getProtocoloRecebimento().getDetalheProtocolo().getNumeroProtocolo());

		//Atribuindo CtProtocoloSolicitacaoStatus ao Prestador para operadora MensagemTISS.getPrestadorParaOperadora()
		PrestadorOperadora prestadorOperadora = new PrestadorOperadora();
		prestadorOperadora.setSolicitacaoStatusProtocolo(ctProtocoloSolicitacaoStatus);

		// Dados da transação.
		CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
		
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();
		identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_STATUS_PROTOCOLO);
		// One Calendar instance feeds the sequence, date and time, so they agree. For 2024-03-05
		// 09:07 the sequence is "202403050907".
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		// Unlike the other assemblers, the standard version is copied from the original message
		// instead of being fixed. The request therefore declares the same padrao the response did.
		cabecalhoTransacao.setPadrao(mensagemTISSOriginal.getCabecalho().getPadrao());
		
		//Destino
		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino(); // Obrigatório
		try {
			// Each property is read once. Putting the constant first in equalsIgnoreCase makes a
			// null payerType fall to the else branch instead of throwing.
			String payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
			String payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");
			if ("ANS".equalsIgnoreCase(payerType)) {
				destinoTransacao.setRegistroANS(payerCode);
			} else {
				CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
				// For any non-ANS type an identification object is attached. If payerType matches
				// none of the three names, it stays attached but has no field set.
				destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao); // Obrigatório

				if ("CNPJ".equalsIgnoreCase(payerType)) {
					ctPrestadorIdentificacao.setCNPJ(payerCode); // Obrigatório um dos campos
				} else if ("CPF".equalsIgnoreCase(payerType)) {
					ctPrestadorIdentificacao.setCPF(payerCode); // Obrigatório um dos campos
				} else if ("codigoPrestadorNaOperadora".equalsIgnoreCase(payerType)) {
					ctPrestadorIdentificacao.setCodigoPrestadorNaOperadora(payerCode); // Obrigatório um dos campos
				}
			}
		} catch (IOException e1) {
			// A failed property read is logged and aborts the request, since the destination
			// would otherwise be empty.
			log.error("[ProtocolStatusAssembler.assembler()][Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"", e1);
			throw e1;
		}
		cabecalhoTransacao.setDestino(destinoTransacao);
		
		//Adicionando dados da origemTransacao
		ProviderCodeType identityType = providerConfiguration.getIdentityType();

		CabecalhoTransacao.Origem origemtransacao = new  CabecalhoTransacao.Origem();
		CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();
		// The identity type is matched by enum ordinal: 0 sets operator code, 1 sets CNPJ and 2
		// sets CPF. Reordering ProviderCodeType's constants changes the mapping. Any other ordinal
		// leaves the origin without identificacaoPrestador.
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
		
		// Credentials are carried over only if the original header had a login/password block.
		// Within it, login and password are each copied only when non-null.
		if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador() != null) {
			CtLoginSenha ctLoginSenha = new CtLoginSenha();
			if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getLoginPrestador() != null)
				ctLoginSenha.setLoginPrestador(mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getLoginPrestador());
			if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador() != null)
				ctLoginSenha.setSenhaPrestador(mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador());
			cabecalhoTransacao.setLoginSenhaPrestador(ctLoginSenha);
		}
		MensagemTISS requestMessage = factory.createMensagemTISS();
		requestMessage.setCabecalho(cabecalhoTransacao);
		// The epilogue gets an empty hash. The body is attached afterwards, and this order is
		// harmless because the loader receives the message only once it is complete.
		requestMessage.setEpilogo(new Epilogo());
		requestMessage.getEpilogo().setHash("");
		
		//Adicionando o corpo
		requestMessage.setPrestadorParaOperadora(prestadorOperadora);
		
		//gera o hash
		TISSMessageLoader tml = new TISSMessageLoader(requestMessage); 
		// Unchecked cast: T must be MensagemTISS or a supertype at the call site.
		T result = (T) tml.getMessage().getMessageTISS();
		return result;
	}
}
