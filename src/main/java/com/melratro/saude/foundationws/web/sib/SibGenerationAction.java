/*
 * Drives the SIB file generation screen. runProcess reads the request-scoped SibGenerationBean
 * through getBean and checks two system properties, the output directory and every form field in
 * order, stopping with a FacesMessage at the first problem. Once the input passes, it copies the
 * fields into a SibParametersProgressData and asks sibConnectorLocal whether a batch is still
 * pending. It then checks the end date against today, registers a process name in SibStatusProcess
 * and starts generation in the background. canContinue records whether that start succeeded and
 * toContinue turns it into navigation, while validateDate and the get*Itens methods serve the form
 * and init sets the session timeout.
 */
package com.melratro.saude.foundationws.web.sib;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.totvs.connector.progress.appserver.progressdata.sib.SibParametersProgressData;
import com.totvs.saude.sib.business.abstracts.SibConnectorLocal;
import com.totvs.saude.sib.commom.exceptions.BusinessException;
import com.totvs.saude.sib.commom.exceptions.SibConnectorException;
import com.totvs.saude.sib.entity.SibBatch;
import com.totvs.saude.sib.mdb.SibStatusProcess;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;

/**
 * Each instance keeps its canContinue flag from runProcess to toContinue, while all form values
 * are read from the bean found in the current request.
 */
public class SibGenerationAction {

	private List<FileGeneratedData> fileGeneratedDataList = null;
	private static Logger logger = Logger.getLogger(SibGenerationAction.class);
	public int showTable = 0;
	/**
	 * Becomes true only at the end of a successful runProcess and is read by toContinue to choose
	 * the next view.
	 */
	private boolean canContinue = false;

	/**
	 * Injected local EJB used for the pending-batch lookup, the last batch date and the background
	 * generation start.
	 */
	@EJB(beanInterface = SibConnectorLocal.class, name = "ejb/SibConnectorLocal")
	private SibConnectorLocal sibConnectorLocal;
	
