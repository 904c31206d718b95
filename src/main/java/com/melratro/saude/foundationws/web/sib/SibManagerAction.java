/*
 * Backs a JSF page that lists SIB batch zip files, deletes them and marks batches as sent.
 * getAllBatchs builds the rows from four sources in turn: generations in progress held in
 * SibStatusProcess.processList, batches returned by the SibConnectorLocal bean matched to zip
 * files in the configured directory, leftover zip files that match no batch, and "_ERRO.zip"
 * files. It then sorts the rows and narrows them with the filter fields. Every connector call is
 * wrapped the same way: the shared BusinessException.getImpl() error holder is cleared first, then
 * read afterwards, and a non-empty message is shown as an error FacesMessage.
 */
package com.melratro.saude.foundationws.web.sib;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.icesoft.faces.component.outputresource.OutputResource;
import com.totvs.saude.sib.business.abstracts.SibConnectorLocal;
import com.totvs.saude.sib.commom.exceptions.BusinessException;
import com.totvs.saude.sib.entity.SibBatch;
import com.totvs.saude.sib.mdb.SibStatusProcess;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class SibManagerAction {

	private static Logger logger = Logger.getLogger(SibManagerAction.class);
	
	/**
	 * Default true, and only read and written through its accessors in this class; the page reads
	 * it to decide whether to ask before deleting.
	 */
	private boolean withExclusionConfirmation = true;
	
	private boolean withMarkBatchAsSendConfirmation = true;
	/**
	 * The filter fields are read only by getAllBatchs. A null value, or an empty string for
	 * fileFilter, turns that filter off.
	 */
	private String fileFilter;
	private Date initialGenerationDateFilter;
	private Date finalGenerationDateFilter;
	private Date initialMovementDateFilter;
	private Date finalMovementDateFilter;
	/**
	 * Index into selectItems (0 to 3), not a status code; the status filter compares the label at
	 * this index with each row's getStatus().
	 */
	private Integer statusFilter;
	/**
	 * Each item's value equals its array index, so the value the page submits can be used directly
	 * as the statusFilter index. The labels must match BatchGeneratedData.getStatus() text
	 * exactly, accents included.
	 */
	private SelectItem[] selectItems = new SelectItem[]{
			new SelectItem(0,"Erro"),
			new SelectItem(1, "Concluído"),
			new SelectItem(2, "Em Execução"),
			new SelectItem(3, "Arquivo Não Encontrado")
			
			};
	/**
	 * Takes only 0 or 1 through clickLink; the public setter accepts any int.
	 */
	public int showTable=0;
	@EJB(beanInterface=SibConnectorLocal.class,name="ejb/SibConnectorLocal")
	private SibConnectorLocal sibConnectorLocal;
	
	public void setShowTable(int value){
		this.showTable= value;
	}
	public int getShowTable(){
		return this.showTable;
	}
	
	/**
	 * Toggles between 0 and 1. Moving from 1 back to 0 also calls clearFilter, so closing and
	 * reopening goes 0 to 1, then 1 to 0 plus clearFilter.
	 */
	public void clickLink(){
		if ( this.showTable == 0){
			this.showTable = 1;
		} else{
			this.showTable = 0;
			clearFilter();
		}
	}
	/**
	 * Does no work and returns an empty outcome string.
	 */
	public String updateStatus(){
		return "";
	}
	
	public boolean getWithExclusionConfirmation() {
		return withExclusionConfirmation;
	}
	public void setWithExclusionConfirmation(boolean withExclusionConfirmation) {
		this.withExclusionConfirmation = withExclusionConfirmation;
	}
	
	@SuppressWarnings("unchecked")
	public void removeFile(ActionEvent event) {
		Integer batchId = (Integer) event.getComponent().getAttributes().get("batchId");
		String fileName = (String) event.getComponent().getAttributes().get("fileName");
		try {
			if (batchId != null){
				// Clearing first keeps a message left by an earlier call from being taken for this
				// call's failure.
				BusinessException.getImpl().clearErrors();
				
				// the batch name is the file name without the "SIB" prefix, "_ERRO" marker and extension
				this.sibConnectorLocal.deletePendingBatch(fileName.replaceAll("SIB", "").replaceAll("_ERRO", "").replaceAll(".zip", ""));
				
				// Only a non-null, non-empty message counts as a failure.
				if (BusinessException.getImpl().getErrorMessage() != null && BusinessException.getImpl().getErrorMessage().equals("") == false) {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, BusinessException.getImpl().getErrorMessage(), null));
					return;
				}
			
			}
		} catch (Exception e) {
			// Any exception during the connector step also returns early, so the zip file stays on
			// disk.
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Houve um erro ao excluir a remessa. Contacte o administrador do sistema e passe a mensagem de detalhes técnicos a seguir.\nDetalhes Técnicos: " + e.getMessage(), null));
			return;
		}
		String path = null;
		try {
			// A FoundationPropertiesException is only printed here and leaves path null.
			path = FoundationProperties.getProperty(FoundationPropertiesEnum.SIB_GENERATED_DIR) + System.getProperty("file.separator") + fileName;
		} catch (FoundationPropertiesException e) {
			e.printStackTrace();
		}
		File file = new File(path);
		// File.delete returns false both when the file is missing and when it cannot be removed.
		// Every outcome is reported at INFO severity, and the wording depends only on whether a
		// batchId was supplied.
		if (file.delete()) {
			if (batchId != null) FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Remessa removida com sucesso!", null));
			else FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Registro removido com sucesso!", null));
		} else {
			if (batchId != null) FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Remessa removida com sucesso. Porém o arquivo não pode ser removido. Verifique as permissões do diretório.", null));
			else FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Arquivo não pode ser removido. Verifique as permissões do diretório.", null));
		}

	}
