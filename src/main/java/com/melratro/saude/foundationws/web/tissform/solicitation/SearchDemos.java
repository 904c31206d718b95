/*
 * Backs a JSF screen where a logged-in provider requests payment demonstratives and lists the ones
 * already requested. The constructor fills screen labels from log expressions and sets the default
 * report to payment. send checks the search fields and the output directory, then resolves the
 * provider configuration, payer properties, supported TISS version and report type. It marshals a
 * request message for that version to XML, registers a process with DemonstrativeController and
 * passes everything to the TISS communication bean. getReportList reads back every process for the
 * same provider and attaches downloadable files by status, while each assembler writes the shared
 * static GenericAssembler.docId before building its message.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import com.melratro.common.EnumMessageType;
import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.common.util.UtilityException;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.TISSCommunication;
import com.melratro.foundationws.tissws.demonstrative.DemonstrativeController;
import com.melratro.foundationws.tissws.demonstrative.ProcessData;
import com.melratro.foundationws.tissws.demonstrative.StatusDemonstrative;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.melratro.foundationws.usermanager.service.ProviderManager;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.melratro.saude.foundationws.web.assemblers.GenericAssembler;
import com.melratro.saude.foundationws.web.tissform.solicitation.data.ProcessDataExtended;
import com.melratro.saude.foundationws.web.util.SecurityUtil;
import com.melratro.saude.report.common.EnumReports;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;
import com.icesoft.faces.context.FileResource;
import com.totvs.foundation.common.logproperty.LogModule;
import com.totvs.foundation.common.logproperty.entity.LogExpression;
import com.totvs.foundation.common.logproperty.service.LogPropertyManager;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The search fields, labels, keys, report choice, lot number, payer fields and cached provider
 * configuration used here come from SearchDemosAttibutes; this class fills and reads them.
 */
public class SearchDemos extends SearchDemosAttibutes {

    /**
     * Also set by an explicit JNDI lookup in the constructor under the same name, because
     * container field injection only happens after the constructor has run, and the constructor
     * already needs this bean.
     */
    @EJB(name = "htzfoundation/LogPropertyManagerSessionBean/local")
    private LogPropertyManager logPropertyEJB;

    /**
     * Used only by getProviderConfiguration, together with userManager, to map the logged-in user
     * name to a provider configuration.
     */
    @EJB(beanInterface = ProviderManager.class, name = "ejb3/ProviderManagerEJB")
    private ProviderManager providerManager;

    @EJB(beanInterface = UserManager.class, name = "ejb3/UserManagerEJB")
    private UserManager userManager;

    /**
     * Receives the marshalled request message at the end of send.
     */
    @EJB(beanInterface = TISSCommunication.class, name = "ejb3/TISSCommunicationEJB")
    private TISSCommunication tissCommunication;

    /** Transação do demonstrativo */
    private static final String transactionType = "SOLIC_DEMONSTRATIVO_RETORNO";

    /**
     * Log expressions for the TISS module and this transaction, loaded once in the constructor and
     * used there to fill the label and key fields.
     */
    List<LogExpression> logExpression;
    /**
     * JNDI context created in the constructor for the log property lookup.
     */
    Context context;

    /**
     * Deve ser utilizado este construtor para setar valores default
     */
    public SearchDemos() {
        // findLogExpressions below is called on the bean obtained by this lookup.
        try {
            context = new InitialContext();
            logPropertyEJB = (LogPropertyManager) context.lookup("htzfoundation/LogPropertyManagerSessionBean/local");

        } catch (NamingException e) {
            e.printStackTrace();
        }

        logExpression = logPropertyEJB.findLogExpressions(LogModule.TISS, transactionType);
        // Property names are compared case-insensitively against four fixed keys. Each match
        // copies the expression label for display and the property name as the key. Unmatched
        // expressions are ignored, and a repeated name overwrites the earlier match.
        for (LogExpression expression : logExpression) {
            if (expression.getPropertyName().equalsIgnoreCase("screen.search.report.initial.date")) {
                labelInitialDate = expression.getExpressionLabel();
                keyInitialDate = expression.getPropertyName();
            } else if (expression.getPropertyName().equalsIgnoreCase("screen.search.report.final.date")) {
                labelFinalDate = expression.getExpressionLabel();
                keyFinalDate = expression.getPropertyName();
            } else if (expression.getPropertyName().equalsIgnoreCase("screen.search.report.lot")) {
                labelLot = expression.getExpressionLabel();
                keyLot = expression.getPropertyName();
            } else if (expression.getPropertyName().equalsIgnoreCase("screen.search.report.demos")) {
                labelReport = expression.getExpressionLabel();
                keyDemos = expression.getPropertyName();
            }

        }

        // Default selection, so the payment demonstrative is chosen when the screen first opens;
        // send later turns this string into an EnumReports value.
        setReport("reportPayment");

    }

