/*
 * Assembles a TISS eligibility-check message from the 2.02.03 schema classes, taking its data from
 * the BasicAuthorization bean stored in the current JSF request. assembler looks up the bean via
 * getBean and passes it to getMessageTiss. That method loads the payer type and code from
 * TissProperties into the instance fields and checks them. It then builds the header from the
 * clock, the ProviderConfiguration, the payer settings and tiss.properties, adds the beneficiary
 * and contracted provider data, and signs the result with a hash in the epilogue. Missing payer
 * settings produce a queued JSF error and a null result, so a live FacesContext must exist on the
 * calling thread.
 */
package com.melratro.saude.foundationws.web.assemblers.v20203;

import br.gov.ans.tissnet.ws.v20203.CabecalhoTransacao;
import br.gov.ans.tissnet.ws.v20203.CtBeneficiario;
import br.gov.ans.tissnet.ws.v20203.CtContratado;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoPrestadorExecutante;
import br.gov.ans.tissnet.ws.v20203.CtIdentificacaoSoftwareGerador;
import br.gov.ans.tissnet.ws.v20203.CtSolicitaElegibilidade;
import br.gov.ans.tissnet.ws.v20203.MensagemTISS;
import br.gov.ans.tissnet.ws.v20203.ObjectFactory;
import br.gov.ans.tissnet.ws.v20203.StTipoTransacao;

import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.common.util.file.FileUtils;
import com.melratro.foundationws.tissform.ProviderCodeType;
import com.melratro.foundationws.tissws.algorithm.HashCalculator;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.foundationws.web.tissform.solicitation.BasicAuthorization;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * The generic parameters exist for the GenericAssembler contract only; the value built is a v20203
 * MensagemTISS or null.
 */
public class BasicAuthorizationAssembler<T, U> extends GenericAssembler<T, U> {

   /**
    * Reloaded at the start of each getMessageTiss call and consulted later in the same call to
    * decide how the destination is identified.
    */
   private String payerType;
   private String payerCode;

   /**
    * sourceMessage plays no part; the request bean supplies everything. The unchecked cast lets
    * null, or a wrong T, flow back to the caller unchanged.
    */
   @Override
   public T assembler(U sourceMessage, ProviderConfiguration provider) throws Exception {

      BasicAuthorization bean = this.getBean();
      // Null when the payer settings are missing or blank.
      T result = (T) this.getMessageTiss(bean, provider);
      return result;
   }

   private MensagemTISS getMessageTiss(BasicAuthorization bean,
         ProviderConfiguration providerConfiguration) {

      try {
         // An IOException here aborts assembly as an unchecked exception.
         payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
         payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");
      } catch (IOException e) {
         throw new RuntimeException(e);
      }

      // Null is tested before trim, so trim is never called on null. A value of spaces alone is
      // treated as absent.
      boolean hasError = (payerType == null || payerCode == null || payerType.trim().isEmpty()
            || payerCode.trim().isEmpty());
      if (hasError) {
         FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(
               FacesMessage.SEVERITY_ERROR, "Erro: Tipo de C"
                     + "ó"
                     + "digo/C"
                     + "ó"
                     + "digo da Operadora está com problema. Favor entrar em contato com o administrador.",
               null));
         // The error reaches the user only through the JSF message queue; the caller just sees
         // null.
         return null;
      }

      ObjectFactory objFactory = new ObjectFactory();
      MensagemTISS mensagemTISS = objFactory.createMensagemTISS();

      // One Calendar instant serves the sequence number, the registration date and the
      // registration time, keeping them consistent.
      Calendar today = Calendar.getInstance();

      // Elementos da mensagem
      CabecalhoTransacao.IdentificacaoTransacao identificacaoTransacao = objFactory
            .createCabecalhoTransacaoIdentificacaoTransacao();
      CabecalhoTransacao cabecalhoTransacao = objFactory.createCabecalhoTransacao();
      CabecalhoTransacao.Destino destinoTransacao = objFactory.createCabecalhoTransacaoDestino();
      CabecalhoTransacao.Origem origemtransacao = objFactory.createCabecalhoTransacaoOrigem();
      CtIdentificacaoSoftwareGerador generatedSoftware = objFactory.createCtIdentificacaoSoftwareGerador();

      // Any failure reading the three application properties is rethrown unchecked and ends
      // assembly.
      try {
         generatedSoftware.setFabricanteAplicativo(FileUtils.getValueOfFileProperties(null,
               "tiss.properties", "application.factory"));
         generatedSoftware.setNomeAplicativo(FileUtils.getValueOfFileProperties(null,
               "tiss.properties", "application.name"));
         generatedSoftware.setVersaoAplicativo(FileUtils.getValueOfFileProperties(null,
               "tiss.properties", "application.version"));
      } catch (Exception e) {
         e.printStackTrace();
         throw new RuntimeException(e);
      }

      // Monta o cabeçalho
      identificacaoTransacao.setTipoTransacao(StTipoTransacao.VERIFICA_ELEGIBILIDADE);
      // Year, month, day, hour and minute, each after the year zero-padded to two digits (yyyyMMddHHmm).
      identificacaoTransacao.setSequencialTransacao(new BigInteger(String.format("%1$tY%1$tm%1$td%1$tH%1$tM", today)));
      identificacaoTransacao.setDataRegistroTransacao(TissTypeConverterUtils.asDate(today));
      identificacaoTransacao.setHoraRegistroTransacao(TissTypeConverterUtils.asTime(today));
      CtIdentificacaoPrestadorExecutante identificacaoPrestadorExecutante = objFactory
            .createCtIdentificacaoPrestadorExecutante();

