package com.melratro.saude.foundationws.web.radartiss;

import com.melratro.common.util.ReturnMaximumDowntime;
import com.melratro.common.util.file.FileUtils;
import com.icesoft.faces.component.inputfile.FileInfo;
import com.icesoft.faces.component.inputfile.InputFile;
import com.totvs.foundation.radartiss.entity.Tisscadastrooperadora;
import com.totvs.foundation.radartiss.service.RadarTissServiceLocal;
import com.totvs.foundation.radartiss.service.TissCadastroOperadoraManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.servlet.http.HttpServletRequest;

/**
 * Takes an uploaded TXT file, checks the operator and period, and hands the file name to the radar
 * service for processing.
 */
public class UploadRadar2011 {
	
	@EJB(beanInterface = RadarTissServiceLocal.class, name = "ejb/RadarTissServiceLocal")
	private RadarTissServiceLocal radarTissService;
	
	@EJB(beanInterface = TissCadastroOperadoraManager.class, name = "ejb/TissCadastroOperadoraManager")
	TissCadastroOperadoraManager mnOper;
	
	private Object inputData = null;
	private Boolean sucess = false;
	private Date period;
	private String selectedComponent;
	
	String selectedCommand = null;
	
	private String operator = "";
	
	private static final SelectItem[] COMPONENT_ITEMS = {
		new SelectItem("1", "Questão 1"),
		new SelectItem("2", "Questão 2"),
		new SelectItem("3", "Questão 3")};


	/**
	 * Result of processing the uploaded file.
	 */
	public Object getInputData() {
		return inputData;
	}

	public void setInputData(Object inputData) {
		this.inputData = inputData;
	}

	/**
	 * This is the percent completed of the file upload.
	 */
	private int percent = 0;
	
	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	


	/*
	 * 
	 * Upload Input File Component Handlers
	 * 
	 */
	
