/*
 * Turns a received batch-receipt message into a follow-up request asking the payer for the status
 * of that protocol. assembler reads the provider data and the protocol number from the original
 * message's recebimentoLote. It builds a header whose standard and optional login/password are
 * copied from the original header, fills the payer destination from TissProperties and the origin
 * from the ProviderConfiguration, then runs the new MensagemTISS through TISSMessageLoader. The
 * original message must carry operadoraParaPrestador, recebimentoLote, protocoloRecebimento,
 * dadosPrestador and detalheProtocolo, since each is dereferenced without a check.
 */
package com.melratro.saude.foundationws.web.assemblers.v30300;

import br.gov.ans.tissnet.ws.v30300.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30300.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30300.CtLoginSenha;
import br.gov.ans.tissnet.ws.v30300.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30300.CtProtocoloSolicitacaoStatus;
import br.gov.ans.tissnet.ws.v30300.CtRecebimentoLote;
import br.gov.ans.tissnet.ws.v30300.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30300.Epilogo;
import br.gov.ans.tissnet.ws.v30300.MensagemTISS;
import br.gov.ans.tissnet.ws.v30300.ObjectFactory;
import br.gov.ans.tissnet.ws.v30300.PrestadorOperadora;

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
	 * Used here only to report a failed property lookup.
	 */
	private static Logger log = Logger.getLogger(ProtocolStatusAssembler.class);

	@SuppressWarnings("unchecked")
	@Override
	public T assembler(U originalMessage, ProviderConfiguration providerConfiguration) throws Exception {
		MensagemTISS mensagemTISSOriginal;
		// The unchecked cast fails with ClassCastException if the caller passes anything other
		// than a MensagemTISS.
		mensagemTISSOriginal = (MensagemTISS) originalMessage;
		ObjectFactory factory = new ObjectFactory();
		CtRecebimentoLote recebimentoLote = mensagemTISSOriginal.getOperadoraParaPrestador().getRecebimentoLote();
		PrestadorOperadora prestadorOperadora;

		CtContratadoDados ctContratadoDados = factory.createCtContratadoDados();
		// The contracted name is copied unconditionally, and each of the three identifiers below
		// is copied only when present; a receipt carrying just a CNPJ yields contracted data with
		// only the name and CNPJ.
		ctContratadoDados.setNomeContratado(
				recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getNomeContratado());
		if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado() != null) {
			ctContratadoDados.setCpfContratado(
					recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado());
		}
		if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCodigoPrestadorNaOperadora() != null) {
			ctContratadoDados.setCodigoPrestadorNaOperadora(
					recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCodigoPrestadorNaOperadora());
		}

		if (recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado() != null) {
			ctContratadoDados.setCnpjContratado(
					recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado());
		}

		CtProtocoloSolicitacaoStatus ctProtocoloSolicitacaoStatus = new CtProtocoloSolicitacaoStatus();
		ctProtocoloSolicitacaoStatus.setDadosPrestador(ctContratadoDados);
		// The protocol number comes from the receipt's protocol detail and links this status
		// request to that batch.
		ctProtocoloSolicitacaoStatus.setNumeroProtocolo(
				recebimentoLote.getProtocoloRecebimento().getDetalheProtocolo().getNumeroProtocolo());

		prestadorOperadora = new PrestadorOperadora();
		prestadorOperadora.setSolicitacaoStatusProtocolo(ctProtocoloSolicitacaoStatus);

		CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory
				.createCabecalhoTransacaoIdentificacaoTransacao();
		identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_STATUS_PROTOCOLO);

		// One Calendar reading supplies the yyyyMMddHHmm sequence, the date and the time, so all
		// three match.
		Calendar calendar = Calendar.getInstance();
		identificacaoTransacao
				.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));

		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
		// The standard is copied from the received header instead of being fixed, so the request
		// carries whatever version string the original message had.
		cabecalhoTransacao.setPadrao(mensagemTISSOriginal.getCabecalho().getPadrao());

		// Destino
		// Destino do Cabecalho da Transacao do MensagemTISS
		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();

		// Busca a propriedade payerCode e seu tipo
		// respectivo
		try {
			// Both properties are read once, up front. The literal is the receiver of
			// equalsIgnoreCase, so a null or unrecognised payerType goes to the else branch and
			// attaches an identification. If that type matches none of CNPJ, CPF or
			// codigoPrestadorNaOperadora, the identification stays empty.
			String payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
			String payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");
			if ("ANS".equalsIgnoreCase(payerType)) {
				destinoTransacao.setRegistroANS(payerCode);
			} else {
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
			// A message is logged, with no stack trace, and the error is passed on to the caller
			// because the destination cannot be filled.
			log.info("[ProtocolStatusAssembler.assembler()]"
					+ "[Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"");
			throw e1;
		}

		cabecalhoTransacao.setDestino(destinoTransacao);

		ProviderCodeType identityType = providerConfiguration.getIdentityType();

		CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();
		// Ordinals 0, 1 and 2 of the identity type select operator code, CNPJ or CPF, and any
		// other ordinal leaves the origin without an identification; the mapping follows
		// ProviderCodeType's declaration order.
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

		// Verifica se loginSenhaPrestador retornou da operadora
		// Preenche objeto (ctloginsenha)

		if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador() != null) {
			// Built only when the original header had a login/password. Login and password are
			// each copied only if non-null, so a partial pair is passed on as it arrived.
			CtLoginSenha ctLoginSenha = new CtLoginSenha();
			if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getLoginPrestador() != null) {
				ctLoginSenha.setLoginPrestador(
						mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getLoginPrestador());
			}
			if (mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador() != null) {
				ctLoginSenha.setSenhaPrestador(
						mensagemTISSOriginal.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador());
			}
			cabecalhoTransacao.setLoginSenhaPrestador(ctLoginSenha);
		}

		MensagemTISS requestMessage = factory.createMensagemTISS();
		requestMessage.setCabecalho(cabecalhoTransacao);
		// The epilogue hash is set to an empty string, and the header, epilogue and body are all
		// in place before TISSMessageLoader receives the message.
		requestMessage.setEpilogo(new Epilogo());
		requestMessage.getEpilogo().setHash("");
		requestMessage.setPrestadorParaOperadora(prestadorOperadora);

		// Carrega a classe TISSMessageLoader, passando por parâmetro o objeto
		// MensagemTISS preenchido com as informações necessárias
		TISSMessageLoader tml = new TISSMessageLoader(requestMessage);

		// The value returned is the loader's message, not requestMessage itself, cast unchecked to
		// T.
		T result = (T) tml.getMessage().getMessageTISS();
		return result;
	}
}