      ProviderCodeType identityType = providerConfiguration.getIdentityType();
      // Selection by enum ordinal: 0 is the operator's provider code, 1 is CNPJ and 2 is CPF.
      // Other ordinals set nothing. The mapping follows the declaration order of the
      // ProviderCodeType constants.
      if (identityType.ordinal() == 0) {
         identificacaoPrestadorExecutante.setCodigoPrestadorNaOperadora(providerConfiguration
               .getIdentity());
      } else if (identityType.ordinal() == 1) {
         identificacaoPrestadorExecutante.setCNPJ(providerConfiguration.getIdentity());
      } else if (identityType.ordinal() == 2) {
         identificacaoPrestadorExecutante.setCPF(providerConfiguration.getIdentity());
      }

      origemtransacao.setCodigoPrestadorNaOperadora(identificacaoPrestadorExecutante);

      // Case-insensitive match, so "Ans" picks the ANS registration. Every other non-blank type
      // puts payerCode in the payer CNPJ field.
      if (payerType.toUpperCase().equals("ANS")) {
         destinoTransacao.setRegistroANS(payerCode);
      } else {
         destinoTransacao.setCnpjPagador(payerCode);
      }

      MensagemTISS.PrestadorParaOperadora prestadorParaOperadora = objFactory
            .createMensagemTISSPrestadorParaOperadora();
      CtSolicitaElegibilidade solicitaElegibilidade = objFactory
            .createCtSolicitaElegibilidade();

      /* Cabeçalho */
      cabecalhoTransacao.setIdentificacaoTransacao(identificacaoTransacao);
      cabecalhoTransacao.setDestino(destinoTransacao);
      cabecalhoTransacao.setOrigem(origemtransacao);
      cabecalhoTransacao.setIdentificacaoSoftwareGerador(generatedSoftware);
      // The declared standard version agrees with the imported v20203 classes.
      cabecalhoTransacao.setVersaoPadrao(TISSVersion.VERSION_2_02_03.toString());
      /* End Cabeçalho */

      /* Dados Beneficiário */
      CtBeneficiario beneficiario = objFactory.createCtBeneficiario();

      // With no bean in the request, this first access throws NullPointerException.
      beneficiario.setNomeBeneficiario(bean.getName());
      beneficiario.setNomePlano(bean.getInsurancePlan());

      beneficiario.setNumeroCarteira(bean.getRegistrationId());

      // Card validity is set only when an expiration date exists. The converted value comes from
      // dateConvert, which carries the expiration date unchanged.
      if (bean.getExpirationDate() != null) {
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(bean.getExpirationDate());
         calendar.add(Calendar.HOUR_OF_DAY, 3);

         GregorianCalendar dateConvert = new GregorianCalendar();
         dateConvert.setTime(bean.getExpirationDate());

         beneficiario.setValidadeCarteira(TissTypeConverterUtils.asDate(dateConvert));
      }

      solicitaElegibilidade.setDadosBeneficiario(beneficiario);
      /* End Dados Beneficiário */

      /* Dados Contratado */
      CtContratado contratado = objFactory.createCtContratado();

      // name
      contratado.setNomeContratado(bean.getProviderName());

      // doc
      CtIdentificacaoPrestadorExecutante prestadorExecutante = objFactory
            .createCtIdentificacaoPrestadorExecutante();
      // These codes start at 1 (1 provider code, 2 CNPJ, 3 CPF), unlike the zero-based ordinals
      // used for the origin. Any other value leaves the contracted provider's identification
      // empty.
      if (bean.getProviderCodeType() == 1) {
         prestadorExecutante.setCodigoPrestadorNaOperadora(bean.getProviderCode());
      } else if (bean.getProviderCodeType() == 2) {
         prestadorExecutante.setCNPJ(bean.getProviderCode());
      } else if (bean.getProviderCodeType() == 3) {
         prestadorExecutante.setCPF(bean.getProviderCode());
      }
      contratado.setIdentificacao(prestadorExecutante);
      solicitaElegibilidade.setDadosPrestador(contratado);

      /* End Solicitação de Elegibilidade */
      prestadorParaOperadora.setVerificaElegibilidade(solicitaElegibilidade);
      /* End Mensagem */

      mensagemTISS.setCabecalho(cabecalhoTransacao);
      mensagemTISS.setPrestadorParaOperadora(prestadorParaOperadora);
      mensagemTISS.setEpilogo(objFactory.createMensagemTISSEpilogo());

      // The hash covers the assembled message, so all content and the epilogue must be in place
      // first. On failure assembly aborts with a RuntimeException.
      try {
         String factoryClassName = HashCalculator.getAlternativeTransformerFactoryName();
         String msgHash = HashCalculator.calculateHash(mensagemTISS, factoryClassName);
         mensagemTISS.getEpilogo().setHash(msgHash);

      } catch (Exception e) {
         e.printStackTrace();
         throw new RuntimeException(e);
      }

      return mensagemTISS;
   }

   private BasicAuthorization getBean() {

      // getCurrentInstance returns null outside a JSF request, which makes this line throw
      // NullPointerException.
      Map<String, Object> requestMap = FacesContext.getCurrentInstance().getExternalContext()
            .getRequestMap();

      // Null if no "basicAuthorization" attribute exists. An object of another type triggers
      // ClassCastException.
      BasicAuthorization basicAuthorization = (BasicAuthorization) requestMap
            .get("basicAuthorization");

      return basicAuthorization;
   }
}