	public void uploadAction(ActionEvent event) throws Exception {	
		
		// Reset first, so a validation return below never leaves an earlier success showing.
		setSucess(false);		
		
       	InputFile inputFile = (InputFile)event.getSource();
        FileInfo fileInfo = inputFile.getFileInfo();
        String tempDirectory = null;
           
        //No arquivo foi escolhido? Exibe a mensagem de que o arquivo é obrigatório 
        String fileName = fileInfo.getFileName();
        if (fileName != null) {   
            // Only the base name is kept; it is both the name of the temp copy and the name given
            // to processInputFile.
            fileName = baseName(fileName);
            tempDirectory = System.getProperty("java.io.tmpdir");
            
        	// The copy is named as the user's file, in one folder for all sessions: it is saved and read under
        	// one lock, so an upload of the same name by another user cannot replace it before it is read.
        	synchronized (UploadRadar2011.class) {
        		// Only a saved upload is checked for extension and copied. When isSaved is false,
        		// an error message is shown and nothing is processed.
        		if(fileInfo.isSaved()){
            		// The check upper-cases the full name, so "a.txt" and "A.TXT" both pass.
            		if (!(fileInfo.getFileName().toUpperCase().endsWith("TXT"))) {
            			FacesContext.getCurrentInstance().addMessage(
    							null,
    							new FacesMessage(FacesMessage.SEVERITY_ERROR,
    									"Somente será aceito arquivo no formato TXT", null));
                    	return;
            		}
                	byte[] bts = getBytesFromFile(fileInfo.getFile());     
                	FileUtils.saveFileInHardDisk(bts, tempDirectory, fileName);
        		} else {
        			FacesContext.getCurrentInstance().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR,
									"Arquivo TXT deve ser selecionado.", null));
                	return;
        		}
        	
        		if (operator.equalsIgnoreCase("")) {
        			FacesContext.getCurrentInstance().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR,
									"Campo Código da Operadora é obrigatório", null));
                	return;
            	}

        		if (period == null || period.equals("")){
        			FacesContext.getCurrentInstance().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR,
									"Campo Período é obrigatório", null));
                	return;
        		}
        	
        		// For example, a period in March 2011 becomes 201103.
        		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMM");
        		Integer periodo = Integer.parseInt(dataFormat.format(this.period));


        		// Processa o arquivo txt
        		try{
        			// If no file type was picked, selectedCommand is null and parseInt throws inside
        			// this try, so it appears as an error message.
        			this.inputData = this.radarTissService.processInputFile(this.operator, periodo, Integer.parseInt(this.selectedCommand), fileName);
        			// A null result leaves sucess false and adds no message.
        			if (this.inputData != null)
        				setSucess(true);
        		
        		} catch (Exception e) {
        			e.printStackTrace();
        			FacesContext.getCurrentInstance().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR,
										e.getMessage(), null));
        		}
        	}
        	
        } else {
        	FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Arquivo TXT deve ser selecionado.", null));
        }                
        
    }	
	
	public String toMain(){
		return "radarTissMain";
	}

	private static String baseName(String name) {
		// Both separators are checked because the client may send a full path. "C:\dir\a.txt"
		// gives "a.txt", and a name with no separator gives idx -1, so the whole name is kept.
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(idx + 1);
	}
	
	/**
	 * 
	 * Returns the byte[ ] for the specified file.
	 * 
	 * @param file The file to read in
	 * @return The byte[ ] for the file
	 * @throws IOException
	 */
    public byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
    
        // Get the size of the file
        long length = file.length();
    
        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];
    
        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked for, so the loop runs until the array is full or
        // read returns -1 at end of stream.
        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }
    
        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Não foi possível ler o arquivo completo" + file.getName());
        }
    
        // Close the input stream and return bytes
        return bytes;
        } finally {
            is.close();
        }
    }

    /**
	 * Called by the component to get the new value of the percent
	 * of an upload occuring.
	 */
	public void progress(EventObject event){
		InputFile inputFileComponent =
		    (InputFile) event.getSource();
		percent = inputFileComponent.getFileInfo().getPercent();
	}

	/*
	 * 
	 * Select Input Box Handlers
	 * 
	 */

	public String getSelectedComponent() {
		return selectedComponent;
	}

	public void setSelectedComponent(String selectedComponent) {
		this.selectedComponent = selectedComponent;
	}

	public void selectFileType(ValueChangeEvent event){
		// Holds the value of the chosen item, "1" to "3", which uploadAction parses as the command
		// number.
		selectedCommand = event.getNewValue().toString();
	}

	public SelectItem[] getComponentItems() {
		return COMPONENT_ITEMS;
	}
	
	public Date getPeriod() {
		return period;
	}

	public void setPeriod(Date period) {
		this.period = period;
	}
	
	
	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	// getter e setter
	public Boolean getSucess() {
		return sucess;
	}

	public void setSucess(Boolean sucess) {
		this.sucess = sucess;
	}
	
	public List<SelectItem> getOperadoraItems(){
		List<SelectItem> operadoraItens = new ArrayList<SelectItem>();
		// The item value is the operator code and the label is "code - name", in the order findAll
		// returns.
		for(Tisscadastrooperadora operadora : mnOper.findAll()) {
			operadoraItens.add(new SelectItem(operadora.getCdoperadora(), operadora.getCdoperadora() + " - " + operadora.getNooperadora()));
		}
		return operadoraItens;
	}
	
	@PostConstruct
    protected void init() {
        HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
 
        try {
			// If the property cannot be read, the session keeps its current timeout and the bean
			// is still created, with an error message shown.
			request.getSession().setMaxInactiveInterval(ReturnMaximumDowntime.getSessionLimitTimeFromProperties());
		} catch (Exception e) {
			FacesContext.getCurrentInstance().addMessage(
					null,
					new FacesMessage(FacesMessage.SEVERITY_ERROR,
							"Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'.Entre em contato com o administrador do sistema!", null));
			e.printStackTrace();
		}
    }
}