	/**
	 * Garante que o diretório de geração do SIB exista.
	 * 
	 * @return diretório configurado
	 */
	private File validateDirectory() {
		String pathName = null;
		try {
			// If reading the property throws, pathName stays null and the error message below is
			// shown instead of a stack trace reaching the page.
			pathName = FoundationProperties.getProperty(FoundationPropertiesEnum.SIB_GENERATED_DIR);
		} catch (FoundationPropertiesException e) {
			e.printStackTrace();
		}

		if (pathName == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Favor, solicite ao administrador do sistema a configuração do diretório de geração do SIB.",
							null));
			// A null return tells runProcess to stop, with the message already queued.
			return null;
		}

		File file = new File(pathName);

		if (!file.exists()) {
			// mkdir creates only the last path element, so the parent directories of the
			// configured path must already exist.
			file.mkdir();
		}

		return file;
	}

	public void runProcess(ActionEvent event) {

		// Both property checks run before returning, so the user sees every missing setting in one
		// response.
		boolean blockProcess = false;
		
		// Read from JVM system properties, where an empty value counts as missing just like an
		// absent one.
		String cnpjConf = ((String) System.getProperty("sib.ans.cnpj"));
		if (cnpjConf == null || cnpjConf.isEmpty()) {
			blockProcess = true;
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(
							FacesMessage.SEVERITY_INFO,
							"Favor, solicite ao administrador do sistema a configuração da propriedade \"sib.ans.cnpj\" no arquivo JBOSS_HOME\\server\\default\\deploy\\properties-service.xml.",
							null));
		}
		
		String ansConf = ((String) System.getProperty("sib.ans"));
		if (ansConf == null || ansConf.isEmpty()) {
			blockProcess = true;
			FacesContext
			.getCurrentInstance()
			.addMessage(
					null,
					new FacesMessage(
							FacesMessage.SEVERITY_INFO,
							"Favor, solicite ao administrador do sistema a configuração da \"sib.ans\" no arquivo JBOSS_HOME\\server\\default\\deploy\\properties-service.xml.",
							null));
		}
		
		if (blockProcess) {
			return;
		}

		File file = validateDirectory();

		// Cleared here so that any early return from this point on makes toContinue return an
		// empty outcome.
		canContinue = false;
		if (file == null) {
			return;
		}

		if (file.isDirectory()) {
			logger.info("Configuração de diretórios está correta.");
		}

		// Field checks run one at a time in form order, so only the first missing value is
		// reported per click.
		if (getBean().getFinalDate() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Data final de movimentação deve ser informada.",
							null));
			return;
		}

		if (getBean().getAnsPlanIni() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código inicial de plano na ANS deve ser informado.",
							null));
			return;
		}

		if (getBean().getAnsPlanFin() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código final de plano na ANS deve ser informado.",
							null));
			return;
		}

		// The operator plan end code is a String, so empty text is rejected as well as null, while
		// the start code operPlanIni is not checked and may be empty.
		if (getBean().getOperPlanFin() == null
				|| getBean().getOperPlanFin().equals("")) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_WARN,
									"Código final de plano na operadora deve ser informado.",
									null));
			return;
		}

		// Payment and movement selections need at least one entry each, since every flag derived
		// from them below would otherwise be false.
		if (getBean().getSelectedPaymentType() == null
				|| getBean().getSelectedPaymentType().length == 0) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_WARN,
									"Pelo menos um tipo de pagamento deve ser selecionado",
									null));
			return;
		}

		if (getBean().getSelectedMovimentType() == null
				|| getBean().getSelectedMovimentType().length == 0) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_WARN,
									"Pelo menos um tipo de movimentação deve ser selecionado",
									null));
			return;
		}

		if (getBean().getModalityIni() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código inicial de modalidade deve ser informado.",
							null));
			return;
		}

		if (getBean().getModalityFin() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código final de modalidade deve ser informado.",
							null));
			return;
		}

		if (getBean().getContractorIni() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código inicial de contratante deve ser informado.",
							null));
			return;
		}

		if (getBean().getContractorFin() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código final de contratante deve ser informado.",
							null));
			return;
		}

		if (getBean().getPropostIni() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código inicial de proposta deve ser informado.",
							null));
			return;
		}

		if (getBean().getPropostFin() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código final de proposta deve ser informado.",
							null));
			return;
		}

		if (getBean().getContractIni() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código inicial de contrato deve ser informado.",
							null));
			return;
		}

		if (getBean().getContractFin() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código final de contrato deve ser informado.",
							null));
			return;
		}

		if (getBean().getUserIni() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código inicial de beneficiário deve ser informado.",
							null));
			return;
		}

		if (getBean().getUserFin() == null) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_WARN,
							"Código final de beneficiário deve ser informado.",
							null));
			return;
		}

		SibParametersProgressData sibProgressData = new SibParametersProgressData();

		sibProgressData.setEndDate(getBean().getFinalDate());

		// The name is SIB followed by a 12-digit yyyyMMddHHmm stamp of now and the 8-digit
		// yyyyMMdd end date, 23 characters in all. It keys the SibStatusProcess registration and
		// is handed to the background job, so two starts in the same minute with the same end date
		// produce the same name.
		String processName = "SIB"
				+ new SimpleDateFormat("yyyyMMddHHmm").format(new Date())
				+ new SimpleDateFormat("yyyyMMdd").format((sibProgressData
						.getEndDate()));

		try {

			// Exactly one of the three plan flags is true when the type is R, N or T, and a null
			// type throws here and ends in the catch block below.
			sibProgressData.setPlanReg(getBean().getSelectedPlanType().equals(
					"R"));
			sibProgressData.setPlanNReg(getBean().getSelectedPlanType().equals(
					"N"));
			sibProgressData.setPlanAll(getBean().getSelectedPlanType().equals(
					"T"));

			// Sorts the bean's own array in place because binarySearch needs sorted input. For
			// example the default {P, C, M} becomes {C, M, P}, searching C returns index 0 and the
			// flag is true, while a code that is absent returns a negative index and leaves its
			// flag false.
			Arrays.sort(getBean().getSelectedPaymentType());

			sibProgressData
					.setPaymentCO(Arrays.binarySearch(
							getBean().getSelectedPaymentType(), "C") >= 0);
			sibProgressData
					.setPaymentMix(Arrays.binarySearch(
							getBean().getSelectedPaymentType(), "M") >= 0);
			sibProgressData
					.setPaymentPre(Arrays.binarySearch(
							getBean().getSelectedPaymentType(), "P") >= 0);

			// Same sort-then-search pattern for the movement codes; the default five sort to ALT,
			// CAN, INC, REA, RET.
			Arrays.sort(getBean().getSelectedMovimentType());

			sibProgressData.setMovimentALT(Arrays.binarySearch(getBean()
					.getSelectedMovimentType(), "ALT") >= 0);
			sibProgressData.setMovimentCAN(Arrays.binarySearch(getBean()
					.getSelectedMovimentType(), "CAN") >= 0);
			sibProgressData.setMovimentINC(Arrays.binarySearch(getBean()
					.getSelectedMovimentType(), "INC") >= 0);
			sibProgressData.setMovimentREA(Arrays.binarySearch(getBean()
					.getSelectedMovimentType(), "REA") >= 0);
			sibProgressData.setMovimentRET(Arrays.binarySearch(getBean()
					.getSelectedMovimentType(), "RET") >= 0);

			sibProgressData.setBeginANSPlanCode(getBean().getAnsPlanIni());
			sibProgressData.setEndANSPlanCode(getBean().getAnsPlanFin());

			sibProgressData.setBeginOperatorPlanCode(getBean().getOperPlanIni());
			sibProgressData.setEndOperatorPlanCode(getBean().getOperPlanFin());

			// Passes the chosen error-report option, 1 or 2 from the bean's COMPONENT_ITEMS, or
			// null if none was picked.
			sibProgressData.setReportTypeFailures(getBean().getSelectedFailComponent());

			sibProgressData.setModalityIni(getBean().getModalityIni());
			sibProgressData.setModalityFin(getBean().getModalityFin());

			sibProgressData.setContractorIni(getBean().getContractorIni());
			sibProgressData.setContractorFin(getBean().getContractorFin());

			sibProgressData.setPropostIni(getBean().getPropostIni());
			sibProgressData.setPropostFin(getBean().getPropostFin());

			sibProgressData.setContractIni(getBean().getContractIni());
			sibProgressData.setContractFin(getBean().getContractFin());

			sibProgressData.setUserIni(getBean().getUserIni());
			sibProgressData.setUserFin(getBean().getUserFin());

			// Connector errors are read back through BusinessException.getImpl(), so the stored
			// message is cleared before each call and checked right after it; without the clear, a
			// message left from earlier would stop this run.
			BusinessException.getImpl().clearErrors();

			List<SibBatch> pendingBatch = (List) sibConnectorLocal.getBatchPendingSend(new Date());

			if (BusinessException.getImpl().getErrorMessage() != null
					&& !BusinessException.getImpl().getErrorMessage().equals("")) {
				FacesContext.getCurrentInstance().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR,
										BusinessException.getImpl()
												.getErrorMessage(), null));
				return;
			}

			// Generation is refused while the connector reports any batch still awaiting sending
			// for the current date.
			if (pendingBatch != null && !pendingBatch.isEmpty()) {
				FacesContext
						.getCurrentInstance()
						.addMessage(
								null,
								new FacesMessage(
										FacesMessage.SEVERITY_WARN,
										"Existe arquivo do SIB pendente de envio. Para gerar um novo arquivo, o arquivo pendente deverá ser cancelado ou enviado para a ANS.",
										null));
				return;
			}

			BusinessException.getImpl().clearErrors();

			Date lastBatchDate = (Date) sibConnectorLocal.getLastBatchDate();

			if (BusinessException.getImpl().getErrorMessage() != null
					&& !BusinessException.getImpl().getErrorMessage().equals("")) {
				FacesContext.getCurrentInstance().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR,
										BusinessException.getImpl()
												.getErrorMessage(), null));
				return;
			}

			// DateUtils.truncate with Calendar.DATE gives today at 00:00, so the end date must
			// fall on an earlier day. Any time today is rejected, while 23:59 on the previous day
			// passes.
			if (!sibProgressData.getEndDate().before(
					(DateUtils.truncate(new Date(), Calendar.DATE)))) {
				FacesContext
						.getCurrentInstance()
						.addMessage(
								null,
								new FacesMessage(
										FacesMessage.SEVERITY_WARN,
										"A data de movimentação deve ser menor que a atual.",
										null));
				return;
			}

			// A false result means the name could not be registered, which the message reports as
			// a run already in progress. This step comes after every check so that the early
			// returns above never leave a registration behind.
			if (!SibStatusProcess.addProcess(processName)) {
				FacesContext
						.getCurrentInstance()
						.addMessage(
								null,
								new FacesMessage(
										FacesMessage.SEVERITY_WARN,
										"Já existe um processo em execução! Aguarde a finalização do mesmo!",
										null));
				return;
			}

			BusinessException.getImpl().clearErrors();
			
			// Starts the job and returns; the info message below tells the user that it continues
			// in the background and that its status appears in the table.
			sibConnectorLocal.createGenerateBatchBackground(processName,
															sibProgressData);

			if (BusinessException.getImpl().getErrorMessage() != null
					&& !BusinessException.getImpl().getErrorMessage().equals("")) {
				FacesContext.getCurrentInstance().addMessage(
						null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR,
										BusinessException.getImpl()
												.getErrorMessage(), null));
				// Removes the registration made above so that SibStatusProcess does not keep a
				// name for a job that failed to start.
				SibStatusProcess.removeProcess(processName);
				return;
			}

			// Caso não aconteceu nenhum erro, OK!
			canContinue = true;

		} catch (Exception e) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_ERROR,
									"Houve um erro ao iniciar processamento do SIB. Contacte o administrador do sistema e passe a mensagem de detalhes técnicos a seguir.\n"
											+ "Detalhes Técnicos: "
											+ e.getMessage(), null));
			// Also reached before addProcess ran, for example on a null plan type, in which case
			// the name being removed was never registered.
			SibStatusProcess.removeProcess(processName);
			return;
		}

		FacesContext
				.getCurrentInstance()
				.addMessage(
						null,
						new FacesMessage(
								FacesMessage.SEVERITY_INFO,
								"Seu processo está sendo executado em segundo plano. Utilize a tabela abaixo para consultar o status do arquivo.",
								null));

		// Set only on a successful start, so after a failure the bean's processMessage stays
		// unchanged.
		getBean().setProcessMessage("Processo Finalizado.");

	}

	/**
	 * Valida se a data está correta, alertando quando não for posterior à
	 * data da última geração.
	 * 
	 * @param event
	 */
	public void validateDate(ValueChangeEvent event) {

		Date lastBatchDate = null;
		Date screenDate = (Date) event.getNewValue();

		try {
			// If the lookup throws, lastBatchDate stays null and the comparison below is skipped,
			// so only the error message is shown.
			lastBatchDate = (Date) sibConnectorLocal.getLastBatchDate();
		} catch (SibConnectorException e) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_ERROR,
									"Erro na validação da data. Contacte o administrador do sistema e passe a mensagem de detalhes técnicos a seguir.\n"
											+ "Detalhes Técnicos: "
											+ e.getMessage(), null));
		}

		// Warns without blocking when the chosen date is on or before the last batch date; equal
		// dates also warn because after is strict.
		if ((lastBatchDate != null) && (screenDate != null) && (!screenDate.after(lastBatchDate))) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_WARN,
									"Alerta: Já existe geração com data maior ou igual a informada.",
									null));
		}

	}

	public void removeMessage() {
		FacesContext facesContext = FacesContext.getCurrentInstance();
		// Does nothing when no FacesContext is active for the current thread.
		if (facesContext != null) {
			// Removes each queued message through the iterator, which leaves the page with no
			// messages to render.
			for (Iterator<FacesMessage> iter = facesContext.getMessages(); iter
					.hasNext();) {
				iter.next();
				iter.remove();
			}
		}
	}

	/**
	 * Looks the bean up in the request map on every call, so all calls within one request see the
	 * same instance. Map.get returns null when no attribute named SibGenerationBean is present.
	 */
	private SibGenerationBean getBean() {
		return (SibGenerationBean) FacesContext.getCurrentInstance()
				.getExternalContext().getRequestMap()
				.get("SibGenerationBean");
	}

	/*
	 * Plan type: regulated, not regulated or all.
	 */
	
	public SelectItem[] getPlanItens() {

		// R, N and T are the codes that runProcess compares with the selected plan type.
		SelectItem[] itens = {
				new SelectItem("R", "Regulamentados"),
				new SelectItem("N", "Não regulamentados"),
				new SelectItem("T", "Todos"),
		};

		return itens;
	}

	public SelectItem[] getPaymentItens() {

		// P, C and M must match the codes that runProcess searches for with binarySearch.
		SelectItem[] itens = { new SelectItem("P", "Pré-pagamento"),
				new SelectItem("C", "Custo operacional"),
				new SelectItem("M", "Misto") 
		};

		return itens;
	}

	public SelectItem[] getMovimentItens() {

		// These five codes must match the ones that runProcess searches for in the selected
		// movement types.
		SelectItem[] itens = { 
				new SelectItem("INC", "Inclusão"),
				new SelectItem("RET", "Retificação"),
				new SelectItem("REA", "Reativação"),
				new SelectItem("CAN", "Cancelamento"),
				new SelectItem("ALT", "Alteração Contratual"), 
		};

		return itens;
	}

	public String toContinue() {
		// Returns sibManager only after a successful runProcess on this instance, and an empty
		// outcome otherwise.
		if (canContinue) {
			return "sibManager";
		} else {
			return "";
		}
	}
	
	/**
	 * Runs after injection and sets the session timeout from ReturnMaximumDowntime; if that fails,
	 * an error message is queued and construction goes on.
	 */
	@PostConstruct
	protected void init() {
		HttpServletRequest request = (HttpServletRequest) FacesContext
				.getCurrentInstance().getExternalContext().getRequest();
		try {
			request.getSession().setMaxInactiveInterval(
					ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {
			FacesContext
					.getCurrentInstance()
					.addMessage(
							null,
							new FacesMessage(
									FacesMessage.SEVERITY_ERROR,
									"Ocorreu um erro ao ler o valor da propriedade "
											+ "'com.totvs.security.downtime'."
											+ "Entre em contato com o administrador do sistema!",
									null));
			e.printStackTrace();
		}
	}

}
