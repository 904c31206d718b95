package com.melratro.saude.foundationws.web.sib;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.common.util.file.FileUtils;
import com.icesoft.faces.component.inputfile.FileInfo;
import com.icesoft.faces.component.inputfile.InputFile;
import com.totvs.saude.sib.business.abstracts.SibConnector;
import com.totvs.saude.sib.business.abstracts.SibConnectorLocal;
import com.totvs.saude.sib.business.timer.ConferenceFilesLocal;
import com.totvs.saude.sib.commom.exceptions.SibConnectorException;
import com.totvs.saude.sib.conference.ConferenceStaticCount;
import com.totvs.saude.sib.foundation.ReturnSibData;
import com.totvs.saude.sib.foundation.ReturnSibStatusProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * Classe que faz a manipulação do arquivo RPX / ZIP utilizado como retorno
 * para o Conector do SIB.
 */
public class UploadReturnSib {
    /**
     * List<ReturnSibData>
     */
    private List<ReturnSibData> fileGeneratedDataList = null;

    /**
     * Nome do arquivo.
     */
    private String fileName = null;

    /**
     * Diretorio temporario.
     */
    private String tempDirectory;

    /**
     * Periodo do .RPX.
     */
    private Date period;

    /*
     * Periodo de movimentacao.
     */
    private Date periodMovimentation;

    /**
     * Flag para definir se o arquivo deve atualizar o registro -- OPCIONAL
     */
    private Boolean updateRegister = false;

    /**
     * Parametro de filtro por nome de arquivo
     */
    private String fileNameFilter = "";

    /**
     * Percentual de envio do arquivo.
     */
    private int percent = 0;

    /**
     * Flag para verificar a conector ativo, e ocultar o campo quando ativo seja
     * o Conector GPS.
     */
    private boolean showDate;

    /**
     * Flag de verificação para a exclusão.
     */
    private boolean withExclusionConfirmation = true;

    /**
     * EJB - Conferência Arquivos
     */
    @EJB(beanInterface = ConferenceFilesLocal.class, name = "ejb/ConferenceFilesLocal")
    private ConferenceFilesLocal conferenceFilesLocal;

    /**
     * EJB - Conector SIB
     */
    @EJB(beanInterface = SibConnectorLocal.class, name = "ejb/SibConnectorLocal")
    private SibConnectorLocal sibConnectorLocal;

    /**
     * Método que define se é visivel campo Data.
     */
    public boolean isShowDate() {
	// Recomputed on every call, so setShowDate has no lasting effect. The field defaults to true,
	// and becomes false only for a trimmed, case-insensitive "GPS". If the implementation name
	// cannot be read, the date fields stay visible.
	showDate = true;
	try {
	    String implementation = SibConnector.getImplName();
	    if (implementation.trim().equalsIgnoreCase("GPS")) {
		showDate = false;
	    }
	} catch (SibConnectorException e) {
	    e.printStackTrace();
	}

	return showDate;
    }

    public void setShowDate(boolean showDate) {
	this.showDate = showDate;
    }

