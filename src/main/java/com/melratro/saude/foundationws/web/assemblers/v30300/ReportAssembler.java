/*
 * Builds a payment-statement request from the provider configuration and the payer property alone.
 * The provider's identity is first placed in a CtPrestadorIdentificacao according to its type
 * ordinal. Those three fields are then copied into both the header origin and the body's
 * contracted data, so the two always carry the same identifier. The payer's ANS registration comes
 * from TissProperties, the standard is fixed to 3.03.00, and the finished message goes through
 * TISSMessageLoader before being returned as T.
 */
package com.melratro.saude.foundationws.web.assemblers.v30300;

import br.gov.ans.tissnet.ws.v30300.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v30300.CtContratadoDados;
import br.gov.ans.tissnet.ws.v30300.CtDemonstrativoSolicitacao;
import br.gov.ans.tissnet.ws.v30300.CtPrestadorIdentificacao;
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
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.util.Calendar;

/**
 * Builds a payment-statement request with the v30300 TISS classes, whose header sets the version
 * through Padrao.
 */
public class ReportAssembler<T, U> extends GenericAssembler<T, U>{

	@Override
	public T assembler(U sourceMessage, ProviderConfiguration providerConfiguration) throws Exception {
	
		 ObjectFactory factory = new ObjectFactory();
			
		 MensagemTISS mensagemTISS = factory.createMensagemTISS();
		 CabecalhoTransacao  cabecalhoTransacao = factory.createCabecalhoTransacao();
		 CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = factory.createCabecalhoTransacaoIdentificacaoTransacao();
		 // The transaction type marks this as a statement request, and one Calendar reading then
		 // gives matching sequence, date and time values.
		 identificacaoTransacao.setTipoTransacao(DmTipoTransacao.SOLIC_DEMONSTRATIVO_RETORNO);
		 
		  Calendar calendar = Calendar.getInstance();		  	
		  
		  // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
		  identificacaoTransacao.setSequencialTransacao(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar));
		  
		  
		  identificacaoTransacao.setDataRegistroTransacao((TissTypeConverterUtils.asDate(calendar)));
		  identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(calendar));
		  
		  cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
	
		  CabecalhoTransacao.Destino destinoTransacao = factory.createCabecalhoTransacaoDestino();
		  // The destination is the payer: its registro ANS (tiss.ini payerCode).
		  cabecalhoTransacao.setDestino(destinoTransacao);
			
	
			ProviderCodeType identityType = providerConfiguration.getIdentityType();
		
			// Holds whichever identifier the type ordinal selects; its three getters feed both the
			// origin and the contracted data below.
			CtPrestadorIdentificacao identificacaoPrestadorExecutante = factory
					.createCtPrestadorIdentificacao();
			
	
			// Ordinals 0, 1 and 2 map to operator code, CNPJ and CPF; any other ordinal leaves the
			// identification empty.
			if (identityType.ordinal() == 0) {
				identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration.getIdentity());
			} 
			else if (identityType.ordinal() == 1) {
				identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());                        
			} 
			else if (identityType.ordinal() == 2) {
				identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
			}

			
			// There is no try block here, so an IOException from the property lookup propagates
			// out through assembler's throws clause.
			destinoTransacao.setRegistroANS(TissProperties.get("com.melratro.saude.foundation.payerCode"));
			
			CabecalhoTransacao.Origem.IdentificacaoPrestador prestador = factory.createCabecalhoTransacaoOrigemIdentificacaoPrestador();
			// All three fields are copied whichever one was set, so the origin holds exactly what
			// the holder holds.
			prestador.setCNPJ(identificacaoPrestadorExecutante.getCNPJ());
			prestador.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
			prestador.setCPF(identificacaoPrestadorExecutante.getCPF());
			CabecalhoTransacao.Origem transacao = factory.createCabecalhoTransacaoOrigem();
			transacao.setIdentificacaoPrestador(prestador);
			
			cabecalhoTransacao.setOrigem(transacao);
			
			
			cabecalhoTransacao.setPadrao(TISSVersion.VERSION_3_03_00.toString());
			
			mensagemTISS.setCabecalho(cabecalhoTransacao);
			
			
			PrestadorOperadora prestadorParaOperadora = factory.createPrestadorOperadora();
	
			CtDemonstrativoSolicitacao solicitacaoDemonstrativo = factory.createCtDemonstrativoSolicitacao();
			CtContratadoDados ctContratado = factory.createCtContratadoDados();
			// The contracted name comes from the provider configuration, and the identifiers
			// repeat the ones in the header origin.
			ctContratado.setNomeContratado(providerConfiguration.getName());
			ctContratado.setCnpjContratado(identificacaoPrestadorExecutante.getCNPJ());
			ctContratado.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante.getCodigoPrestadorNaOperadora());
			ctContratado.setCpfContratado(identificacaoPrestadorExecutante.getCPF());
			solicitacaoDemonstrativo.setDadosPrestador(ctContratado);
			prestadorParaOperadora.setSolicitacaoDemonstrativoRetorno(solicitacaoDemonstrativo);
			
			mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);
			
			
			Epilogo epilogo = factory.createEpilogo();
			// The epilogue hash is an empty string when the message reaches TISSMessageLoader.
			String msgHash = "";
	
			
			epilogo.setHash(msgHash);
			mensagemTISS.setEpilogo(epilogo);
					
			TISSMessageLoader tml = new TISSMessageLoader(mensagemTISS);
			// The value returned is the loader's message, cast unchecked to T, so a mismatched T
			// shows up as a ClassCastException at the caller.
			T result = (T) tml.getMessage().getMessageTISS();
			return result;
	}

}
