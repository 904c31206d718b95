package com.melratro.saude.foundationws.web.assemblers.v30301;

import br.gov.ans.tissnet.ws.v30301.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30301.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30301.CtDemonstrativoSolicitacao;
import br.gov.ans.tissnet.ws.v30301.CtPrestadorIdentificacao;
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
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.util.Calendar;

/**
 * Builds a SOLIC_DEMONSTRATIVO_RETORNO request from the provider configuration, addressed to the
 * payer's registro ANS (tiss.ini payerCode).
 */
public class ReportAssembler<T, U> extends GenericAssembler<T, U> {

	@Override
	@SuppressWarnings({ "unchecked" })
	public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {

		//Auxiliar para criação das mensagens
		ObjectFactory factory = new ObjectFactory();

		//Cria a mensagem
		MensagemTISS mensagemTISS = factory.createMensagemTISS();

		//Cria o cabecalho
		CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();
		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();

		/*
		 * Identificação da transação
		 */
		identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_DEMONSTRATIVO_RETORNO);
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

		/*
		 * Destino - Obrigatório
		 */
		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();

		//Setando destino
		cabecalhoTransacao.setDestino(destinoTransacao);

		//Busca do tipo de configuração do código do prestador
		ProviderCodeType identityType = providerConfiguration.getIdentityType();

		/*
		 * Identificação Prestador Executante - Obrigatório
		 */
		CtPrestadorIdentificacao identificacaoPrestadorExecutante = factory.createCtPrestadorIdentificacao();

		/*
		 * Popular dados dependendo da configuração pre-definida no prestador
		 */
		if (identityType.ordinal() == 0) {
			// The origin receives the provider's own identity: ordinal 0 is operator code, 1 is
			// CNPJ, 2 is CPF. Other ordinals leave the identification empty.
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
		} else if (identityType.ordinal() == 1) {
			identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
		} else if (identityType.ordinal() == 2) {
			identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
		}

		destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));

		/*
		 * Criação da origem
		 */
		CabecalhoTransacao.Origem.IdentificacaoPrestador prestador = factory.createCabecalhoTransacaoOrigemIdentificacaoPrestador();
		// All three fields are copied. Those not chosen above are null, so at most one identifier
		// ends up set.
		prestador.setCNPJ(identificacaoPrestadorExecutante.getCNPJ());
		prestador.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
		prestador.setCPF(identificacaoPrestadorExecutante.getCPF());

		CabecalhoTransacao.Origem transacao = factory.createCabecalhoTransacaoOrigem();
		transacao.setIdentificacaoPrestador(prestador);

		/*
		 * Origem e Padrão - Obrigatório
		 */
		cabecalhoTransacao.setOrigem(transacao);
		// The version is fixed at 3.03.01 here, independent of any incoming message.
		cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_03_01.toString());

		//Adiciona o cabeçalho na mensagem
		mensagemTISS.setCabecalho(cabecalhoTransacao);

		//Cria o corpo
		PrestadorOperadora prestadorParaOperadora = factory.createPrestadorOperadora();

		/*
		 * Cria o elemento de SOLIC_DEMONSTRATIVO_RETORNO
		 */
		CtDemonstrativoSolicitacao solicitacaoDemonstrativo = factory.createCtDemonstrativoSolicitacao();

		/*
		 * Dados do prestador autorizado para auto-preenchimento da solicitação
		 */
		CtContratadoDados ctContratado = factory.createCtContratadoDados();
		// Contractor data mirrors the executing provider's identifiers, with the configured
		// provider name.
		ctContratado.setNomeContratado(providerConfiguration.getName());
		ctContratado.setCnpjContratado(identificacaoPrestadorExecutante.getCNPJ());
		ctContratado.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
		ctContratado.setCpfContratado(identificacaoPrestadorExecutante.getCPF());
		solicitacaoDemonstrativo.setDadosPrestador(ctContratado);

		//adiciona no corpo o elemento
		prestadorParaOperadora.setSolicitacaoDemonstrativoRetorno(solicitacaoDemonstrativo);

		//adiciona o corpo na mensagem
		mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);

		// The epilogue with an empty hash must exist before TISSMessageLoader generates the hash.
		Epilogo epilogo = factory.createEpilogo();
		String msgHash = "";
		epilogo.setHash(msgHash);
		mensagemTISS.setEpilogo(epilogo);

		TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS); 
		T result = (T) tml.getMessage().getMessageTISS();
		return result;
	}
}
