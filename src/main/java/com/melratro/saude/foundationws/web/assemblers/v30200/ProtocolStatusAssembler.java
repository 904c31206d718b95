/*
 * Turns a batch-receipt message from the payer into a protocol status request. assembler reads the
 * received message's provider data and protocol number, then builds a new message. The new header
 * gets its destination from properties, its origin from the provider configuration, and login and
 * password copied from the received header. The epilogue hash is computed last, over the XML of
 * the otherwise finished request. The received message is only read, and the new request is what
 * is returned.
 */
package com.melratro.saude.foundationws.web.assemblers.v30200;

import br.gov.ans.tissnet.ws.v30201.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30201.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30201.CtLoginSenha;
import br.gov.ans.tissnet.ws.v30201.CtPrestadorIdentificacao;
import br.gov.ans.tissnet.ws.v30201.CtProtocoloSolicitacaoStatus;
import br.gov.ans.tissnet.ws.v30201.CtRecebimentoLote;
import br.gov.ans.tissnet.ws.v30201.DmTipoTransacao;
import br.gov.ans.tissnet.ws.v30201.Epilogo;
import br.gov.ans.tissnet.ws.v30201.MensagemTISS;
import br.gov.ans.tissnet.ws.v30201.ObjectFactory;
import br.gov.ans.tissnet.ws.v30201.PrestadorOperadora;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.tissws.messages.TISSMessageLoader;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

public class ProtocolStatusAssembler<T, U> extends GenericAssembler<T, U> {


	@Override
	@SuppressWarnings("unchecked")
	public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {

		// Precondition: sourceMessage is a MensagemTISS whose operator-to-provider part carries a
		// batch receipt with a receipt protocol, provider data and protocol details. Each of these
		// is dereferenced without a check.
		MensagemTISS mensagemTISS = (MensagemTISS) sourceMessage;
		ObjectFactory objFactory = new ObjectFactory();

		CtRecebimentoLote recebimentoLote = mensagemTISS.getOperadoraParaPrestador().getRecebimentoLote();
		
		CtContratadoDados ctContratadoDados = objFactory.createCtContratadoDados();
		// The name is always copied. CPF, code at the payer and CNPJ are each copied only when
		// non-null, so every identifier present in the receipt is carried over.
		ctContratadoDados.setNomeContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getNomeContratado());
		if(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado() != null)
			ctContratadoDados.setCpfContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCpfContratado());
		if(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCodigoPrestadorNaOperadora() != null)
			ctContratadoDados.setCodigoPrestadorNaOperadora(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCodigoPrestadorNaOperadora());
		if(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado() != null)
			ctContratadoDados.setCnpjContratado(recebimentoLote.getProtocoloRecebimento().getDadosPrestador().getCnpjContratado());

        CtProtocoloSolicitacaoStatus ctProtocoloSolicitacaoStatus = new CtProtocoloSolicitacaoStatus();
        ctProtocoloSolicitacaoStatus.setDadosPrestador(ctContratadoDados);
        
        // The protocol number comes from the receipt's protocol details. It is the key the status
        // request asks about.
        ctProtocoloSolicitacaoStatus.setNumeroProtocolo(recebimentoLote.getProtocoloRecebimento().getDetalheProtocolo().getNumeroProtocolo());	

		PrestadorOperadora prestadorOperadora = new PrestadorOperadora();
		prestadorOperadora.setSolicitacaoStatusProtocolo(ctProtocoloSolicitacaoStatus);

		CabecalhoTransacao cabecalhoTransacao = objFactory.createCabecalhoTransacao();
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objFactory.createCabecalhoTransacaoIdentificacaoTransacao();
		// The version set below is 3.02.01. The sequence number and timestamps share one Calendar
		// instance and agree to the minute.
		identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_STATUS_PROTOCOLO);

		Calendar calendar = Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		
        identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar)); 
        
        identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar)); 

        cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
        cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_3_02_01.toString());

        CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino();

        try {
            // Payer types are matched case-insensitively. "ANS" uses the registry field; "CNPJ",
            // "CPF" and "codigoPrestadorNaOperadora" wrap payerCode in an identification. An
            // unmatched type leaves the destination empty.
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
            // A property read failure is logged, without a stack trace, and passed on, so no request
            // is built with an empty destination.
            System.out.println("[ProtocolStatusAssembler.assembler()]" +
                    "[Erro ao buscar propriedade \"com.melratro.saude.foundation.payerCode\" ou \"com.melratro.saude.foundation.payerType]\"");
            // The original IOException propagates unchanged, because assembler declares throws
            // Exception.
            throw e1;
        }
        
        cabecalhoTransacao.setDestino(destinoTransacao);

        ProviderCodeType identityType = providerConfiguration.getIdentityType();
        CabecalhoTransacao.Origem origemtransacao = new CabecalhoTransacao.Origem();
        CabecalhoTransacao.Origem.IdentificacaoPrestador identificacaoPrestador = new CabecalhoTransacao.Origem.IdentificacaoPrestador();
        // Ordinals follow the enum's declaration order: 0 maps to the code at the payer, 1 to CNPJ
        // and 2 to CPF. Any other ordinal adds no provider identification to the origin.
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

        // Credentials are copied only when the received header has a login block. Login and
        // password are each copied only when non-null, so a missing half stays unset in the new
        // block.
        if(mensagemTISS.getCabecalho().getLoginSenhaPrestador() != null){
            CtLoginSenha ctLoginSenha = new CtLoginSenha();
            if(mensagemTISS.getCabecalho().getLoginSenhaPrestador().getLoginPrestador() != null){
                ctLoginSenha.setLoginPrestador(mensagemTISS.getCabecalho().getLoginSenhaPrestador().getLoginPrestador());
            }
            if(mensagemTISS.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador() != null){
                ctLoginSenha.setSenhaPrestador(mensagemTISS.getCabecalho().getLoginSenhaPrestador().getSenhaPrestador());
            }
            cabecalhoTransacao.setLoginSenhaPrestador(ctLoginSenha);
        }

		MensagemTISS requestMessage = objFactory.createMensagemTISS();
		requestMessage.setCabecalho(cabecalhoTransacao);
		// The epilogue must exist before its hash is set just below.
		requestMessage.setEpilogo(new Epilogo());
		requestMessage.setPrestadorParaOperadora(prestadorOperadora);

		// The empty placeholder hash lets the message serialize with an empty hash element. The
		// hash is then computed over that XML, with the "ans:hash" tag passed to the calculator,
		// and replaces the placeholder. Header, body and epilogue must all be set before this
		// step.
		final String hash = "";
      requestMessage.getEpilogo().setHash(hash);
        
		TISSMessageLoader tml = new TISSMessageLoader(requestMessage);
        String msgHash = HashCalculator.calculateHash(new ByteArrayInputStream(tml.getMessage().getXmlContent().getBytes()), "ans:hash");	
        requestMessage.getEpilogo().setHash(msgHash);
        
		// The local variable now points at the new request, so the received message is what the
		// caller still holds and the new one is returned.
		mensagemTISS = requestMessage;

		T result = (T) mensagemTISS;
		return result;
	}
}