    /**
     * Retorna a lista de entrada do arquivo
     * 
     * @return fileGeneratedDataList List<ReturnSibData>
     */
    public List<ReturnSibData> getFileGeneratedDataList()
    {
        // The list is rebuilt from ReturnSibStatusProcess on every call and replaces
        // fileGeneratedDataList, so any value given through the setter is overwritten on the next
        // read.
        List<ReturnSibData> fileGeneratedDataListTemp = new ArrayList<>();
        if (System.getProperty("sib.upload.return.dir") == null)
        {
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "A propriedade sib.upload.return.dir nao foi configurada.", null));
            // A missing property gives a fresh empty list and leaves the field untouched.
            return new ArrayList<>();
        }

        fileGeneratedDataListTemp = ReturnSibStatusProcess.getProcessList();

        fileGeneratedDataList = new ArrayList<>();
        for (ReturnSibData row : fileGeneratedDataListTemp)
        {
            if (this.fileNameFilter != null && !this.fileNameFilter.equalsIgnoreCase(""))
            {
                // The trimmed filter is written back to the field, so the page sees the trimmed
                // value. Matching is a case-insensitive substring of the file name.
                this.fileNameFilter = this.fileNameFilter.trim();
                if (!StringUtils.containsIgnoreCase(row.getFileName(), this.fileNameFilter))
                {
                    continue;
                }
            }

            // A row is dropped if it falls before the initial filter instant, or after the final
            // filter on a later calendar day. The final day counts in full: with a final filter of
            // midnight on some day, a row processed at 15:00 that day is kept and one from the
            // next day is dropped.
            if ((this.initialUploadDateFilter != null && row.getProcessDate().before(this.initialUploadDateFilter))
                            || (this.finalUploadDateFilter != null && !DateUtils.isSameDay(row.getProcessDate(), this.finalUploadDateFilter) && row.getProcessDate().after(
                                            this.finalUploadDateFilter)))
            {
                continue;
            }

            this.fileGeneratedDataList.add(row);
        }

        try
        {
            // The timer is started on every read of the list. Any failure is only printed, so the
            // filtered list is still returned.
            conferenceFilesLocal.startTimer("conferencefiles");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (!this.fileGeneratedDataList.isEmpty())
        {
            // ReturnSibData serves as the comparator, and the reverse puts the list in the
            // opposite of its order.
            Collections.sort(this.fileGeneratedDataList, new ReturnSibData());
            Collections.reverse(this.fileGeneratedDataList);
        }

        return this.fileGeneratedDataList;
    }

    public String getFileNameFilter() {
	return fileNameFilter;
    }

    public void setFileNameFilter(String fileNameFilter) {
	this.fileNameFilter = fileNameFilter;
    }

    /**
     * Atualiza a lista com base em informacoes de entrada
     * 
     * @param fileGeneratedDataList
     *            List<ReturnSibData>
     */
    public void setFileGeneratedDataList(List<ReturnSibData> fileGeneratedDataList) {
	this.fileGeneratedDataList = fileGeneratedDataList;
    }

    private Boolean typeFile;

    public void setTypeFile(Boolean typeFile) {
	this.typeFile = typeFile;
    }

    public Boolean getTypeFile() {
	return this.typeFile;
    }

    /**
     * Retorna o nome do arquivo
     * 
     * @return fileName String
     */
    public String getFileName() {
	return fileName;
    }

    /**
     * Atualiza fileName com informacoes de entrada
     * 
     * @param fileName
     *            String
     */
    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    /**
     * Metodo de upload do arquivo
     * 
     * @param event
     */
    public void uploadAction(ActionEvent event) throws Exception {
	if (event.getSource() != null && event.getSource() instanceof InputFile) {
	    InputFile inputFile = (InputFile) event.getSource();
	    FileInfo fileInfoAux = inputFile.getFileInfo();
	    if (fileInfoAux.getFile() == null) {
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Favor informar um arquivo para upload.", null));
		return;
	    }
	}

	if (System.getProperty("sib.upload.return.dir") == null) {
	    FacesContext.getCurrentInstance().addMessage(null,
		    new FacesMessage(FacesMessage.SEVERITY_ERROR, "A propriedade sib.upload.return.dir nao foi configurada.", null));
	    return;
	}

	if (this.isShowDate()) {
	    // When the dates are shown, both are required. period may equal periodMovimentation but
	    // may not come after it.
	    if ((this.period == null) || (this.periodMovimentation == null) || (this.period.equals("")) || (this.periodMovimentation.equals(""))) {
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Data selecionada é invalida", null));
		return;
	    }

	    if (this.period.after(this.periodMovimentation)) {
		FacesContext.getCurrentInstance().addMessage(
			null,
			new FacesMessage(FacesMessage.SEVERITY_ERROR,
				"Período de importação não pode ser maior que o período para gerar movimentação!", null));
		return;
	    }
	} else {
	    // Without the date fields, both periods become the current moment, so today's date is what
	    // gets formatted below.
	    this.period = new Date();
	    this.periodMovimentation = new Date();
	}

	InputFile inputFile = (InputFile) event.getSource();
	FileInfo fileInfo = inputFile.getFileInfo();
	String tempDirectory = null;
	// Client-side directories are stripped, so only the base name is used for the process key and
	// the saved file.
	fileName = baseName(fileInfo.getFileName());
	List<File> files = new ArrayList<File>();
	tempDirectory = System.getProperty("java.io.tmpdir");
	setTempDirectory(tempDirectory);
	if (fileInfo.isSaved()) {
	    // The suffix check ignores case and needs no dot, so both "a.rpx" and "a.ZIP" pass.
	    if (!fileInfo.getFileName().toUpperCase().endsWith("RPX") && !fileInfo.getFileName().toUpperCase().endsWith("ZIP")) {
		FacesContext.getCurrentInstance().addMessage(
			null,
			new FacesMessage(FacesMessage.SEVERITY_ERROR, "Somente serão aceitos arquivos nos formatos RPX e ZIP",
				null));
		return;
	    } else {
		// Only one process may exist per base file name at a time.
		if (ReturnSibStatusProcess.searchProcess(fileName)) {
		    FacesContext.getCurrentInstance().addMessage(null,
			    new FacesMessage(FacesMessage.SEVERITY_INFO, "Ja existe um processo com este nome em execução", null));
		    return;
		} else if (fileName.toUpperCase().endsWith("ZIP")) {
		    // The flag is stored in ConferenceStaticCount first, and the CNX process is registered
		    // with the value read back from it.
		    ConferenceStaticCount.setUpdate(this.updateRegister);
		    ReturnSibStatusProcess.addProcess(fileName, ReturnSibStatusProcess.ProcessType.CNX, ConferenceStaticCount.getUpdate());
		} else {
		    ReturnSibStatusProcess.addProcess(fileName, ReturnSibStatusProcess.ProcessType.RPX, this.getUpdateRegister());
		}

		this.typeFile = true;
		files.add(fileInfo.getFile());
	    }

	    // The upload is copied into java.io.tmpdir under its base name. This runs after the
	    // process has been registered.
	    byte[] bts = getBytesFromFile(fileInfo.getFile());
	    FileUtils.saveFileInHardDisk(bts, tempDirectory, fileName);
	} else {
	    FacesContext.getCurrentInstance().addMessage(null,
		    new FacesMessage(FacesMessage.SEVERITY_ERROR, "Não foi possível salvar o arquivo enviado.", null));
	    return;
	}

	// A new SimpleDateFormat is created per call because the class is not thread-safe. Output is
	// two-digit day, two-digit month and four-digit year.
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	sibConnectorLocal.createJMSProcessResult(tempDirectory, fileName, sdf.format(this.period), sdf.format(this.periodMovimentation));
	conferenceFilesLocal.startTimer("conferencefiles");
	FacesContext.getCurrentInstance().addMessage(
		null,
		new FacesMessage(FacesMessage.SEVERITY_INFO,
			"Seu processo está sendo executado em segundo plano. Utilize a tabela abaixo para consultar o status do arquivo", null));
    }

    /**
     * Retorna um array de bytes do arquivo informado
     * 
     * @param file
     *            arquivo que esta sendo enviado
     * @return bytes[]
     * @throws IOException
     */
    public byte[] getBytesFromFile(File file) throws IOException {
	InputStream is = new FileInputStream(file);
	try {

	// Get the size of the file
	long length = file.length();

	// Precondition: the file length fits in an int.
	byte[] bytes = new byte[(int) length];

	// Read in the bytes
	int offset = 0;
	int numRead = 0;
	// read may return fewer bytes than requested, so the loop continues until the buffer is full
	// or the stream returns -1.
	while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
	    offset += numRead;
	}

	// Ensure all the bytes have been read in
	if (offset < bytes.length) {
	    // This is reached when the stream ends before file.length() bytes have been read.
	    throw new IOException("Não foi possível ler o arquivo completo" + file.getName());
	}

	// Close the input stream and return bytes
	return bytes;
	} finally {
	    is.close();
	}
    }

    /**
     * Retorna somente o nome do arquivo, sem os diretorios informados pelo
     * cliente.
     * 
     * @param name
     *            nome do arquivo enviado
     * @return String
     */
    private static String baseName(String name) {
	if (name == null) {
	    return null;
	}
	// Both '/' and '\\' are treated as separators. With neither present, idx is -1 and the whole
	// name is kept. For example, "C:\\dir\\a.rpx" becomes "a.rpx".
	int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
	return name.substring(idx + 1);
    }

    public void setTempDirectory(String tempDirectory) {
	this.tempDirectory = tempDirectory;
    }

    public String getTempDirectory() {
	return tempDirectory;
    }

    public Date getPeriod() {
	return period;
    }

    public void setPeriod(Date period) {
	this.period = period;
    }

    public Date getPeriodMovimentation() {
	return periodMovimentation;
    }

    public void setPeriodMovimentation(Date periodMovimentation) {
	this.periodMovimentation = periodMovimentation;
    }

    /**
     * Parametro de filtro por data de processamento inicial
     */
    private Date initialUploadDateFilter;

    /**
     * Parametro de filtro por data de processamento final
     */
    private Date finalUploadDateFilter;

    public Date getInitialUploadDateFilter() {
	return initialUploadDateFilter;
    }

    public void setInitialUploadDateFilter(Date initialUploadDateFilter) {
	this.initialUploadDateFilter = initialUploadDateFilter;
    }

    public Date getFinalUploadDateFilter() {
	return finalUploadDateFilter;
    }

    public void setFinalUploadDateFilter(Date finalUploadDateFilter) {
	this.finalUploadDateFilter = finalUploadDateFilter;
    }

    public int getPercent() {
	return percent;
    }

    public void setPercent(int percent) {
	this.percent = percent;
    }

    /**
     * Atualiza o progresso da barra de progresso
     * 
     * @param event
     */
    public void progress(EventObject event) {
	// The event source must be an InputFile.
	InputFile inputFileComponent = (InputFile) event.getSource();
	this.percent = inputFileComponent.getFileInfo().getPercent();
    }

    /**
     * Retorna a variável de verificação para a exclusão.
     * 
     * @return boolean
     */
    public boolean getWithExclusionConfirmation() {
	return this.withExclusionConfirmation;
    }

    /**
     * Define a variável de verificação para a exclusão.
     * 
     * @param withExclusionConfirmation
     */
    public void setWithExclusionConfirmation(boolean withExclusionConfirmation) {
	this.withExclusionConfirmation = withExclusionConfirmation;
    }

    /**
     * Permite a remocao do arquivo .RPX
     * 
     * @param event
     * @throws SibConnectorException
     */
    public void removeFile(ActionEvent event) throws SibConnectorException {
	/* Remove Registros de Sib Conferencia ou Transferencia */
	String fileName = (String) event.getComponent().getAttributes().get("fileName");
	ReturnSibData data = ReturnSibStatusProcess.getProcess(fileName);
	System.out.println(data);
	// The process for fileName must exist. Type "T" removes transferência records, and any other
	// type removes conferência records. Records are removed before the process entry.
	if (data.getFileType().equals("T")) {
	    sibConnectorLocal.removeSibTransferencia(fileName);
	} else {
	    sibConnectorLocal.removeSibConferencia(fileName);
	}

	// The return value of removeProcess alone decides which message is shown.
	if (ReturnSibStatusProcess.removeProcess(fileName)) {
	    FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Arquivo removido com sucesso!", null));
	} else {
	    FacesContext.getCurrentInstance().addMessage(
		    null,
		    new FacesMessage(FacesMessage.SEVERITY_INFO,
			    "Arquivo não pode ser removido. Verifique se o arquivo está sendo usado e as permissões do diretório.", null));
	}

    }

    /**
     * Retorna TRUE quando o campo deve ser visivel / falso quando oculto.
     * 
     * @return Boolean
     */
    public boolean isUpdateRegisterVisible() {
	// Unlike isShowDate, this match is exact and case-sensitive. sib.connector must be set, since
	// trim on a missing property throws NullPointerException.
	return System.getProperty("sib.connector").trim().equals("GPS");
    }

    /**
     * @return Retorna o updateRegister.
     */
    public Boolean getUpdateRegister() {
	return updateRegister;
    }

    /**
     * @param updateRegister
     *            seta o updateRegister.
     */
    public void setUpdateRegister(Boolean updateRegister) {
	this.updateRegister = updateRegister;
    }

    /**
     * Define o tempo maximo de inatividade da sessao.
     */
    @PostConstruct
    protected void init() {
	HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();

	try {
	    // The session timeout comes from properties. On failure, an error message is shown and the
	    // bean is still created.
	    request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
	} catch (Exception e) {
	    FacesContext.getCurrentInstance().addMessage(null,
		    new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'."
			    + "Entre em contato com o administrador do sistema!", null));
	    e.printStackTrace();
	}
    }
}