/**
 * Returns an empty outcome and leaves the filter fields unchanged.
 */
public  String clearFilter(){
	return "";
}
	
public  String searchByFilter(){
	return "";
}
	@SuppressWarnings("unchecked")
	public List<BatchGeneratedData> getAllBatchs() throws Exception {
		List<BatchGeneratedData> batchGeneratedDataList = new ArrayList<BatchGeneratedData>();
		List<String> batchFiles = new ArrayList<String>();
		Map<String,String> arquivosGerados = new HashMap<String,String>();
		File file = null;
		BatchGeneratedData batchGeneratedData = null;
		Date dtGen = null;
		Date dtEnd = null;
		logger.debug("Buscando todos os processamentos concluidos.");
		
		String sibGeneratedDir = FoundationProperties.getProperty(FoundationPropertiesEnum.SIB_GENERATED_DIR);
		File sibGeneratedDirFile= new File (sibGeneratedDir);
		// Checks for the directory's existence here, unlike validateDirectory below, which creates
		// the directory when it is absent.
		if(!sibGeneratedDirFile.isDirectory()){
			throw new Exception("Diretório "+ sibGeneratedDir+ " não existe. Verifique a propriedade 'sib.generated.dir'");
		}
		
		
		// Collected before any other step, and only used in the final pass over error files.
		File[] fileArr = sibGeneratedDirFile.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().trim().toUpperCase().endsWith("_ERRO.ZIP");
			}
		});
		
		
		
		// Each value is a file name without ".zip", and each becomes an in-progress row.
		// Characters 3 to 14 are read as yyyyMMddHHmm for the generation date, and characters 15
		// to 22 as yyyyMMdd for the end date.
		Collection<String> col = SibStatusProcess.processList.values();
		for(String string : col){
			batchGeneratedData = new BatchGeneratedData(new File(string+".zip"));
			batchGeneratedData.setfName("GERAÇÃO EM ANDAMENTO");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
			try {
				dtGen =sdf.parse(string.substring(3, 15));
			} catch (Exception ex) {
				ex.printStackTrace();
				dtGen = new Date();
			}
			
			sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				dtEnd = sdf.parse(string.substring(15, 23));
			} catch (Exception ex) {
				ex.printStackTrace();
				dtEnd = null;
			}
			batchGeneratedData.setGenerationDate(dtGen);
			batchGeneratedData.setEndDate(dtEnd);
			batchGeneratedDataList.add(batchGeneratedData);

			
		}
		
		
		try {
			BusinessException.getImpl().clearErrors();	
			
			// The double cast through a raw List turns the connector's untyped list into SibBatch
			// elements; any element of another type fails with ClassCastException, which the catch
			// below reports.
			for (SibBatch batch : (List<SibBatch>) (List) this.sibConnectorLocal.getAllBatchs()) {
				// The expected file is "SIB" + fName + ".zip". If that is not a regular file, the
				// row is switched to the "_ERRO.zip" name without checking that this file exists
				// either.
				String fileName = "SIB" + batch.getfName() + ".zip";
				String path = FoundationProperties.getProperty(FoundationPropertiesEnum.SIB_GENERATED_DIR) + System.getProperty("file.separator") + fileName;
				file = new File(path);
				
				if(file.isFile()==false) {
					path = path.replace(".zip", "_ERRO.zip");
					file = new File(path);				
					fileName = fileName.replace(".zip", "_ERRO.zip");
				}
				
				// arquivosGerados is keyed by the final file name, so when two batches resolve to
				// the same file only the first one becomes a row. The error-file pass also uses
				// this map to skip files already shown.
				if(arquivosGerados.containsKey(fileName)==false){
					batchGeneratedData = new BatchGeneratedData(new File(path));
					batchGeneratedData.setBatchId(batch.getBatchId());
					batchGeneratedData.setEndDate(batch.getEndDate());
					batchGeneratedData.setfName(fileName);				
					batchGeneratedData.setGenerationDate(batch.getGenerationDate());
					batchGeneratedData.setInStatus(batch.getInStatus());
					
					// Only rows with a non-null file stream add their name to batchFiles. The
					// leftover scan excludes exactly those names, so a batch row without a stream
					// can have its file listed a second time.
					if (batchGeneratedData.getFileStream() != null) {
						batchFiles.add(batchGeneratedData.getFileName());
						if (batchGeneratedData.getInStatus() != null && batchGeneratedData.getInStatus().equals("GER")) {
							// The instanceof check guards the cast, since the external request is
							// not always a servlet request.
							if (FacesContext.getCurrentInstance().getExternalContext().getRequest() instanceof HttpServletRequest) {
								HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
								String url = "http://".concat(request.getServerName()).concat(":").concat(String.valueOf(request.getServerPort()));
								OutputResource res = new OutputResource();
								res.setResource(batchGeneratedData.getFileStream());
								res.setFileName(batchGeneratedData.getFileName());
								res.getResource();
								url.concat(request.getContextPath()).concat("/SibDownload?fileName=").concat(batchGeneratedData.getFileName());
							}
						}
					}
					
					batchGeneratedDataList.add(batchGeneratedData);
					arquivosGerados.put(fileName, fileName);
				}
			}
			

			// Checked once, after the whole loop, so an error raised partway through still
			// discards every row.
			if (BusinessException.getImpl().getErrorMessage() != null  && !BusinessException.getImpl().getErrorMessage().equals("")) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, BusinessException.getImpl().getErrorMessage(), null));
				return null;
			}
			
			// Creates the directory if it is missing, but the check at the top of the method has
			// already required that it exists.
			file = validateDirectory();
			
			// files in the directory that belong to no registered batch
			FileFilter filter = new FileFilter() {
				public boolean accept(File pathname) {
					return pathname.getName().trim().toUpperCase().endsWith(".ZIP");
				}
			};

			File[] files = file.listFiles(filter);
			// Must come before the loop, because Collections.binarySearch only gives correct
			// results on a sorted list.
			Collections.sort(batchFiles);
			if (files != null) {
				for (File f : files) {						
					// A leftover row needs a regular file whose name contains "sib" and ".zip"
					// ignoring case, and which is not in batchFiles. The binarySearch is an exact,
					// case-sensitive match, so a name that differs only in case is treated as
					// unknown.
					if ( f.isFile() && f.getName().toLowerCase().contains("sib") && f.getName().toLowerCase().contains(".zip") && Collections.binarySearch(batchFiles, f.getName()) < 0 ) {
						batchGeneratedData = new BatchGeneratedData(f);
						
						
							// Only the name decides the label: "_erro" in any case means a failed
							// generation, and anything else means a file from an earlier format.
							if (f.getName().toLowerCase().contains("_erro") ) {
								batchGeneratedData.setfName("ERRO NA GERAÇÃO");
							}
							else {
								batchGeneratedData.setfName("GERADO EM VERSÃO ANTERIOR");
							}
						batchGeneratedData.setGenerationDate(new Date(f.lastModified()));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
						
						Date data = null;
						// The end date is read from characters 15 to 22 only for names of at least
						// 32 characters. A parse failure is swallowed, and the end date stays
						// null.
						if (f.getName().length() >= 32)
							
						  try {
									
							data =sdf.parse(f.getName().substring(15,23));
							     }
						  
						  catch(Exception ex) {
                              
								}
						
							batchGeneratedData.setEndDate(data);

							batchGeneratedDataList.add(batchGeneratedData);
					}
				}
			}
			
			// Adds "_ERRO.zip" files that the batch loop did not already use. The name is recorded
			// so that a duplicate entry from listFiles would be skipped.
			for (File file2 : fileArr) {
				
				if(arquivosGerados.containsKey(file2.getName())==false){
					batchGeneratedData = new BatchGeneratedData(file2);
					batchGeneratedData.setfName(file2.getName());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
					try {
						// Characters 9 to 21 are parsed as yyyyMMddHHmm; a parse failure or a name
						// that is too short falls back to the current time.
						dtGen =sdf.parse(file2.getName().substring(9, 22));
					} catch (Exception ex) {
						ex.printStackTrace();
						dtGen = new Date();
					}
					
					sdf = new SimpleDateFormat("yyyyMMdd");
					try {
						// For these files the end date is the file's modification time.
						dtEnd = new Date(file2.lastModified());
					} catch (Exception ex) {
						ex.printStackTrace();
						dtEnd = null;
					}
					batchGeneratedData.setGenerationDate(dtGen);
					batchGeneratedData.setEndDate(dtEnd);
					batchGeneratedDataList.add(batchGeneratedData);	
					arquivosGerados.put(file2.getName(), file2.getName());
				}
				
				
			}			
			
			
			// BatchGeneratedData(null) serves only as the Comparator. Reversing after the sort
			// puts the list in the opposite of the comparator's order.
			Collections.sort(batchGeneratedDataList, new BatchGeneratedData(null));
			Collections.reverse(batchGeneratedDataList);
			
		}	
		catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Houve um erro carregar as remessas. Contacte o administrador do sistema e passe a mensagem de detalhes técnicos a seguir.\nDetalhes Técnicos: " + e.getMessage(), null));
			return null;
		}
		
		List<BatchGeneratedData> dataFilter = new ArrayList<BatchGeneratedData>();
		
		// The six filters run in a fixed order, each narrowing the previous result. The name
		// filter is a case-sensitive substring test on fName, which holds a label such as "GERAÇÃO
		// EM ANDAMENTO" for rows without a batch file.
		if(this.fileFilter == null || this.fileFilter.isEmpty()){
			dataFilter = batchGeneratedDataList;
		}else{
			for(BatchGeneratedData row : batchGeneratedDataList){
				if(row.getfName().contains(this.fileFilter)) {
					dataFilter.add(row);
				}
			}
		}
		batchGeneratedDataList = dataFilter;
		dataFilter = new ArrayList<BatchGeneratedData>();
		// Both generation bounds are inclusive: a row whose date equals the initial or final
		// filter value is kept.
		if(this.initialGenerationDateFilter == null){
			dataFilter = batchGeneratedDataList;
		}else{
			for(BatchGeneratedData row : batchGeneratedDataList){
				if(row.getGenerationDate().equals(this.initialGenerationDateFilter) || row.getGenerationDate().after(this.initialGenerationDateFilter)) {
					dataFilter.add(row);
				}
			}
		}
		batchGeneratedDataList = dataFilter;
		dataFilter = new ArrayList<BatchGeneratedData>();
		if(this.finalGenerationDateFilter == null){
			dataFilter = batchGeneratedDataList;
		}else{
			for(BatchGeneratedData row : batchGeneratedDataList){
				if(row.getGenerationDate().equals(this.finalGenerationDateFilter) || row.getGenerationDate().before(this.finalGenerationDateFilter)) {
					dataFilter.add(row);
				}
			}
		}
		batchGeneratedDataList = dataFilter;
		dataFilter = new ArrayList<BatchGeneratedData>();
		// Once either movement bound is set, rows with a null end date are dropped, including
		// in-progress rows whose end date could not be parsed.
		if(this.initialMovementDateFilter == null){
			dataFilter = batchGeneratedDataList;
		}else{
			for(BatchGeneratedData row : batchGeneratedDataList){
				if(row.getEndDate() != null && (row.getEndDate().equals(this.initialMovementDateFilter) || row.getEndDate().after(this.initialMovementDateFilter))) {
					dataFilter.add(row);
				}
			}
		}
		batchGeneratedDataList = dataFilter;
		dataFilter = new ArrayList<BatchGeneratedData>();
		if(this.finalMovementDateFilter == null){
			dataFilter = batchGeneratedDataList;
		}else{
			for(BatchGeneratedData row : batchGeneratedDataList){
				if(row.getEndDate() != null && (row.getEndDate().equals(this.finalMovementDateFilter) || row.getEndDate().before(this.finalMovementDateFilter))) {
					dataFilter.add(row);
				}
			}
		}
		batchGeneratedDataList = dataFilter;
		dataFilter = new ArrayList<BatchGeneratedData>();
		// For example, a statusFilter of 1 keeps only rows whose getStatus() is "Concluído". This
		// code runs outside the try block, so a value outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException to the caller.
		if(this.statusFilter == null){
			dataFilter = batchGeneratedDataList;
		}else{
			for(BatchGeneratedData row : batchGeneratedDataList){
				if(row.getStatus().equals(this.selectItems[this.statusFilter].getLabel())) {
					dataFilter.add(row);
				}
			}
		}
		return dataFilter;
	}
	
	public void editFile(ActionEvent event) {
	}
	
	/**
	 * The batchId comes from the clicked component's attributes. Errors are reported the same way
	 * as in removeFile, and no message is added on success.
	 */
	public void markBatchAsSend(ActionEvent event) {
		try {
			BusinessException.getImpl().clearErrors();			
			this.sibConnectorLocal.markBatchAsSent((Integer) event.getComponent().getAttributes().get("batchId"));
			if (BusinessException.getImpl().getErrorMessage() != null && !BusinessException.getImpl().getErrorMessage().equals("")) {
				FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, BusinessException.getImpl().getErrorMessage(), null));
				return;
			}
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Houve um erro ao sinalizar a remessa como enviada à ANS. Contacte o administrador do sistema e passe a mensagem de detalhes técnicos a seguir.\nDetalhes Técnicos: " + e.getMessage(), null));
			return;
		}
	}
	
	public boolean isWithMarkBatchAsSendConfirmation() {
		return withMarkBatchAsSendConfirmation;
	}
	public void setWithMarkBatchAsSendConfirmation(boolean withMarkBatchAsSendConfirmation) {
		this.withMarkBatchAsSendConfirmation = withMarkBatchAsSendConfirmation;
	}
	
	/**
	 * If the property cannot be read, the exception is only printed. mkdir creates only the last
	 * directory level, and the File is returned whether or not that call succeeded.
	 */
	private File validateDirectory() {
		String pathName = null;
		try {
			pathName = FoundationProperties.getProperty(FoundationPropertiesEnum.SIB_GENERATED_DIR);
		} catch (FoundationPropertiesException e) {
			e.printStackTrace();
		}
		
		File file =new File(pathName);
		if (file.exists() == false) {
			file.mkdir();
		}
		
		return file;
		
	}

	public String toSibManager() {
		return "sibManager";
	}
	
	/**
	 * True only when the JVM system property "sib.connector", trimmed, equals "GPS" ignoring case.
	 */
	public boolean getShowSibManager() {
		if(System.getProperty("sib.connector").trim().equalsIgnoreCase("GPS")){
			
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Runs once per bean instance, after injection. It sets the session's idle timeout from the
	 * configured downtime limit. A failure is shown as an error message and printed, and the
	 * session keeps its existing timeout.
	 */
	@PostConstruct
	protected void init(){
		
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();

		try {
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception exception) {
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'." + "Entre em contato com o administrador do sistema!", null));
			exception.printStackTrace();
		}
		
	}



public String getFileFilter() {
	return fileFilter;
}
public void setFileFilter(String fileFilter) {
	this.fileFilter = fileFilter;
}
public Date getInitialGenerationDateFilter() {
	return initialGenerationDateFilter;
}
public void setInitialGenerationDateFilter(Date initialGenerationDateFilter) {
	this.initialGenerationDateFilter = initialGenerationDateFilter;
}
public Date getFinalGenerationDateFilter() {
	return finalGenerationDateFilter;
}
public void setFinalGenerationDateFilter(Date finalGenerationDateFilter) {
	this.finalGenerationDateFilter = finalGenerationDateFilter;
}
public Date getInitialMovementDateFilter() {
	return initialMovementDateFilter;
}
public void setInitialMovementDateFilter(Date initialMovementDateFilter) {
	this.initialMovementDateFilter = initialMovementDateFilter;
}
public Date getFinalMovementDateFilter() {
	return finalMovementDateFilter;
}
public void setFinalMovementDateFilter(Date finalMovementDateFilter) {
	this.finalMovementDateFilter = finalMovementDateFilter;
}



public Integer getStatusFilter() {
	return statusFilter;
}
public void setStatusFilter(Integer statusFilter) {
	this.statusFilter = statusFilter;
}
/**
 * Returns the field's own array, so a change made through it also changes the labels the status
 * filter compares against.
 */
public SelectItem[] getSelectItems() {
	return selectItems;
}

}
