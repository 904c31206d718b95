/*
 * Turns a batch-receipt response from the operator into a protocol status request
 * (SOLIC_STATUS_PROTOCOLO). The contracted-provider data and protocol number are copied from the
 * receipt's protocol, and the TISS version and any login/password come from the original header.
 * The destination comes from the payerType and payerCode properties, and the origin from the
 * provider configuration's identity type. A fresh timestamp-based sequence number is generated,
 * and the assembled message passes through TISSMessageLoader before it is returned.
 */
package com.melratro.saude.foundationws.web.assemblers.v30303;

import br.gov.ans.tissnet.ws.v30303.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30303.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30303.CtLoginSenha;
import br.gov.ans.tissnet.ws.v30303.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30303.CtProtocoloSolicitacaoStatus;
import br.gov.ans.tissnet.ws.v30303.CtRecebimentoLote;
import br.gov.ans.tissnet.ws.v30303.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30303.Epilogo;
import br.gov.ans.tissnet.ws.v30303.MensagemTISS;
import br.gov.ans.tissnet.ws.v30303.ObjectFactory;
import br.gov.ans.tissnet.ws.v30303.PrestadorOperadora;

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
	/**
	 * Used only for the property-lookup error below.
	 */
	private static Logger log = Logger.getLogger(ProtocolStatusAssembler.class);

	@Override
	public T assembler(U originalMessage, ProviderConfiguration providerConfiguration) throws Exception {
		// originalMessage must be a MensagemTISS whose operator-to-provider part holds a
		// recebimentoLote with protocoloRecebimento, dadosPrestador and detalheProtocolo. A wrong
		// type ends in ClassCastException, and any missing part ends in NullPointerException.
		MensagemTISS mensagemTISSOriginal = (MensagemTISS) originalMessage;
		ObjectFactory factory = new ObjectFactory();

		CtRecebimentoLote recebimentoLote = mensagemTISSOriginal.getOperadoraParaPrestador().getRecebimentoLote();
		CtContratadoDados ctContratadoDados = factory.createCtContratadoDados();
		// The name is copied unconditionally, but each of the three identifiers below is copied
		// only when non-null, so whichever ones the receipt carries are echoed back.
		ctContratadoDados.setNomeContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador()
				.getNomeContratado());

		if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado() != null) {
			ctContratadoDados.setCpfContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador()
					.getCpfContratado());
		}
		if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCodigoPrestadorNaOperadora() != null) {
			ctContratadoDados.setCodigoPrestadorNaOperadora(recebimentoLote.getProtocoloRecebimento()
					.getDadosPrestador().getCodigoPrestadorNaOperadora());
		}
		if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado() != null) {
			ctContratadoDados.setCnpjContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador()
					.getCnpjContratado());
		}

		CtProtocoloSolicitacaoStatus ctProtocoloSolicitacaoStatus = new CtProtocoloSolicitacaoStatus();
		ctProtocoloSolicitacaoStatus.setDadosPrestador(ctContratadoDados);

		// The protocol number from the receipt is the protocol this status request asks about.
		ctProtocoloSolicitacaoStatus.setNumeroProtocolo(recebimentoLote.getProtocoloRecebimento().getDetalheProtocolo()
				.getNumeroProtocolo());

		PrestadorOperadora prestadorOperadora = new PrestadorOperadora();
		prestadorOperadora.setSolicitacaoStatusProtocolo(ctProtocoloSolicitacaoStatus);

		CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory
				.createCabecalhoTransacaoIdentificacaoTransacao();

		identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_STATUS_PROTOCOLO);

		// Sequence number built from the current date and time
		Calendar calendar = Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		// Sequence number, date and time all read the same Calendar, so they share one instant;
		// requests built within the same minute repeat the sequence number.
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));

		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		// The version is copied from the received header rather than fixed, so the request follows
		// the standard the operator answered with.
		cabecalhoTransacao.setPadrao(mensagemTISSOriginal.getCabecalho().getPadrao());

		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
		try {
			// Both properties are read once, and a failure reading either one is handled by the
			// catch below.
			String payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
			String payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");
			// The constant is the receiver of equalsIgnoreCase, so a null payerType does not throw
			// and falls into the else branch.
			if ("ANS".equalsIgnoreCase(payerType)) {
				destinoTransacao.setRegistroANS(payerCode);
			} else {
				// Any payer type other than ANS attaches an identification object; an unrecognised
				// or null type leaves it with no field set. Attaching before filling works because
				// the object is shared by reference.
				CtPrestadorIdentificacao ctPrestadorIdentificacao = new CtPrestadorIdentificacao();
				destinoTransacao.setIdentificacaoPrestador(ctPrestadorIdentificacao);

				if ("CNPJ".equalsIgnoreCase(payerType)) {
					ctPrestadorIdentificacao.setCNPJ(payerCode);
				} else if ("CPF".equalsIgnoreCase(payerType)) {
					ctPrestadorIdentificacao.setCPF(payerCode);
				} else if ("codigoPrestadorNaOperadora".equalsIgnoreCase(payerType)) {
					ctPrestadorIdentificacao.setCodigoPrestadorNaOperadora(payerCode);
				}
			}

		} catch (IOException e1) {

			// The error is logged and propagated, so no request is built without a Destino.
			log.error(
					"[ProtocolStatusAssembler.assembler()][Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"", e1);
			throw e1;
		}

		cabecalhoTransacao.setDestino(destinoTransacao);

		// Prestador
		ProviderCodeType identityType = providerConfiguration.getIdentityType();

		CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();

		CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();

		// Ordinal 0 fills the operator code, 1 the CNPJ and 2 the CPF. Any other ordinal leaves
		// Origem without an IdentificacaoPrestador.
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

		// Credentials are copied only if the original header had a login/password block, and login
		// and password are each copied only when non-null. Without the block, the request header
		// carries no credentials.
		if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador() != null) {
			CtLoginSenha ctLoginSenha = new CtLoginSenha();

			if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getLoginPrestador() != null) {
				ctLoginSenha.setLoginPrestador(mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador()
						.getLoginPrestador());
			}

			if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador() != null) {
				ctLoginSenha.setSenhaPrestador(mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador()
						.getSenhaPrestador());
			}

			cabecalhoTransacao.setLoginSenhaPrestador(ctLoginSenha);
		}

		MensagemTISS requestMessage = factory.createMensagemTISS();
		requestMessage.setCabecalho(cabecalhoTransacao);
		// The epilogue is created directly rather than through the factory, and its hash is left
		// as an empty string.
		requestMessage.setEpilogo(new Epilogo());
		requestMessage.getEpilogo().setHash("");
		requestMessage.setPrestadorParaOperadora(prestadorOperadora);

		TISSMessageLoader tml = new TISSMessageLoader(requestMessage);
		// Unchecked cast of the loader's message to the caller's type T.
		T result = (T) tml.getMessage().getMessageTISS();

		return result;
	}

}
