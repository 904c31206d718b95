package com.melratro.saude.foundationws.web.assemblers.v30303;

import br.gov.ans.tissnet.ws.v30303.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30303.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30303.CtDemonstrativoSolicitacao;
import br.gov.ans.tissnet.ws.v30303.CtPrestadorIdentificacao;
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
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.util.Calendar;

/**
 * Builds a return statement request (SOLIC_DEMONSTRATIVO_RETORNO) for TISS 3.03.03 from the
 * provider configuration, addressed to the payer's registro ANS (tiss.ini payerCode).
 */
public class ReportAssembler<T, U> extends GenericAssembler<T, U> {

	/**
	 * Assembles the whole request from the current time, one property and the provider
	 * configuration, and ignores sourceMessage.
	 */
	@Override
	public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {
		ObjectFactory factory = new ObjectFactory();
		MensagemTISS mensagemTISS = factory.createMensagemTISS();
		CabecalhoTransacao cabecalhoTransacao = factory.createCabecalhoTransacao();

		CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory
				.createCabecalhoTransacaoIdentificacaoTransacao();
		identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_DEMONSTRATIVO_RETORNO);
		// Sequence number built from the current date and time
		Calendar calendar = Calendar.getInstance();
		// Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		
		// Date and time read the same Calendar as the sequence number, so the three share one
		// instant; requests built in the same minute get equal sequence numbers.
		identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(calendar));
		identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);

		CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();

		// Destino is attached now and the payer's registro ANS is set below. Later changes show
		// through the shared reference.
		cabecalhoTransacao.setDestino(destinoTransacao);

		// Prestador
		ProviderCodeType identityType = providerConfiguration.getIdentityType();

		// Scratch holder that is never attached to the message itself; its fields are copied into
		// Origem and into CtContratadoDados below, so both carry the same identifier.
		CtPrestadorIdentificacao identificacaoPrestadorExecutante = factory.createCtPrestadorIdentificacao();

		// Ordinal 0 is the operator code, 1 is CNPJ and 2 is CPF: the origin carries the provider's
		// own identifier. Any other ordinal leaves it empty.
		if (identityType.ordinal() == 0) {
			identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());

		} else if (identityType.ordinal() == 1) {
			identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
		} else if (identityType.ordinal() == 2) {
			identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
		}
		// payerType is not read here, so a payer configured as CNPJ or CPF still has its code
		// placed in the registro ANS field.
		destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));

		CabecalhoTransacao.Origem.IdentificacaoPrestador prestador = factory.createCabecalhoTransacaoOrigemIdentificacaoPrestador();
		// All three getters are copied, and the two not filled above are null, so only the
		// identifier chosen by ordinal reaches Origem. With an ordinal outside 0 to 2, all three
		// are null.
		prestador.setCNPJ(identificacaoPrestadorExecutante.getCNPJ());
		prestador.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
		prestador.setCPF(identificacaoPrestadorExecutante.getCPF());
		CabecalhoTransacao.Origem transacao = factory.createCabecalhoTransacaoOrigem();
		transacao.setIdentificacaoPrestador(prestador);

		cabecalhoTransacao.setOrigem(transacao);

		// The version is fixed to 3.03.03 rather than taken from any received message.
		cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_03_03.toString());
		mensagemTISS.setCabecalho(cabecalhoTransacao);

		PrestadorOperadora prestadorParaOperadora = factory.createPrestadorOperadora();
		CtDemonstrativoSolicitacao solicitacaoDemonstrativo = factory.createCtDemonstrativoSolicitacao();
		CtContratadoDados ctContratado = factory.createCtContratadoDados();

		// The contracted-provider data repeats the origin's identifier and adds the
		// configuration's name.
		ctContratado.setNomeContratado(providerConfiguration.getName());
		ctContratado.setCnpjContratado(identificacaoPrestadorExecutante.getCNPJ());
		ctContratado.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
		ctContratado.setCpfContratado(identificacaoPrestadorExecutante.getCPF());
		solicitacaoDemonstrativo.setDadosPrestador(ctContratado);

		prestadorParaOperadora.setSolicitacaoDemonstrativoRetorno(solicitacaoDemonstrativo);

		mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);

		Epilogo epilogo = factory.createEpilogo();
		// The hash stays an empty string, and nothing in this method computes one.
		String msgHash = "";
		epilogo.setHash(msgHash);
		mensagemTISS.setEpilogo(epilogo);

		TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);
		// Unchecked cast of the loader's message to the caller's type T.
		T result = (T) tml.getMessage().getMessageTISS();

		return result;
	}

}