    /**
     * Action that does no work and returns an empty outcome, so JSF stays on the current view and
     * renders it again with fresh values.
     */
    public String refresh() {
        return "";
    }

    /**
     * True only when the payer type is ANS (case-insensitive) and the payer code equals one fixed
     * code. Any exception returns false, including the one thrown when a property value is null
     * and equalsIgnoreCase is called on it. With false, the special argument paths in
     * assemblerMensagemTISS020203 are skipped.
     */
    private boolean getEspecific() {
        try {
            if (TissProperties.get("com.melratro.saude.foundation.payerType").equalsIgnoreCase("ANS")
                    && TissProperties.get("com.melratro.saude.foundation.payerCode").equalsIgnoreCase("342084")) {

                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Action behind the request button. Each failing check queues a FacesMessage and returns early
     * without contacting the TISS bean, and the process and message are created only after the XML
     * has been built. Every return value is null or empty, which leaves the user on the same page
     * with the queued messages.
     */
    public String send() {

        // Stops before any lookup when no search criterion is given or the output directory
        // property is unusable; validateSearchParameters queues the message itself.
        if (!this.validateSearchParameters()) {
            return "";
        }

        // reportList may still be null before the first search, hence the check before clearing.
        if (null != this.reportList) {
            this.reportList.clear();
        }

        // Cached on the bean after the first successful lookup. Null means the logged-in user has
        // no provider configuration, which is reported as information rather than as an error.
        ProviderConfiguration provider = this.getProviderConfiguration();
        if (null == provider) {
            FacesContext.getCurrentInstance().addMessage(
                    null,
                    new FacesMessage(FacesMessage.SEVERITY_INFO, "Nenhuma configuração foi" + " encontrada para o prestador logado", null));
            return null;
        }

        // Stored on the bean as well as checked below; getEspecific reads the same two properties
        // again on its own.
        try {
            this.payerType = TissProperties.get("com.melratro.saude.foundation.payerType");
            this.payerCode = TissProperties.get("com.melratro.saude.foundation.payerCode");
        } catch (IOException e1) {
            FacesContext
                    .getCurrentInstance()
                    .addMessage(
                            null,
                            new FacesMessage(
                                    FacesMessage.SEVERITY_ERROR,
                                    "Ocorreu um erro ao ler as propriedades \"com.melratro.saude.foundation.payerType\" e \"com.melratro.saude.foundation.payerCode\" do arquivo \"tiss.ini\"",
                                    null));
            return "";
        }
        // Whitespace-only values count as missing: for example, a payerCode of "  " trims to empty
        // and stops the request.
        if ((payerType == null) || (payerCode == null) || payerType.trim().isEmpty() || payerCode.trim().isEmpty()) {
            FacesContext
                    .getCurrentInstance()
                    .addMessage(
                            null,
                            new FacesMessage(
                                    FacesMessage.SEVERITY_ERROR,
                                    "Erro: Tipo de Código/Código da Operadora está"
                                            + " com problema. Favor, entrar em contato com o administrador.",
                                    null));
            return null;
        }

        // Decides which assembler and which JAXB MensagemTISS class the switch below uses.
        TISSVersion tissVersion = null;
        try {
            tissVersion = TISSVersion.getByVersionString(FoundationProperties.getProperty(FoundationPropertiesEnum.COM_TOTVS_SAUDE_TISS_INTERFACE_SUPPORTVERSION));
        } catch (FoundationPropertiesException e2) {
            e2.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(
                    null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR,
                            "Ocorreu um erro ao ler a versão TISS suportada. Entre " + "em contato com o administrador do sistema!", null));
            return "";
        }

        // Maps the report string chosen on screen, such as the default reportPayment, to the enum
        // whose id each assembler copies into GenericAssembler.docId.
        EnumReports enumReports = null;
        try {
            enumReports = EnumReports.getEnumReports(this.getReport());
        } catch (Exception e1) {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Erro ao identificar o tipo de relatório!", null));
            return "";
        }
        // Filled by exactly one case of the switch; the writer returned by JaxbUtil.marshal is
        // cast back to StringWriter.
        StringWriter xmlWriter = null;

        // When the support-version property cannot be read, the method has already returned with
        // an error before reaching this switch.
        switch (tissVersion) {

        // Only 2.02.03 goes through the assembler that can pass an attendance type or a lot
        // number; the other 2.x cases always pass null.
        case VERSION_2_02_03:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS020203(enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v20203.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        case VERSION_2_02_02:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS020202(enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v20202.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        case VERSION_2_02_01:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS020201(enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v20201.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;
            
        // The three 3.02 versions share one assembler, which always requests the 3.02.00
        // implementation, and all three marshal with the v30201 MensagemTISS class.
        case VERSION_3_02_00:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS030001(enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v30201.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        case VERSION_3_02_01:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS030001(enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v30201.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        case VERSION_3_02_02:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS030001(enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v30201.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        // From 3.03.00 on, the generic assembler receives the actual version to pick its
        // implementation; only the JAXB class changes from case to case.
        case VERSION_3_03_00:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS(tissVersion, enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v30300.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        case VERSION_3_03_01:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS(tissVersion, enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v30301.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        case VERSION_3_03_02:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS(tissVersion, enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v30302.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        case VERSION_3_03_03:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS(tissVersion, enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v30303.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        case VERSION_3_04_00:
            try {
                xmlWriter = (StringWriter) JaxbUtil.marshal(assemblerMensagemTISS(tissVersion, enumReports, provider), new StringWriter(), br.gov.ans.tissnet.ws.v30400.MensagemTISS.class);
            } catch (UtilityException e) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro na montagem do XML TISS. Entre " + "em contato com o administrador do sistema!", null));
                return "";
            }
            break;

        // Any other TISSVersion constant is refused, and the message names its version string.
        default:
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, " Versão " + tissVersion.versionString() + " não é suportada.", null));
            return "";
        }

        // Any failure below adds its own error and suppresses the "being processed" notice.
        boolean errorProtocol = false;
        try {
            // Real filesystem path of the web application's WEB-INF/reports directory, passed to
            // the process so the report files can be found on the server.
            String jasperFileAddress = ((ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext()).getRealPath("WEB-INF/reports");
            System.out.println("Endereço dos Relatórios: " + jasperFileAddress);
            // Registers the request with the provider, the protocol number, the date range and the
            // report type; the returned ProcessData is sent along with the message below.
            ProcessData processData = DemonstrativeController.createProcess(provider, this.getProtocolNumber(), this.getStartRange(), this.getEndRange(), enumReports,
                    jasperFileAddress);
            // Passes the marshalled XML, the authenticated user, the TISS version, the report type
            // and the process record to the communication bean. The notice that follows tells the
            // user that the work goes on in the background.
            tissCommunication.createGenerateDemonstrativeMessage(
                    // Conteúdo do XML
                    xmlWriter,
                    // User Principal
                    ((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest()).getUserPrincipal(),
                    // Versão tiss
                    tissVersion,
                    // Tipo de relatório
                    enumReports,
                    // Dados do demonstrativo
                    processData);

        } catch (NumberFormatException e) {
            // Any NumberFormatException raised in this block is reported as a non-numeric protocol
            // number entered on screen.
            FacesContext.getCurrentInstance().addMessage(
                    null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, "O valor do protocolo informado para consulta do demonstrativo é inválido! Favor informar um "
                            + "valor numérico.", null));
            errorProtocol = true;
        } catch (Exception e) {
            // An exception with a null or empty message gets a generic error and a stack trace;
            // otherwise its own text is shown to the user.
            if (e.getMessage() == null || e.getMessage().equals("")) {
                e.printStackTrace();
                FacesContext.getCurrentInstance().addMessage(
                        null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                "Ocorreu um erro não tratado no sistema. Favor entrar em " + "contato com o administrador!", null));
            } else {
                FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null));
            }
            errorProtocol = true;
        }
        // Shown only when both calls above finished without throwing.
        if (!errorProtocol) {
            FacesContext.getCurrentInstance().addMessage(
                    null,
                    new FacesMessage(FacesMessage.SEVERITY_INFO,
                            "Seu arquivo já está sendo processado no servidor. Este processo pode demorar horas "
                                    + "dependendo do período informado.\n" + "OBS.: Este processo está sendo realizado em segundo plano.", null));
        }
        // Returns an empty outcome so the user stays on this page whatever the result.
        return "";
    }

    /**
     * True only when at least one search criterion is present and the generated-files directory
     * exists. For example, a start date with no end date and no protocol passes, but both dates
     * null with a protocol of "  " fails.
     */
    private boolean validateSearchParameters() {
        if ((this.getStartRange() == null) && (this.getEndRange() == null) && (this.getProtocolNumber() == null || this.getProtocolNumber().trim().equals(""))) {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_INFO, "Dados de pesquisa inválidos, preencha o número do protocolo \nou os campos "
                          + "de data inicial e final!", null));
            return false;
        }

        String property = System.getProperty("demonstrative.generated.dir");
        
        // The system property must be non-blank and must name an existing directory;
        // File.isDirectory is false both for a missing path and for a regular file.
        if (property == null || property.trim().equals("")) {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, "A propriedade \"demonstrative.generated.dir\" não foi configurada. Favor,"
                            + " entrar em contato com o administrador do sistema!", null));
            return false;
        }

        File file = new File(property);

        if (!file.isDirectory()) {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, "O valor informado na propriedade \"demonstrative.generated.dir\" é inválido. Favor,"
                            + " entrar em contato com o administrador do sistema!", null));
            return false;
        }

        return true;
    }

    /**
     * Builds the 2.02.03 request message. docId goes into a static field on GenericAssembler
     * before the implementation is fetched, so the assembler sees the current report type.
     * Reflection failures while loading the implementation are rethrown unchecked; any other
     * exception becomes an error FacesMessage and a null result.
     */
    private br.gov.ans.tissnet.ws.v20203.MensagemTISS assemblerMensagemTISS020203(EnumReports doc, ProviderConfiguration provider) {
        GenericAssembler<br.gov.ans.tissnet.ws.v20203.MensagemTISS, Object> implementation = null;
        br.gov.ans.tissnet.ws.v20203.MensagemTISS mensagemTISS = null;
        try {
            GenericAssembler.docId = doc.getId();
            implementation = GenericAssembler.getImplementation(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, TISSVersion.VERSION_2_02_03, null);

            // The first argument to assembler depends on report, payer and lot. A payment or
            // medical-bill analysis report with getEspecific true and no lot passes the attendance
            // type. A lot with getEspecific true passes the lot with "2" in front, so lot "123"
            // becomes "2123". Every other combination passes null, including any case where
            // getEspecific is false.
            if (((getReport().equalsIgnoreCase("reportPayment") || getReport().equalsIgnoreCase("reportAnalysisMedicalBill"))) && getEspecific()
                    && (loteNumber == null || loteNumber.equals(""))) {
                mensagemTISS = implementation.assembler(getAttendanceType(), provider);
            } else if (loteNumber != null && !loteNumber.equals("") && getEspecific()) {
                mensagemTISS = implementation.assembler("2".concat(loteNumber), provider);
            } else {
                mensagemTISS = implementation.assembler(null, provider);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar o demonstrativo. " + e.getLocalizedMessage(), null));
            return null;
        }
        return mensagemTISS;
    }

    /**
     * Builds the 2.02.01 request message with the same docId setup and error handling as the
     * 2.02.03 builder, but assembler always receives null as its first argument.
     */
    private br.gov.ans.tissnet.ws.v20201.MensagemTISS assemblerMensagemTISS020201(EnumReports doc, ProviderConfiguration provider) {
        GenericAssembler<br.gov.ans.tissnet.ws.v20201.MensagemTISS, Object> implementation = null;
        br.gov.ans.tissnet.ws.v20201.MensagemTISS mensagemTISS = null;
        try {
            GenericAssembler.docId = doc.getId();
            implementation = GenericAssembler.getImplementation(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, TISSVersion.VERSION_2_02_01, null);

            mensagemTISS = implementation.assembler(null, provider);
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar o demonstrativo. " + e.getLocalizedMessage(), null));
            return null;
        }
        return mensagemTISS;
    }

    /**
     * Builds the 2.02.02 request message; apart from the version requested, it works like the
     * 2.02.01 builder, passing null as the first argument.
     */
    private br.gov.ans.tissnet.ws.v20202.MensagemTISS assemblerMensagemTISS020202(EnumReports doc, ProviderConfiguration provider) {
        GenericAssembler<br.gov.ans.tissnet.ws.v20202.MensagemTISS, Object> implementation = null;
        br.gov.ans.tissnet.ws.v20202.MensagemTISS mensagemTISS = null;
        try {
            GenericAssembler.docId = doc.getId();
            implementation = GenericAssembler.getImplementation(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, TISSVersion.VERSION_2_02_02, null);

            mensagemTISS = implementation.assembler(null, provider);
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar o demonstrativo. " + e.getLocalizedMessage(), null));
            return null;
        }
        return mensagemTISS;
    }
    
    /**
     * Used for every 3.02 version. The implementation is always fetched for VERSION_3_02_00,
     * whichever 3.02 version send selected, and the error handling matches the other builders.
     */
    private br.gov.ans.tissnet.ws.v30201.MensagemTISS assemblerMensagemTISS030001(EnumReports doc, ProviderConfiguration provider) {
        GenericAssembler<br.gov.ans.tissnet.ws.v30201.MensagemTISS, Object> implementation = null;
        br.gov.ans.tissnet.ws.v30201.MensagemTISS mensagemTISS = null;
        try {
            GenericAssembler.docId = doc.getId();
            implementation = GenericAssembler.getImplementation(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, TISSVersion.VERSION_3_02_00, null);

            mensagemTISS = implementation.assembler(null, provider);
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar o demonstrativo. " + e.getLocalizedMessage(), null));
            return null;
        }
        return mensagemTISS;
    }

    /*
     * EnumReports define o tipo de relatório gerado para o demonstrativo
     */
    @SuppressWarnings({ "unchecked" })
    private <T> Object assemblerMensagemTISS(TISSVersion tissVersion, EnumReports doc, ProviderConfiguration provider) {
        // Generic builder for 3.03.00 onward: the two-argument getImplementation picks the
        // implementation from the given version. The result is returned as Object, so send can
        // marshal it with the MensagemTISS class that matches that version. The cast to T is
        // unchecked and erased, so no type check happens here.
        GenericAssembler<T, Object> implementation = null;
        T mensagemTISS = null;
        try {
            GenericAssembler.docId = doc.getId();
            implementation = GenericAssembler.getImplementation(EnumMessageType.SOLIC_DEMONSTRATIVO_RETORNO, tissVersion);
            mensagemTISS = (T) implementation.assembler(null, provider);
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, " Erro ao montar o demonstrativo. " + e.getLocalizedMessage(), null));
            return null;
        }
        return mensagemTISS;
    }

