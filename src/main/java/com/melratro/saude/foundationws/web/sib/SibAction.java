/*
 * JSF action behind the SIB screen: it lists generated SIB zip files and running generations,
 * starts a new generation in the background through an EJB connector, deletes generated files and
 * toggles the filter table. It reads period and filter input from the request-scoped SibBean found
 * under "SibBean", and the process message it sets is also kept there. The running processes come
 * from the static map in SibStatusProcess, which runProcess fills through addProcess. The listing
 * is rebuilt on every getter call, so each page render rescans the configured directory.
 */
package com.melratro.saude.foundationws.web.sib;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.totvs.saude.sib.business.abstracts.SibConnectorLocal;
import com.totvs.saude.sib.mdb.SibStatusProcess;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.jms.JMSException;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class SibAction {
	private List<FileGeneratedData> fileGeneratedDataList = null;
	private static Logger logger = Logger.getLogger(SibAction.class);
	// For message confirmation
	private boolean withConfirmation = false;
	// For message exclusion confirmation
	private boolean withExclusionConfirmation = true;

	public int showTable = 0;

	public void setShowTable(int showTable) {
		this.showTable = showTable;
	}

	public int getShowTable() {
		return showTable;
	}

	/**
	 * Flips showTable between 0 and 1; hiding the table also clears the period filter so the full
	 * list shows again.
	 */
	public void clickLink() {
		if (showTable == 0) {
			showTable = 1;
		} else {
			showTable = 0;
			clearFilter();
		}
	}

	/**
	 * Navigation outcome: "sibgeneration" only when the sib.connector system property, trimmed, is
	 * exactly "GPS"; an unset property gives "sib".
	 */
	public String toSib() {
		String connector = System.getProperty("sib.connector");
		if (connector != null && connector.trim().equals("GPS")) {
			return "sibgeneration";
		}
		return "sib";
	}

	/**
	 * The empty outcome keeps the current view, which re-renders the list without a filter.
	 */
	public String updateStatus() {
		clearFilter();

		return "";
	}

	/**
	 * A null or empty period filter (the field left empty) accepts every entry. Otherwise the
	 * entry's period must equal the filter string exactly.
	 */
	private boolean validateFilter(FileGeneratedData date) {
		SibBean bean = getBean();
		
		if (bean.getPeriodFilter() != null && !bean.getPeriodFilter().equals("") && !bean.getPeriodFilter().equals(date.getPeriod())) {
			return false;
		}
		
		return true;
	}
	
	public List<FileGeneratedData> getFileGeneratedDataList() {
		// Counts a missing or unreadable directory so the fatal message is added once, after the
		// list is built.
		int x = 0;
		File file = validateDirectory();
		
		File[] files = file.listFiles(); 
		
		fileGeneratedDataList = new ArrayList<FileGeneratedData>();
		
		// Running processes are listed first, as "<name>.zip" entries whose files may not yet
		// exist.
		Collection<String> col = SibStatusProcess.processList.values();
		for (String string : col) {
			FileGeneratedData fileGeneratedData = new FileGeneratedData(new File(string + ".zip"));
			
			if (validateFilter(fileGeneratedData)) {
				fileGeneratedDataList.add(fileGeneratedData);
			}
		}
		
		// listFiles returns null when the path is not a readable directory. Only running processes
		// are listed then, and the setting is reported below.
		if (files != null) {
			for (File f : files) {
				// Name matching is case-insensitive and by substring, so any regular file whose
				// name contains both "sib" and ".zip" is picked up.
				if (f.isFile() && f.getName().toLowerCase().contains("sib") && f.getName().toLowerCase().contains(".zip")) {
					FileGeneratedData fileGeneratedData = new FileGeneratedData(f);
					
					if (validateFilter(fileGeneratedData)) {
						fileGeneratedDataList.add(fileGeneratedData);
					}
				}
			}
		} else {
			x++;
		}
		
		// The null-backed FileGeneratedData only serves as the comparator; reversing gives the
		// opposite of its natural order.
		Collections.sort(fileGeneratedDataList, new FileGeneratedData(null));
		Collections.reverse(fileGeneratedDataList);
		
		if (x > 0) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL,
					"O endereço de diretório configurado no arquivo 'properties-service.xml', na propriedade 'sib.generated.dir' é inválido ou inexistente!"
							+ "Para maiores informações consulte o manual de instalação.", null));
			x = 0;
		}
				
		return fileGeneratedDataList;
	}

	public void setFileGeneratedDataList(List<FileGeneratedData> fileGeneratedDataList) {
		this.fileGeneratedDataList = fileGeneratedDataList;
	}

	/**
	 * A property read failure falls back to an empty path. A missing directory is created with
	 * mkdir, which makes only the last level, so callers still check the result.
	 */
	private File validateDirectory() {
		String pathName = null;
		try {
			pathName = FoundationProperties.getProperty(FoundationPropertiesEnum.SIB_GENERATED_DIR);
		} catch (FoundationPropertiesException e) {
			e.printStackTrace();
			pathName = "";
		}
		File file = new File(pathName);
		if (!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	@EJB(beanInterface = SibConnectorLocal.class, name = "ejb/SibConnectorLocal")
	private SibConnectorLocal sibConnectorLocal;

	public void runProcess(ActionEvent event) {
		boolean blockProcess = false;
		// Both properties are checked before returning so the user sees every missing setting at
		// once.
		String cnpjConf = System.getProperty("sib.ans.cnpj");
		if (cnpjConf == null || cnpjConf.isEmpty()) {
			blockProcess = true;
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
					"Favor, solicite ao administrador do sistema a configuração da \"sib.ans.cnpj\" no arquivo JBOSS_HOME\\server\\default\\deploy\\properties-service.xml.", null));
		}

		String ansConf = System.getProperty("sib.ans");
		if (ansConf == null || ansConf.isEmpty()) {
			blockProcess = true;
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
					"Favor, solicite ao administrador do sistema a configuração da \"sib.ans\" no arquivo JBOSS_HOME\\server\\default\\deploy\\properties-service.xml.", null));
		}

		if (blockProcess) {
			return;
		}

		File file = validateDirectory();
		if (file.isDirectory()) {
			logger.info("Configuração de diretórios está correta.");
		}

		try {
			// The period is expected as MM/yyyy; the default lenient parsing can roll an
			// out-of-range month into another year.
			Date date = new SimpleDateFormat("MM/yyyy").parse(getBean().getPeriod());

			// Name is "SIB", a 14-digit yyyyMMddHHmmss timestamp, then the 6-digit yyyyMM period:
			// 23 characters in all.
			String zipFileName = "SIB".concat(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))
					.concat(new SimpleDateFormat("yyyyMM").format(date));
			// A false result stops the launch with a message and nothing is sent to the connector.
			if (!SibStatusProcess.addProcess(zipFileName)) {
				FacesContext.getCurrentInstance().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_INFO, "Já existe um processo em execução para o período! " + "Aguarde a finalização do mesmo!", null));
				return;
			}

			try {
				sibConnectorLocal.createProcessBackground(zipFileName, date);
			} catch (JMSException e) {
				// Unregisters the process when the background start fails so it does not stay
				// listed, then rethrows to the outer handler that reports it.
				SibStatusProcess.removeProcess(zipFileName);
				throw e;
			}
		} catch (JMSException e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"Houve um erro ao iniciar processamento do SIB. Contacte o administrador do sistema e passe a mensagem de detalhes técnicos a seguir.\n"
							+ "Detalhes Técnicos: " + e.getMessage(), null));
			return;
		} catch (ParseException e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"Houve um erro ao iniciar processamento do SIB. Contacte o administrador do sistema e passe a mensagem de detalhes técnicos a seguir.\n"
							+ "Detalhes Técnicos: " + e.getMessage(), null));
			return;
		}

		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO,
				"Seu processo está sendo executado em segundo plano. " + "Utilize a tabela abaixo para consultar o status do arquivo", null));
		getBean().setProcessMessage("Processo Finalizado.");
	}

	/**
	 * Callers rely on the bean already being in the request map.
	 */
	private SibBean getBean() {
		return (SibBean) FacesContext.getCurrentInstance().getExternalContext().getRequestMap().get("SibBean");
	}

	public boolean getWithExclusionConfirmation() {
		return withExclusionConfirmation;
	}

	public void setWithExclusionConfirmation(boolean withExclusionConfirmation) {
		this.withExclusionConfirmation = withExclusionConfirmation;
	}

	/**
	 * Returns true when any listed entry, running or generated, has the same period as the input;
	 * otherwise the stored flag. The period filter also applies here, so a filtered-out entry does
	 * not count.
	 */
	public boolean getWithConfirmation() {
		Date dt = null;
		try {
			dt = new SimpleDateFormat("MM/yyyy").parse(getBean().getPeriod());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		List<FileGeneratedData> list = getFileGeneratedDataList();

		if (dt != null) {
			// where the data is converted to the format that is set / field with the
			// generated files
			String str = new SimpleDateFormat("yyyy/MM").format(dt);
			if (list != null) {
				for (FileGeneratedData fileGeneratedData : list) {
					if (fileGeneratedData.getPeriod().equals(str)) {
						return true;
					}
				}
			} else {
				FacesContext
						.getCurrentInstance()
						.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_FATAL, "Houve um erro ao iniciar processamento do SIB.", null));
			}
		}

		return this.withConfirmation;
	}

	public void setWithConfirmation(boolean withConfirmation) {
		this.withConfirmation = withConfirmation;
	}

	public void removeFile(ActionEvent event) {
		// The file name comes from the "fileName" attribute of the clicked component.
		String fileName = (String) event.getComponent().getAttributes().get("fileName");

		String baseDir = null;
		String path = null;
		try {
			baseDir = FoundationProperties.getProperty(FoundationPropertiesEnum.SIB_GENERATED_DIR);
			path = baseDir + System.getProperty("file.separator") + fileName;
		} catch (FoundationPropertiesException e) {
			e.printStackTrace();
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Arquivo não pode ser removido. Verifique a propriedade 'sib.generated.dir'.", null));
			return;
		}

		File file = new File(path);

		// Deletion is attempted only for a path inside the configured directory; a name such as
		// "../other.zip" fails the check and gets the same failure message as a denied delete.
		if (isInsideDirectory(new File(baseDir), file) && file.delete()) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Arquivo removido com sucesso!", null));
		} else {
			FacesContext.getCurrentInstance().addMessage(null,
					new FacesMessage(FacesMessage.SEVERITY_INFO, "Arquivo não pode ser removido. Verifique as permissões do diretório.", null));
		}
	}
	
	/**
	 * Canonical paths resolve ".." and links before comparing. The trailing separator keeps a
	 * sibling such as /data/sib2 from matching base /data/sib, and the length check rejects the
	 * base directory itself. Any IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File directory, File file) {
		try {
			String base = directory.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix) && target.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A null filter makes validateFilter accept every entry.
	 */
	public String clearFilter() {
		getBean().setPeriodFilter(null);
		
		return "";
	}
	
	/**
	 * Does no work itself; the list getter applies the bean's current filter on the next render.
	 */
	public String searchByFilter() {
		return "";
	}
	
	/**
	 * Sets the session timeout from properties; a failure is shown as a page message and not
	 * rethrown, so construction still succeeds.
	 */
	@PostConstruct
	protected void init() {
		// DefineSessionLimitTime com o valor de com.totvs.security.downtime do properties-service.xml
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		try {
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."
							+ "Entre em contato com o administrador do sistema!", null));
			e.printStackTrace();
		}
	}
}