    /**
     * Resolves the provider for the logged-in user name on first use and caches it in the
     * inherited field. While the lookup yields null, every call repeats both lookups.
     */
    private ProviderConfiguration getProviderConfiguration() {

        if (providerConfiguration == null) {
            SystemUser systemUser = userManager.findSystemUserByName(new SecurityUtil().getUserName());
            this.providerConfiguration = providerManager.findProviderConfigurationBySystemUser(systemUser);
        }
        return this.providerConfiguration;
    }

    /**
     * Rebuilt on every call. When demonstrative.generated.dir is blank or unset, it queues an
     * error and returns an empty list. Otherwise it wraps each process of the current provider in
     * a ProcessDataExtended carrying the download data that the process status allows.
     */
    public List<ProcessDataExtended> getReportList() {
        
        String property = System.getProperty("demonstrative.generated.dir");
        
        if (property == null || property.trim().equals("")) {
            FacesContext.getCurrentInstance().addMessage(null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR, "A propriedade \"demonstrative.generated.dir\" não foi configurada. Favor,"
                            + " entrar em contato com o administrador do sistema!", null));
            return new ArrayList<ProcessDataExtended>();
        }
        
        List<ProcessData> list = DemonstrativeController.getAllProcess(this.getProviderConfiguration());
        List<ProcessDataExtended> listExt = new ArrayList<ProcessDataExtended>();
        for (ProcessData processData : list) {
            // Copies the process fields; the download names, MIME types and resources are set
            // below according to status.
            ProcessDataExtended dataTmp = new ProcessDataExtended(processData.getStatus(), processData.getProviderConfiguration(),
                    processData.getInitialPeriod(), processData.getFinalPeriod(), processData.getReportType(), processData.getProcessSolicitationDate(),
                    processData.getPdfFile(), processData.getXmlFile(), "", processData.getProtocolNumber());

            if (dataTmp.getStatus().equals(StatusDemonstrative.COMPLETE) || dataTmp.getStatus().equals(StatusDemonstrative.ERROR)) {
                // A process in error offers a text file next to its PDF path instead of the PDF,
                // named by appending .txt, so demo.pdf becomes demo.pdf.txt.
                if (dataTmp.getStatus().equals(StatusDemonstrative.ERROR)) {

                    dataTmp.setPdfMimeType("application/txt");
                    dataTmp.setPdfFileName(processData.getPdfFile().getName().concat(".txt"));
                    dataTmp.setPdfResource(new FileResource(new File(processData.getPdfFile().getPath().concat(".txt"))));

                } else {

                    // A completed process offers its PDF, and its XML only when the process holds
                    // an XML file.
                    dataTmp.setPdfMimeType("application/pdf");
                    dataTmp.setPdfFileName(processData.getPdfFile().getName());
                    dataTmp.setPdfResource(new FileResource(processData.getPdfFile()));
                    if (processData.getXmlFile() != null) {
                        dataTmp.setXmlFileName(processData.getXmlFile().getName());
                        dataTmp.setXmlResource(new FileResource(processData.getXmlFile()));
                    }
                }

            } else {
                // Any other status gets blank file names and no resources, so nothing can be
                // downloaded yet.
                dataTmp.setPdfFileName("");
                dataTmp.setXmlFileName("");

            }
            listExt.add(dataTmp);
        }

        // A new ProcessDataExtended acts as the comparator; reversing afterwards lists the entries
        // in descending order of that comparison.
        Collections.sort(listExt, new ProcessDataExtended());

        Collections.reverse(listExt);

        return listExt;
    }

    /**
     * Runs once after construction and injection and sets the HTTP session's inactivity timeout
     * from the configured downtime. If reading that value fails, an error message is queued and
     * the session keeps its current timeout.
     */
    @PostConstruct
    protected void init() {
        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        try {
            request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
        } catch (Exception e) {
            FacesContext.getCurrentInstance().addMessage(
                    null,
                    new FacesMessage(FacesMessage.SEVERITY_ERROR,
                            "Ocorreu um erro ao ler o valor da propriedade " + "'com.totvs.security.downtime'." + "Entre em contato com o administrador do sistema!",
                            null));
            e.printStackTrace();

        }
    }
}
