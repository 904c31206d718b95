/*
 * Backs a file-upload page that takes a TISS XML file or a ZIP of XML files, passes each file to
 * the injected TISSCommunication bean and offers the replies for download.
 * uploadAction(ActionEvent) checks the billing period and the upload, unpacks a ZIP into a
 * time-stamped temporary directory and sends newer-version files one by one through
 * uploadAction(File). A batch made only of TISS 2 files goes to uploadActionTISS_2_XX_XX, which
 * reads the upload again, validates each file against a bundled XSD and reads protocol and glosa
 * elements from the reply. Both paths leave their outcome in the shared fields response,
 * messageResult, message, error and fault, which the page reads through getters and getReload
 * clears. TissXmlErrorHandler gathers parser messages and translates some schema messages into
 * Portuguese.
 */
package com.melratro.saude.foundationws.web.tissform.solicitation;

import br.gov.ans.tissnet.ws.v20103.HashInvalido;
import br.gov.ans.tissnet.ws.v20103.RemetenteInvalido;

import com.melratro.common.util.Download;
import com.melratro.common.util.file.FileUtils;
import com.melratro.common.util.xml.JaxbUtil;
import com.melratro.foundationws.tissws.LogContext;
import com.melratro.foundationws.tissws.TISSCommunication;
import com.melratro.foundationws.tissws.exception.TissException;
import com.melratro.foundationws.tissws.implementation.TISSMessageTextAnalyser;
import com.melratro.foundationws.tissws.messages.TISSMessage;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.melratro.saude.foundationws.web.FoundationWebExcpetion;
import com.melratro.saude.tiss.TISSVersion;
import com.melratro.saude.tiss.TissProperties;
import com.melratro.saude.tiss.XmlUtil;
import com.icesoft.faces.component.inputfile.FileInfo;
import com.icesoft.faces.component.inputfile.FileUploadUnspecifiedNameException;
import com.icesoft.faces.component.inputfile.InputFile;
import com.icesoft.faces.context.Resource;
import com.totvs.connector.progress.database.connectors.util.DatabaseSession;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * 
 * Controller that manages the file upload view actions
 * 
 */
public class Upload {
	
	 private static Logger log = Logger.getLogger(Upload.class);  
	 
    // EJB
    @EJB(beanInterface = TISSCommunication.class, name = "ejb3/TISSCommunicationEJB")
    private TISSCommunication tissCommunication;
    /**
     * The four accepted content types. Only XML is handled as a single file; any of the other
     * three is unpacked as a ZIP.
     */
    private static final String XML = "text/xml";
    private static final String ZIP = "application/x-zip-compressed";
    private static final String ZIP_DEFAULT = "application/zip";
    private static final String SEVENZIP = "application/octet-stream";
    /**
     * Platform line separator placed after each line of the result text built into message.
     */
    private static final String line_separator = System.getProperty("line.separator");

    /**
     * Resource that stores the response.
     */
    private Resource messageResult;
    /**
     * byte array that stores the response. Used in the resource implementation.
     */
    private byte[] response = null;
    /**
     * Indicates whether an error occurred during processing the file or not.
     */
    private Boolean error = false;
    /**
     * Indicates whether an exception occurred during processing the file or not.
     */
    private Boolean fault = false;
    /**
     * File upload progress.
     */
    private int percent = 0;
    /**
     * Name of the processed file.
     */
    private String fileName = null;
    /**
     * Reload value; reading it resets the upload state.
     */
    private String reload;
    /**
     * Set by uploadActionTISS_2_XX_XX when a reply holds codigoGlosa under motivosNegativa and
     * motivoNegativa. When error is also true, it selects the "received, but with glosa" page
     * message and is then cleared. newUpload does not reset it.
     */
    private Boolean errorNegativa = false;
    /**
     * Result message
     */
    private String message;
    /**
     * Billing period chosen on the page and passed as the last argument of every processMessage
     * call; null or empty counts as not given.
     */
    private String periodoFat;
    /**
     * Whether the period field is shown. The constructor fixes it from system properties, and
     * isValidPeriodoFat, getPeriodoFaturamento and the older upload path read it.
     */
    private Boolean visibleFieldGPS;
    /**
     * Period texts loaded once by the constructor. It is non-null only when the field was visible
     * at construction.
     */
    private List<String> periodoFaturamentoList;
    /**
     * Directory made by createTemporaryDirectory for the current ZIP. getXMLZippedFiles lists it
     * and deleteTemporaryDirectory removes it, so it must be set before either runs.
     * uploadActionTISS_2_XX_XX uses its own local directory instead.
     */
    private File temporaryDirectory;
    /**
     * True when the last upload was a single XML file. It decides whether replies are zipped and
     * whether extracted files are deleted before a TISS 2 batch is handed over.
     */
    private boolean xmlFile;
    
    public boolean isXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(boolean xmlFile) {
		this.xmlFile = xmlFile;
	}

	/**
	 * Decides whether the billing-period field is shown and, only in that case, queries the
	 * database for the periods to offer.
	 */
	public Upload() {
    	// With a default argument, System.getProperty returns the literal text user.dir when a
    	// property is unset, and that text never equals GPS or S. An unset property therefore
    	// hides the field. It is shown only when system.erp is GPS and the trimmed
    	// upload.periodo.faturamento is S.
    	if ((System.getProperty("system.erp", "user.dir").equals("GPS"))) {
    		if (System.getProperty("upload.periodo.faturamento", "user.dir").trim().equals("S")) {
    			visibleFieldGPS = true; 
    		} else {
    			visibleFieldGPS = false;
    		}
    	} else {
    		visibleFieldGPS = false;
    	}
    	// Periods are loaded from the database only for a visible field. A failure is printed, and
    	// the list is left empty.
    	try {    		
    		if (visibleFieldGPS) {
    			periodoFaturamentoList = searchPeriodoFaturamento();
    		}    		
		} catch (Exception e) {
			e.printStackTrace();
			periodoFaturamentoList = new ArrayList<String>();
		}
    	
    }
    
    /**
     * Disables the session timeout.
     */
	@PostConstruct
    protected void init()
    {
        // The request comes from the current FacesContext, so init must run inside a JSF request.
        // Any failure while changing the session is printed and reported as a page error, and the
        // bean stays usable.
        HttpServletRequest request = (HttpServletRequest)((ExternalContext)FacesContext.getCurrentInstance().getExternalContext()).getRequest();
        try {
        	// A sessão não expira por inatividade.
        	request.getSession().setMaxInactiveInterval(-1);  
		} catch (Exception e) {
			FacesContext
	        .getCurrentInstance()
	        .addMessage(
	            null,
	            new FacesMessage(
	                FacesMessage.SEVERITY_ERROR,
	                "Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.downtime'." + 
	                "Entre em contato com o administrador do sistema!",null));
        e.printStackTrace();
		}
        
        
        
        
    }
	
    /**
     * The page reads this value to start over: each read clears the previous outcome through
     * newUpload before returning reload. Within this class, only setReload sets reload.
     */
    public String getReload() {
        newUpload();
        return reload;
    }
    
    public void setReload(String reload) {
        this.reload = reload;
    }

    /**
     * Reset the response values
     * @return
     */
    public String newUpload() {
        // Clears progress, reply bytes, both flags, the download resource and the message.
        // fileName, periodoFat, errorNegativa and temporaryDirectory are kept.
        percent = 0;
        response = null;
        error = false;
        fault = false;
        messageResult = null;
        message = null;
        return "";
    }

    /**
     * 
     * @return Result resource to download
     */
    public Resource getMessageResult() {
        return messageResult;
    }

    /**
     * 
     * @param messageResult
     */
    public void setMessageResult(Resource messageResult) {
    	// A null argument installs a resource that reads the response field each time it is
    	// opened, so the download follows later changes to response.
    	if(messageResult == null){
    		this.messageResult = createDefaultResource();
    	}else{
    		this.messageResult = messageResult;
    	}
    }

    /**
     * 
     * When no messageResult was set yet this method creates the default resource
     * 
     * @return new Resource
     */
    private Resource createDefaultResource(){
    	// Anonymous resource that reads Upload.this.response on every open(). With no reply yet it
    	// yields a single zero byte rather than an empty stream, and it reports no modification
    	// date and no digest.
    	return new Resource() {
            public void withOptions(Resource.Options options) throws IOException {

            }

            public InputStream open() throws IOException {
                ByteArrayInputStream response = new ByteArrayInputStream(Upload.this.response == null ? new byte[] { 0 }
                        : Upload.this.response);
                return response;
            }

            public Date lastModified() {
                return null;
            }

            public String calculateDigest() {
                return null;
            }
        };
    }
    
    /**
     * 
     * @return True when an error occurred
     */
    public Boolean getError() {
        return error;
    }

    /**
     * 
     * @param error
     */
    public void setError(Boolean error) {
        this.error = error;
    }

    /**
     * Set the response message error state
     * @param fault
     */
    public void setFault(Boolean fault) {
        this.fault = fault;
    }

    /**
     * Get the response message error state
     * @return
     */
    public Boolean getFault() {
        return fault;
    }
    
    /**
     * Get the file upload progress
     */
    public int getPercent() {
        return percent;
    }

    /**
     * set the file upload progress
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * 
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 
     * @return The result message
     */
    public String getMessage() {
        return message;
    }

	/**
	 * Standard error handler to deal with XML errors
	 * 
	 * 
	 */
	public static class TissXmlErrorHandler implements ErrorHandler {
		/**
		 * List of warnings occured during the xml parsing
		 */
		private Collection<String> warningList = null;

		/**
		 * List of fatal errors occured during the xml parsing
		 */
		private Collection<String> fatalErrorList = null;

		/**
		 * List of errors occured during the xml parsing
		 */
		private Collection<String> errorList = null;

		/**
		 * Default Constructor
		 * 
		 * @param warningList Output warning list
		 * @param fatalErrorList Output fatal error list
		 * @param errorList Output error list
		 */
		public TissXmlErrorHandler(Collection<String> warningList, Collection<String> fatalErrorList, Collection<String> errorList) {
			// The collections are kept by reference: the handler writes into the caller's sets,
			// and that is how uploadActionTISS_2_XX_XX reads the results after validation. Passing
			// null for a list turns off recording of that kind of message.
			this.warningList = warningList;
			this.fatalErrorList = fatalErrorList;
			this.errorList = errorList;
		}

		public Collection<String> getWarningList() {
			return warningList;
		}

		public Collection<String> getFatalErrorList() {
			return fatalErrorList;
		}

		public Collection<String> getErrorList() {
			return errorList;
		}

		/**
		 * Treat an error
		 * 
		 * @param e
		 *            Error object
		 * @throws SAXException
		 *             Error exception
		 */
		@Override
		public void error(SAXParseException e) throws SAXException {
			
			// Only schema-validation messages, whose text starts with cvc-, are kept. Other errors
			// and null messages are dropped, and nothing is recorded when no error list was passed
			// in.
			if (null != errorList) {
				            	
            	String message = e.getMessage();
            	
            	if (null != message && message.startsWith("cvc-")) {
            		
    				// The translation reads the text as "org.xml.sax.SAXParseException: <message>".
    				// SAXParseException.toString() puts the document, line and column before the
    				// message, so the text is built from the message itself.
    				String str = SAXParseException.class.getName() + ": " + message;
    				
    				if (str.contains("org.xml.sax.SAXParseException:")) {
    					
    					// Traduz a mensagem original da exceção.
    					if (str.contains(" of element '") && str.contains(" is not valid")) {
    						// Example: for "cvc-type.3.1.3: The value 'X' of element 'ans:codigo'
    						// is not valid.", the index plus 12 lands on the quote that opens the
    						// element name. The first entry then reads "O valor elemento do XML
    						// 'ans:codigo' é inválido!", and a second entry keeps the parser's
    						// full text with its position. Because errorList is a set, identical
    						// texts are kept once.
    						StringBuilder sb = new StringBuilder();
    						StringBuilder sb2 = new StringBuilder();
    						sb.append("O valor elemento do XML ")
    							.append( str.substring( str.indexOf(" of element '") + 12, str.indexOf(" is not valid") ) )
    							.append(" é inválido!");
    						sb2.append("[Detalhes do Problema] - [").append(e.toString()).append("]\n");
    						errorList.add(sb.toString());
    						errorList.add(sb2.toString());

    					} else if (str.contains("cvc-enumeration-valid")) {
        					// The enumeration message is rewritten into Portuguese phrase by
        					// phrase; any phrase that does not match is left as it is.
        					str = str.replace("org.xml.sax.SAXParseException: cvc-enumeration-valid:","");            					
        					str = str.replace("Value '","O Valor '");            					
        					str = str.replace("' is not facet-valid with respect to enumeration '","' não é válido com a relação de possíveis valores '");            					
        					str = str.replace("'. It must be a value from the enumeration.",". O valor deve ser um desta lista.");
        					str = str.concat("\n");
        					errorList.add(str);
        				} else if (str.contains("cvc-complex-type.2.4")) {
        					// Only the cvc-complex-type.2.4.a prefix is stripped. The rest of the
        					// wording is replaced phrase by phrase.
        					str = str.replace("org.xml.sax.SAXParseException: cvc-complex-type.2.4.a:","");
        					str = str.replace("Invalid content was found starting with element","Conteúdo inválido foi encontrado começando com ");
        					str = str.replace(". One of ",". O elemento ");
        					str = str.replace("is expected.","é esperado!");
        					errorList.add(str);
        				} else {
        					// Any other cvc- message is printed and kept in its untranslated
        					// toString form, which includes its position.
        					System.out.println("Problema ao fazer o parser do XML.");
        					e.printStackTrace();
        					errorList.add(e.toString());
        				}
    				} else {
    					errorList.add(e.toString());
    				}
            	}            	
			}
		}

		/**
		 * Treat a fatal error
		 * 
		 * @param e
		 *            Error object
		 * @throws SAXException
		 *             Error exception
		 */
		@Override
		public void fatalError(SAXParseException e) throws SAXException {
			if (null != fatalErrorList) {
				// Fatal errors are kept whole and never translated. The validation in
				// uploadActionTISS_2_XX_XX approves a file only when this list stays empty.
				fatalErrorList.add(e.toString());
			}
		}

		/**
		 * Treat a warning
		 * 
		 * @param e
		 *            Warning object
		 * @throws SAXException
		 *             Error exception
		 */
		@Override
		public void warning(SAXParseException e) throws SAXException {
			if (null != warningList) {
				// Warnings do not stop a file from being approved. They reach the result text only
				// when the file is rejected for other reasons.
				warningList.add(e.toString());
			}
		}
	}

	/**
	 * Reads a xml file and return its inner core TISS xml version
	 * 
	 * @param file
	 *            TISS xml given file
	 * @return String with the xml version
	 * @throws SAXException
	 *             Exception
	 * @throws ParserConfigurationException
	 *             Exception
	 */
	@Deprecated	   
	private String getVersionXmlFile(File file) throws SAXException, ParserConfigurationException {
		// Parser exceptions from TISSMessageTextAnalyser are printed and rethrown. File read
		// errors are only printed.
		FileInputStream fis = null;
		TISSMessageTextAnalyser msgText = null;
		try {
			fis = new FileInputStream(file);
			// Each byte read becomes one char, so the text is decoded byte by byte rather than by
			// the file's declared encoding. The whole text then goes to TISSMessageTextAnalyser,
			// whose getVersion gives the result.
			int ch = 0;
			StringBuilder sb = new StringBuilder();
			while ((ch = fis.read()) != -1) {
				sb.append((char) ch);
			}
			msgText = new TISSMessageTextAnalyser(sb.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
			throw e;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw e;
		}

		if (null != fis) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return msgText.getVersion();
	}
	
	/**
	 * 
	 * Converte o conteúdo do arquivo em uma string.
	 * 
	 * @param file
	 * @return
	 */
	private String fileToString(File file) throws FoundationWebExcpetion { 
		// Reads byte by byte and takes each byte as one char, like getVersionXmlFile. Only the two
		// catch blocks reach the code after the try, and each has already built fwe, so the shared
		// suggestion is added to whichever exception was made before it is thrown.
		FoundationWebExcpetion fwe = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				int ch = 0;
				StringBuilder sb = new StringBuilder();
				while ((ch = fis.read()) != -1) {
					sb.append((char) ch);
				}
				
				return sb.toString();
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException fnf) {
			log.error(fnf.getStackTrace());
			fwe = new FoundationWebExcpetion();
			fwe.setMainMessage("Arquivo enviado não encontrado.");
			fwe.addPossibleCause("Ocorreu algum erro no envio do arquivo.");
		} catch (IOException io) {
			log.error(io.getStackTrace());
			fwe = new FoundationWebExcpetion();
			fwe.setMainMessage("Arquivo enviado não pode ser lido.");
			fwe.addPossibleCause("Ocorreu algum erro na leitura do arquivo enviado.");
		}
		
		fwe.addSuggestion("Por favor tente enviar novamente. Caso o problema persista, contate o administrador do sistema.");
		throw fwe;
	}
	
	
	/**
	 * Passes when the field is hidden, when a non-empty period is chosen, or when
	 * upload.periodo.faturamento.obrigatorio is not S. When that property is unset, its default
	 * user.dir is compared, so the period is optional.
	 */
	private boolean isValidPeriodoFat() {
		if (!getVisibleFieldGPS()) {
			return true;
		}
		if ((getPeriodoFat() != null && !getPeriodoFat().equals(""))
				|| !(System.getProperty("upload.periodo.faturamento.obrigatorio", "user.dir").trim().equals("S"))) {
			return true;
		} 
		// A failed check resets the progress bar and leaves an error on the page. uploadAction
		// returns before it clears any state.
		setPercent(0);
		FacesContext
		.getCurrentInstance()
		.addMessage(
		null,
		new FacesMessage(
		FacesMessage.SEVERITY_ERROR,
		"Período de Movimentação deve ser informado.",
		null));
		return false;
	}

	/**
	 * Adds a page-wide message, with a null client id, at error severity; showWarnMessage below
	 * does the same at warning severity.
	 */
	private void showErrorMessage(String message) {
		FacesContext
        .getCurrentInstance()
        .addMessage(
            null,
            new FacesMessage(
                FacesMessage.SEVERITY_ERROR,
                message,
                null));
	}
	
	private void showWarnMessage(String message) {
		FacesContext
        .getCurrentInstance()
        .addMessage(
            null,
            new FacesMessage(
                FacesMessage.SEVERITY_WARN,
                message,
                null));
	}
	
    /**
     * Fired when the 'enviar' button of a file component is selected. The enviar component
     * is within the utils page though.
     * @param event
     * @throws Exception 
     */
	private void uploadActionTISS_2_XX_XX(ActionEvent event) throws Exception {
		
		// Path for TISS 2 files, reached from uploadAction when validateIncompatibleVersions
		// reports TISS 2. It reads the upload again from the event and unpacks a ZIP into its own
		// directory. For each file it checks the version, validates the file against the matching
		// XSD, sends approved files to processMessage as text, and turns the reply's protocol and
		// glosa elements into result lines. An OutOfMemoryError becomes a page message; other
		// exceptions propagate to the caller.
		try {
			
			// Same test as isValidPeriodoFat: a visible field, no period and a mandatory property
			// set to S stop the upload with a page error.
			if ((getVisibleFieldGPS()
			&& (getPeriodoFat() == null
			|| (getPeriodoFat() != null && getPeriodoFat().equals("")))
			&& (System.getProperty("upload.periodo.faturamento.obrigatorio", "user.dir").trim().equals("S"))) ){
				setPercent(0);
				FacesContext
				.getCurrentInstance()
				.addMessage(
	        		null,
	        		new FacesMessage(
			        	FacesMessage.SEVERITY_ERROR,
			        	"Período de Movimentação deve ser informado.",
			            	null));
				return;
			}
		    
			StringBuffer sb = new StringBuffer();
			// The outcome fields are reset here, so a previous upload's reply or text is not shown
			// with this one. Since error is set to false two lines later, the method starts with
			// both error and fault false.
			error = true;
			messageResult = null;
			message = "";
			response = null;
			File directory = null;
			boolean isZipFile = false;
			Map<String, byte[]> results = null;
			boolean documentApproved = false;
			
			fault = false;
			setError(false);
			InputFile inputFile = (InputFile) event.getSource();

			FileInfo fileInfo = inputFile.getFileInfo();

			if (fileInfo.isSaved()) {
				
				
				// Checks the same four content types as isFileValid. Any other type stops the
				// upload with a page error before any file is touched.
				if (!(XML.equalsIgnoreCase(fileInfo.getContentType()) || 
						ZIP.equalsIgnoreCase(fileInfo.getContentType()) || 
						SEVENZIP.equalsIgnoreCase(fileInfo.getContentType()) ||
						ZIP_DEFAULT.equalsIgnoreCase(fileInfo.getContentType()))) {
					FacesContext
                    .getCurrentInstance()
                    .addMessage(
	                        null,
	                        new FacesMessage(
	                            FacesMessage.SEVERITY_ERROR,
	                            "Somente serão aceitos arquivos no formato XML ou ZIP", null));
		             return;
				}
				
				String tempDirectory = null;
				List<File> files = new ArrayList<File>();

				// A single XML file is processed where the upload left it. The other accepted
				// types are unpacked into a new directory whose name joins uptiss, the upload name
				// without .zip and the current time.
				if (XML.equalsIgnoreCase(fileInfo.getContentType())) {
					this.setXmlFile(true);
					files.add(fileInfo.getFile());
					isZipFile = false;
					results = new HashMap<String, byte[]>();
				} else {					
					isZipFile = true;
					results = new HashMap<String, byte[]>();					
					this.setXmlFile(false);
					
					// Data e hora no nome evitam que o nome do diretório temporário seja reutilizado.
		            String data="ddMMyyyy";
		            String hora="HHmmssS";
		            Date agora = new Date();                
		            SimpleDateFormat formata = new SimpleDateFormat(data);
		            String data1 = formata.format(agora);
		            formata = new SimpleDateFormat(hora);
		            String hora1 = formata.format(agora);
					
		            // Example: an upload named lote.zip gives a directory under java.io.tmpdir
		            // named uptisslote, followed by day, month and year digits and then hour,
		            // minute, second and millisecond digits.
		            tempDirectory = System.getProperty("java.io.tmpdir") + File.separator	+ "uptiss" + new File(fileInfo.getFileName()).getName().replaceAll(".zip", "") + data1 + hora1;  					
					System.out.println("Criando o diretório temporário: " + tempDirectory);
					
					directory = new File(tempDirectory);
					if (!directory.exists()) {
						directory.mkdir();
					}

					// Entries whose names resolve outside the directory, such as ../a.xml, are
					// skipped; the others are written under it. The unpacked map is then cleared
					// and dropped before validation starts.
					Map<String, byte[]> unzipFiles = FileUtils.unzip(fileInfo.getFile(), "xml", true);
					for (String key : unzipFiles.keySet()) {
						if (!isWithinDirectory(tempDirectory, key)) {
							System.out.println("Entrada [" + key + "] ignorada: fora do diretório temporário [" + tempDirectory + "]");
							continue;
						}
						System.out.println("Salvando o arquivo [" + key + "] no diretóro temporário [" + tempDirectory + "]");
						FileUtils.saveFileInHardDisk(unzipFiles.get(key), tempDirectory, key);
					}
					
					unzipFiles.clear();
					unzipFiles = null;
					
					FileFilter filter = new FileFilter() { 
						public boolean accept(File pathname) { 
							return pathname.getName().endsWith(".xml"); 
						} 
					};
					
					// listFiles looks only at the directory's own entries, so anything saved under
					// a sub-folder is not picked up.
					File[] tempFiles = directory.listFiles(filter);
					
					for (File file : tempFiles) {
						files.add(file);
					}
					
					tempFiles = null; 
				}

				// Per-file message sets, replaced for each file when its validation starts.
				// Because they are sets, an identical text is reported only once.
				HashSet<String> warningList = null;
				HashSet<String> fatalErrorList = null;
				HashSet<String> errorList = null;
				
				// Lista de arquivos
				for (File file : files) {
					// Variável que irá receber o resultado do processamento
					byte[] resultProcess = null;
					
					// get tiss version from xml
					String versionXmlFile = null;
					try {
						// Obtém versão do XML
						versionXmlFile = getVersionXmlFile(file);
						String versaoAtual = TissProperties.get("tiss.versao.atual");
						String versaoAnterior = TissProperties.get("tiss.versao.anterior");
						
						// A version that is neither tiss.versao.atual, tiss.versao.anterior nor
						// 3.02.00 stops the whole batch with a warning, and the files after it in
						// the list are not processed.
						if (!versaoAtual.equals(versionXmlFile) && !versaoAnterior.equals(versionXmlFile) && !versionXmlFile.equals("3.02.00"))
						{
							FacesContext
                            .getCurrentInstance()
                            .addMessage(
                                null,
                                new FacesMessage(
                                    FacesMessage.SEVERITY_WARN,
                                    		"A Versão do XML " + versionXmlFile +" não é mais suportada. ",
                                    null));
							return;
						}

					} catch (Exception e) {
						// Any exception while the version is read also stops the batch, with an
						// error that names the file and the exception's message.
						FacesContext
                        .getCurrentInstance()
                        .addMessage(
                        		null,
                        		new FacesMessage(
		                            FacesMessage.SEVERITY_ERROR,
		                            "Falha ao processar o arquivo ["+file.getName()+"] . Erro: ["+e.getMessage()+"].",
		                            "Falha ao processar o arquivo ["+file.getName()+"] . Erro: ["+e.getMessage()+"]."));
						return;
						   
						
					}
						
					URL schemaUrl = null;
					Document document = null;
					warningList = new HashSet<String>();
					fatalErrorList = new HashSet<String>();
					errorList = new HashSet<String>();
					
					// Map version
					TISSVersion tissVersion = TISSVersion.getByVersionString(versionXmlFile);
					// When the support property reads false, in any case, the batch stops with a
					// warning that names the version.
					String value = FoundationProperties.getProperty(FoundationPropertiesEnum.COM_TOTVS_SAUDE_TISS_SUPORTVERSION);
		            if(value.equalsIgnoreCase("false"))
		            {
		                FacesContext
                       
                        .getCurrentInstance()
                        .addMessage(
                                null,
                                new FacesMessage(
                                        FacesMessage.SEVERITY_WARN,
                                		"Versão " + tissVersion.toString() + " não suportada." ,
                                        null));
                        return;		            	
		            }
					
					// Each case validates with a fresh handler and fresh sets, so one file's
					// parser messages never mix with another's. documentApproved needs a parsed
					// document and no errors or fatal errors; warnings do not count. A case's
					// messages are copied into the shared sets only when the file is rejected.
					switch (tissVersion) {
					case VERSION_2_01_03:
						
						HashSet<String> warningList_20103 = new HashSet<String>();
						HashSet<String> fatalErrorList_20103 = new HashSet<String>();
						HashSet<String> errorList_20103 = new HashSet<String>();
						
						ErrorHandler errorHandler_20103 = new TissXmlErrorHandler(warningList_20103, fatalErrorList_20103, errorList_20103);
						schemaUrl = getClass().getResource("/wsdl/tissV2_01_03.xsd");
						document = XmlUtil.validateTissXml(file, schemaUrl, errorHandler_20103);
						
						documentApproved = (null != document && fatalErrorList_20103.size() <= 0 && errorList_20103.size() <= 0);
						
						if (!documentApproved) {
							warningList.addAll(warningList_20103);
							fatalErrorList.addAll(fatalErrorList_20103);
							errorList.addAll(errorList_20103);
						}
						
						break;
					case VERSION_2_02_01:
						
						HashSet<String> warningList_20201 = new HashSet<String>();
						HashSet<String> fatalErrorList_20201 = new HashSet<String>();
						HashSet<String> errorList_20201 = new HashSet<String>();
						
						ErrorHandler errorHandler_20201 = new TissXmlErrorHandler(warningList_20201, fatalErrorList_20201, errorList_20201);
						schemaUrl = getClass().getResource("/wsdl/tissV2_02_01.xsd");
						document = XmlUtil.validateTissXml(file, schemaUrl, errorHandler_20201);
						
						documentApproved = (null != document && fatalErrorList_20201.size() <= 0 && errorList_20201.size() <= 0);
						
						if (!documentApproved) {
							warningList.addAll(warningList_20201);
							fatalErrorList.addAll(fatalErrorList_20201);
							errorList.addAll(errorList_20201);
						}
						
						break;
					case VERSION_2_02_02:
						
						// A 2.02.02 file is read whole into memory in 10 MiB chunks and decoded
						// with the platform charset. If its text contains the 2.02.03 schema
						// location or the 2.02.03 ZIP-message namespace, it is validated against
						// the 2.02.03 schema instead.
						FileInputStream fis = new FileInputStream(file);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						
						int size = 0;
						byte[] buffer = new byte[10*1024*1024];
						
						while ((size = fis.read(buffer, 0, buffer.length)) != -1) {
							baos.write(buffer, 0, size);
						}
						fis.close();
						
						String xml = new String(baos.toByteArray());
						
						
						// Se contém NameSpaces da versão 2.02.03, valida com o schema da versão 2.02.03
						if (xml.contains("http://www.ans.gov.br/padroes/tiss/schemas/tissV2_02_03.xsd") ||
								xml.contains("http://www.ans.gov.br/tiss/ws/tipos/tissTransmiteMensagemZIP/v20203"))
						{
							
							HashSet<String> warningList_20203 = new HashSet<String>();
							HashSet<String> fatalErrorList_20203 = new HashSet<String>();
							HashSet<String> errorList_20203 = new HashSet<String>();
							
							ErrorHandler errorHandler_20203 = new TissXmlErrorHandler(warningList_20203, fatalErrorList_20203, errorList_20203);
							schemaUrl = getClass().getResource("/wsdl/tissV2_02_03.xsd");
							document = XmlUtil.validateTissXml(file, schemaUrl, errorHandler_20203);
							
							documentApproved = (null != document && fatalErrorList_20203.size() <= 0 && errorList_20203.size() <= 0);
							
							if (!documentApproved) {
								warningList.addAll(warningList_20203);
								fatalErrorList.addAll(fatalErrorList_20203);
								errorList.addAll(errorList_20203);
							}
							
						} else {
							
							// Se não contém NameSpaces da versão 2.02.03, 
							// então valida com NameSpaces da versão 2.02.02
							
							HashSet<String> warningList_20202 = new HashSet<String>();
							HashSet<String> fatalErrorList_20202 = new HashSet<String>();
							HashSet<String> errorList_20202 = new HashSet<String>();
							
							ErrorHandler errorHandler_20202 = new TissXmlErrorHandler(warningList_20202, fatalErrorList_20202, errorList_20202);
							schemaUrl = getClass().getResource("/wsdl/tissV2_02_02.xsd");
							document = XmlUtil.validateTissXml(file, schemaUrl, errorHandler_20202);
														
							documentApproved = (null != document && fatalErrorList_20202.size() <= 0 && errorList_20202.size() <= 0);
							
							if (!documentApproved) {
								warningList.addAll(warningList_20202);
								fatalErrorList.addAll(fatalErrorList_20202);
								errorList.addAll(errorList_20202);
							}
							
						}
						
						break;
					case VERSION_2_02_03:
						
						HashSet<String> warningList_20203 = new HashSet<String>();
						HashSet<String> fatalErrorList_20203 = new HashSet<String>();
						HashSet<String> errorList_20203 = new HashSet<String>();
						
						ErrorHandler errorHandler_20203 = new TissXmlErrorHandler(warningList_20203, fatalErrorList_20203, errorList_20203);
						schemaUrl = getClass().getResource("/wsdl/tissV2_02_03.xsd");
						document = XmlUtil.validateTissXml(file, schemaUrl, errorHandler_20203);
						
						documentApproved = (null != document && fatalErrorList_20203.size() <= 0 && errorList_20203.size() <= 0);
						
						if (!documentApproved) {
							warningList.addAll(warningList_20203);
							fatalErrorList.addAll(fatalErrorList_20203);
							errorList.addAll(errorList_20203);
						}
						
						break;
					case VERSION_3_02_00:
						
						HashSet<String> warningList_30001 = new HashSet<String>();
						HashSet<String> fatalErrorList_30001 = new HashSet<String>();
						HashSet<String> errorList_30001 = new HashSet<String>();
						
						ErrorHandler errorHandler_30001 = new TissXmlErrorHandler(warningList_30001, fatalErrorList_30001, errorList_30001);
						schemaUrl = getClass().getResource("/wsdl/tissV3_02_00.xsd");
						document = XmlUtil.validateTissXml(file, schemaUrl, errorHandler_30001);
						
						documentApproved = (null != document && fatalErrorList_30001.size() <= 0 && errorList_30001.size() <= 0);
						
						if (!documentApproved) {
							warningList.addAll(warningList_30001);
							fatalErrorList.addAll(fatalErrorList_30001);
							errorList.addAll(errorList_30001);
						}
						
						break;
					case VERSION_3_02_01:
												
						HashSet<String> warningList_30201 = new HashSet<String>();
						HashSet<String> fatalErrorList_30201 = new HashSet<String>();
						HashSet<String> errorList_30201 = new HashSet<String>();
						
						ErrorHandler errorHandler_30201 = new TissXmlErrorHandler(warningList_30201, fatalErrorList_30201, errorList_30201);
						schemaUrl = getClass().getResource("/wsdl/tissV3_02_01.xsd");
						document = XmlUtil.validateTissXml(file, schemaUrl, errorHandler_30201);
						
						documentApproved = (null != document && fatalErrorList_30201.size() <= 0 && errorList_30201.size() <= 0);
						
						if (!documentApproved) {
							warningList.addAll(warningList_30201);
							fatalErrorList.addAll(fatalErrorList_30201);
							errorList.addAll(errorList_30201);
						}
						
						break;
					default:
						// A version with no case of its own gets a fatal message that names it.
						fatalErrorList.add("A versão " + versionXmlFile	+ " do XML é inválida!");
					}
					
					// Caso o processo de validação não tenha retornado erros
					if (documentApproved) {	
						
						// Obtém versão do padrão
						String versionString = document.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI,"versaoPadrao").item(0).getTextContent();
						
						// Para arquivos ZIP o Resource de retorno é criado ao final,
						// com o ZIP de respostas.
						if (!isZipFile) {
							// output resource
							messageResult = new Resource() {
								public void withOptions(Resource.Options options)
										throws IOException {
								}
								// open() reads the response field on every call, so the download
								// serves whatever reply is stored when the page asks for it. With
								// none it gives one zero byte, and the digest comes from
								// Download.digest over the same bytes.
								public InputStream open() throws IOException {
									ByteArrayInputStream response = new ByteArrayInputStream(
											Upload.this.response == null ? new byte[] { 0 }
													: Upload.this.response);
									return response;
								}
								public Date lastModified() {
									return null;
								}   
								public String calculateDigest() {
									return Download.digest(Upload.this.response);
								}
							};
						}
						
						// read the xml file content
						ServletRequest httpRequest = null;
						// Lines are joined without their line breaks, so the text sent for
						// processing is the whole file on one line. InputStreamReader decodes it
						// with the platform charset.
						FileInputStream inputXMLFile = new FileInputStream(file);
						BufferedReader xmlReader = new BufferedReader(new InputStreamReader(inputXMLFile));
						StringWriter inputXML = new StringWriter();
						String line = null;
						while (null != (line = xmlReader.readLine())) {
							inputXML.write(line);
						}						
						
						inputXMLFile.close();
						// Monta o objeto de contexto da comunicacao
						Principal principal = FacesContext.getCurrentInstance().getExternalContext().getUserPrincipal();
						httpRequest = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
						// The log context carries the signed-in principal, the FILE_UPLOAD source
						// and the request's isSecure flag.
						LogContext logContext = new LogContext(principal, com.melratro.foundationws.tissws.LogContext.LogSource.FILE_UPLOAD, false, httpRequest.isSecure());						
						Object responseObj = null;
						
						Throwable errorException = null;
						// Processa o arquivo xml.
						try {							
							// The reply may be a String or another object. An
							// InvocationTargetException is unwrapped to its target's message.
							// RemetenteInvalido adds only its message, and any other exception
							// whose cause is HashInvalido gets a fixed text. Every failure except
							// RemetenteInvalido also sets error and fault. With no reply, nothing
							// is stored and no protocol or glosa lines are read.
							responseObj = tissCommunication.processMessage(inputXML.toString(),versionString,logContext,getPeriodoFat());	
						} catch (InvocationTargetException e) {
							errorException = e.getTargetException();
							errorList.add("Erro: " + errorException.getMessage());
							setError(true);
							fault = true;
						} catch (RemetenteInvalido e) {
							errorList.add(e.getMessage());
						} catch (Exception e) {
							if (e.getCause() instanceof HashInvalido) {
								errorList.add("O hash informado é inválido!");
							} else if (e.getMessage() != null){
								errorList.add(e.getMessage());
							} else {
								errorList.add("O sistema interrompeu o processamento. Favor consultar o administrador do sistema!");
							}
							e.printStackTrace();
							setError(true);
							fault = true;
						}
					
						// Lê a resposta do processamento e a grava no byte[] "resultProcess".
						if (responseObj != null) {
							if (responseObj instanceof String) {
								// A String reply is used as it is; any other object is marshalled
								// to XML text by JaxbUtil. A marshalling failure is only printed
								// and leaves resultProcess null.
								resultProcess = String.valueOf(responseObj).getBytes();
							} else {
								try {
									resultProcess = JaxbUtil.marshal(responseObj, new StringWriter()).toString().getBytes();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
								
							// Caso o arquivo seja um arquivo ZIP
							if (isZipFile) {
								// Example: lote1.xml inside a ZIP becomes the entry lote1-resposta
								// in the ZIP of replies.
								String fileName = file.getName();
							
								if (fileName.endsWith(".xml")) {
									int index = fileName.indexOf(".xml");
									fileName = fileName.substring(0, index);
									System.out.println("Entry file [" + fileName + "]");
								}
							
								results.put(fileName.concat("-resposta"), resultProcess);
							} else {
								// For a single file, the reply becomes response, and fileName
								// keeps the lower-cased name up to its first .xml.
								this.response = resultProcess;					
								// Set the file name to reload the result message
								setFileName(file.getName().toLowerCase().substring(0, 
										file.getName().toLowerCase().indexOf(".xml")));
							}
												
							// Realiza o parser da resposta de processamento do arquivo 
							Document responseDocument = XmlUtil.parseTissXml(new InputSource(new StringReader(new String(resultProcess))), schemaUrl, null);

							// The reply is parsed with the same schema used for the request. Each
							// of the four protocol tags that is present adds its own Núm. do
							// Protocolo line, and such lines are the only ones that do not set
							// error further down.
							String codigoGlosa = null;
							String codigoGlosaNivel = null;
							String descricaoGlosa = null;
							String descricaoGlosaNivel = null;
							String observacaoGlosa = null;
						
							if (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "numeroProtocoloRecebimento").getLength() > 0) {
								errorList.add("Núm. do Protocolo: " + responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "numeroProtocoloRecebimento").item(0).getTextContent());
							} if (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "numeroProtocolo").getLength() > 0) {
								errorList.add("Núm. do Protocolo: " + responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "numeroProtocolo").item(0).getTextContent());
							} if (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "nrProtocoloRecebimento").getLength() > 0) {
								errorList.add("Núm. do Protocolo: " + responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "nrProtocoloRecebimento").item(0).getTextContent());
							} if (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "nrProtocoloRecursoGlosa").getLength() > 0) {
								errorList.add("Núm. do Protocolo: " + responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "nrProtocoloRecursoGlosa").item(0).getTextContent());
							}

								// When the reply has both motivosNegativa and motivoNegativa, the
								// first codigoGlosa and descricaoGlosa go into the Nivel
								// variables, and errorNegativa is set if a codigoGlosa exists.
								// Otherwise they go into the plain variables. Only the first match
								// of each tag is read.
								if ((responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "motivosNegativa").getLength() > 0) && (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "motivoNegativa").getLength() > 0)) {
									
									if (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "codigoGlosa").getLength() > 0) {
										codigoGlosaNivel = responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "codigoGlosa").item(0).getTextContent();
										errorNegativa = true;
									}			
								} else if (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "codigoGlosa").getLength() > 0) {
									codigoGlosa = responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "codigoGlosa").item(0).getTextContent();
								}

								
								if ((responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "motivosNegativa").getLength() > 0) && (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "motivoNegativa").getLength() > 0)) {

									 if (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "descricaoGlosa").getLength() > 0) {
										descricaoGlosaNivel = responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "descricaoGlosa").item(0).getTextContent();
									}
								} else if (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "descricaoGlosa").getLength() > 0) {
									descricaoGlosa = responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "descricaoGlosa").item(0).getTextContent();
								}
								if (responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "observacao").getLength() > 0) {
									observacaoGlosa = responseDocument.getElementsByTagNameNS(TissProperties.TISS_SCHEMA_NAMESPACE_URI, "observacao").item(0).getTextContent();
								}

								// A glosa line is added only when both a code and a description
								// were found. Plain glosa lines come with or without observacao,
								// and Nivel lines carry the Glosa Interna heading. Example: a code
								// and a description with no observacao give "Código Glosa:
								// <code>." followed by "Descrição: <description>" on the next
								// line.
								if ((codigoGlosa != null) && (descricaoGlosa != null) && (observacaoGlosa == null)) {
									errorList.add("Código Glosa: " + codigoGlosa + ".\nDescrição: " + descricaoGlosa);
									
								} else if ((codigoGlosa != null) && (descricaoGlosa != null)){
									
									if (observacaoGlosa != null) {
										errorList.add("Código Glosa: " + codigoGlosa + ".\nDescrição: " + descricaoGlosa + ".\nObservação: " + observacaoGlosa);
										
									}
									
								}	else if ((codigoGlosaNivel != null) && (descricaoGlosaNivel != null) && (observacaoGlosa == null)){
									errorList.add("\nOcorreu um erro de glosa [Glosa Interna]. \nCódigo Glosa: " + codigoGlosaNivel + ".\nDescrição: " + descricaoGlosaNivel);
									
								}	else if ((codigoGlosaNivel != null) && (descricaoGlosaNivel != null) && (observacaoGlosa != null)){
							
									errorList.add("\nOcorreu um erro de glosa [Glosa Interna]. \nCódigo Glosa: " + codigoGlosaNivel + ".\nDescrição: " + descricaoGlosaNivel + ".\nObservação: " + observacaoGlosa);
									
								}
						}

						// Adiciona os warnings às mensagens de erro.
						for (String message : warningList) {
							errorList.add(message);
						}

						for (String message : errorList) {
							errorList.add(message);
						}
						
						inputXMLFile.close();
						
						// Apaga o arquivo do diretório temporário
						file.delete();
					} else {
						
						// Arquivo inválido
						warningList = warningList == null ? new HashSet<String>() : warningList.isEmpty() ? new HashSet<String>() : warningList;
						fatalErrorList = fatalErrorList == null ? new HashSet<String>() : fatalErrorList.isEmpty() ? new HashSet<String>() : fatalErrorList;
						errorList = errorList == null ? new HashSet<String>() : errorList.isEmpty() ? new HashSet<String>() : errorList;
						
						// A rejected file with no error text gets a generic line naming it, and
						// then its warnings and fatal errors are merged in. Every rejected file
						// therefore yields at least one line, and that line sets error below.
						if (errorList.isEmpty()) {
							errorList.add("O arquivo "+file.getName()+" enviado não é um arquivo XML TISS válido");
						}

						// Adiciona os warnings às mensagens de erro.
						for (String message : warningList) {
							errorList.add(message);
						}

						// Adiciona os erros fatais às mensagens de erro.
						for (String message : fatalErrorList) {
							errorList.add(message);
						}
						
						for (String message : errorList) {
							errorList.add(message);
						}	
					}

					// The uploaded or extracted file is removed whether or not it was approved.
					if (file.exists()) {
						file.delete();
					}
					
					// Acrescenta os erros do arquivo na mensagem de erro exibida na tela
					// para que o usuário saiba quais erros foram encontrados no arquivo.
					for (String message : errorList) {
						// Each message becomes one line prefixed with the file name. Any line that
						// is not a protocol number marks error.
						sb.append("Arquivo [ "+file.getName() + "] : " + message);
						sb.append(line_separator);
						if(!message.contains("Núm. do Protocolo")){
							setError(true);	
						}
																		
					}
					
				}

				// For a ZIP, every stored reply becomes an entry of a new in-memory ZIP offered
				// through Download. For a single XML, the reply bytes are offered directly. When
				// no reply exists, messageResult stays null.
				if (isZipFile && (null != results) && (!results.isEmpty())) {					
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					ZipOutputStream zipfile = new ZipOutputStream(bos);
					Iterator keyIterator = results.keySet().iterator();
					String fileName = null;
					ZipEntry zipentry = null;

					// Gravação dos registros de auxilio no zip de saída
					while (keyIterator.hasNext()) {
						fileName = (String) keyIterator.next();
						zipentry = new ZipEntry(fileName);
						zipfile.putNextEntry(zipentry);
						zipfile.write(results.get(fileName));
					}
					zipfile.close();
					ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
					messageResult = new Download(ec,bos.toByteArray());					
					
					
				} else {				
					if (response != null) {
						ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
						messageResult = new Download(ec,response);	
					}					
				}
				
			} else if (fileInfo.isFailed()) {
				// A failed upload only prints its exception. A failure with an unspecified name
				// also sets error, so the request for a file can be shown below.
				fileInfo.getException().printStackTrace();
				if ((Object) fileInfo.getException() instanceof FileUploadUnspecifiedNameException) {
					error = true;
				}
			}

			// Apaga o diretório temporário
			if(directory != null) {
				if (directory.exists()) {
					// File.delete removes a directory only when it is empty, so this succeeds
					// after the loop has deleted every extracted file. The outcome is only
					// printed.
					boolean ok = directory.delete();
					String log = (ok) ? "Diretório removido com sucesso." : "Falha ao deletar o diretório [" + directory.getName() +"] .";
					System.out.println(log);
				}
			} 
			
			
			//Mensagem de sucesso
			if (getError()!=true){				
		            // Page message: error false means the file was received. Otherwise a glosa
		            // reply gives "received with glosa" and clears errorNegativa, a failure with
		            // an unspecified name asks for a file, and anything else reports that the file
		            // was not processed.
		            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Seu arquivo foi recebido para processamento.", null));
		     }else if(errorNegativa){
		    	 FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Seu arquivo foi recebido para processamento, mas possui glosa." , null));
		    	 errorNegativa = false;
		     } else if ((Object) fileInfo.getException() instanceof FileUploadUnspecifiedNameException) {
		    	 FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Favor informar um arquivo para upload.", null));
		     	
		     } else {
		    	 
		    	 FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Seu arquivo não foi processado, verifique as causas no campo de texto abaixo.", null));
		     } 
			
			
			// A non-empty result text sets fault true and error false and puts the text in
			// message. The page message above was chosen from error before this reset.
			if (!sb.toString().isEmpty()) {
				fault = true;
				error = false;
				message = sb.toString();
			} else {
				message = "";
			}
			
            return;
			
			
		} // try
		 catch (OutOfMemoryError e) {
			// Running out of memory anywhere above, for example while reading a large file into
			// the 10 MiB buffer, becomes a page error instead of propagating.
			FacesContext
            .getCurrentInstance()
            .addMessage(
                null,
                new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "O sistema interrompeu o processamento por falta de recursos no servidor!",
                    null));
		} // catch

	}
	
	
	/**
	 * Reads each file, maps its version through getFileTISSVersion, which throws for an
	 * unsupported version, and puts it in the TISS 2 group (2.01.01 through 2.02.03) or in the
	 * rest. A set of files that mixes both groups throws at the first file that completes the mix.
	 * It returns true only when every file is TISS 2, and an empty list returns false.
	 */
	private boolean validateIncompatibleVersions(List<File> files) throws FoundationWebExcpetion {
		boolean newerTissVersions = false;
		boolean olderTissVersions = false;
		
		for (File file : files) {
			String xmlString = fileToString(file);
			TISSVersion tissVersion = getFileTISSVersion(xmlString); 
			if (tissVersion == TISSVersion.VERSION_2_01_01 ||
					tissVersion == TISSVersion.VERSION_2_01_02 ||
					tissVersion == TISSVersion.VERSION_2_01_03 ||
					tissVersion == TISSVersion.VERSION_2_02_01 ||
					tissVersion == TISSVersion.VERSION_2_02_02 ||
					tissVersion == TISSVersion.VERSION_2_02_03) {
				olderTissVersions = true;
			} else {
				newerTissVersions = true;
			}
			
			if (olderTissVersions && newerTissVersions) {
				FoundationWebExcpetion e = new FoundationWebExcpetion();
				e.setMainMessage("Um arquivo ZIP não pode conter XML das versões TISS 2 e TISS 3 ao mesmo tempo.");
				throw e;
			}
		}
		
		return olderTissVersions;
	}
	
    /**
     * Fired when the 'enviar' button of a file component is selected. The enviar component
     * is within the utils page though.
     */
    public void uploadAction(ActionEvent event) throws Exception {
    	
    	// Entry point bound to the enviar button. It checks the period, resets the shared outcome,
    	// checks the upload and collects the files. A TISS 2 batch then goes to
    	// uploadActionTISS_2_XX_XX; otherwise each file gets one uploadAction(File) call, and the
    	// replies are gathered for download. FoundationWebExcpetion and OutOfMemoryError become
    	// page errors, and other exceptions propagate.
    	if (!isValidPeriodoFat()) {
    		return;
    	}
    	
    	try {
    		
	        // The outcome fields are cleared only after the period check, so a refused period
	        // keeps the previous result on the page.
	        response = null;
	        messageResult = null;
	    	setMessage("");    	
	        
	    	setFault(false);
	    	setError(false);      
	    	
	        StringBuffer sb = new StringBuffer();
	        Map<String, byte[]> results = new HashMap<String, byte[]>();
	                
	        InputFile inputFile = (InputFile) event.getSource();
	    	FileInfo fileInfo = inputFile.getFileInfo();
	    	
	    	if (!isFileValid(fileInfo)) {
	    		return;
	    	}
	    		        
	        List<File> files = new ArrayList<File>();
	        
	        if (XML.equalsIgnoreCase(fileInfo.getContentType())) {
	        	setXmlFile(true);
	        	files.add(fileInfo.getFile());
	        } else {
	        	setXmlFile(false);
	        	// For a ZIP, the entries are unpacked into temporaryDirectory, and only its
	        	// top-level .xml files come back.
	        	files = getXMLZippedFiles(fileInfo);
	        }
	        
	        // A TISS 2 batch goes to the older path, which reads the upload again from the event.
	        // The extracted copies and their directory are removed first because that path unpacks
	        // the ZIP again. A single XML file is left where it is for that path to read.
	        if (validateIncompatibleVersions(files)) {
	        	if (!isXmlFile()) {
	        		for (File file : files) {
	        			file.delete();
	        		}
	        		deleteTemporaryDirectory();
	        	}
	        	uploadActionTISS_2_XX_XX(event);
	        	
	        	return;
	        }
	        
	        for (File file : files) {	        	
	        	// Each file gets its own reply only: a file the operator gives none leaves response
	        	// empty and has no entry in the ZIP of replies.
	        	response = null;
	        	// Files are handled in the order listFiles returned them. A refusal that
	        	// uploadAction(File) reports as text does not stop the remaining files.
	        	sb.append(uploadAction(file));
	        	
	        	if (!isXmlFile()) {
		        	String fileName = file.getName();
		        	
			        if (fileName.endsWith(".xml")) {
			        	int index = fileName.indexOf(".xml");
			        	fileName = fileName.substring(0, index);
			        }
			        
			        // Keys are unique because all files come from one flat directory listing.
			        // Example: "lote1.xml" becomes "lote1-resposta".
			        if (this.response != null) {
			        	results.put(fileName.concat("-resposta"), this.response);
			        }
	        	}
	        	
		        // Each file is deleted once handled, which lets deleteTemporaryDirectory succeed
		        // afterwards, since File.delete removes only empty directories.
		        file.delete();
	        }
	        
	        // Já tenho todas as mensagens processadas e estou pronto para retorna-las em forma de zip.
	        // No caso de zips
	        if (!isXmlFile() && null != results && !results.isEmpty()) {
	        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            ZipOutputStream zipfile = new ZipOutputStream(bos);
	            Iterator keyIterator = results.keySet().iterator();
	            String fileName = null;
	            ZipEntry zipentry = null;
	
	            // Gravação dos registros de auxilio no zip de saída
	            while (keyIterator.hasNext()) {
	                fileName = (String) keyIterator.next();
	                zipentry = new ZipEntry(fileName);
	                zipfile.putNextEntry(zipentry);
	                zipfile.write(results.get(fileName));
	            }
	            
	            zipfile.close();
	            ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
				messageResult = new Download(ec,bos.toByteArray());	   
	        } else {
	        	//No caso de XMLs
	        	if (response != null) {
	        		ExternalContext ec = FacesContext.getCurrentInstance().getExternalContext();
					messageResult = new Download(ec,response);	   
	        	}
	        }
	        
	        deleteTemporaryDirectory();
	
				
				//Mensagem de sucesso
				if (getError()!=true){				
						// The page message is chosen from error in the same way as in
						// uploadActionTISS_2_XX_XX.
						FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Seu arquivo foi recebido para processamento.", null));
				 }else if(errorNegativa){
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Seu arquivo foi recebido para processamento, mas possui glosa." , null));
					errorNegativa = false;
				 } else if ((Object) fileInfo.getException() instanceof FileUploadUnspecifiedNameException) {
					FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Favor informar um arquivo para upload.", null));
				 } else {				    	 
					 FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, "Seu arquivo não foi processado, verifique as causas no campo de texto abaixo.", null));
				}
				
				// Every file adds at least its name line, so with one or more files fault ends
				// true, error ends false and message holds the text.
				if (!sb.toString().isEmpty()) {
					fault = true;
					error = false;
					message = sb.toString();
				} else {
					message = "";
				}
    	} catch (OutOfMemoryError e) {
    		FacesContext
            .getCurrentInstance()
            .addMessage(
                null,
                new FacesMessage(
                    FacesMessage.SEVERITY_ERROR,
                    "O sistema interrompeu o processamento por falta de recursos no servidor!",
                    null));
    	} catch (FoundationWebExcpetion e) {
    		FacesContext.getCurrentInstance().addMessage(
            null,
            new FacesMessage(FacesMessage.SEVERITY_ERROR, e.toString(), null));
    	}    	        
    }
    
    
    /**
     * Handles one file for the newer path and returns its text. The text is a name line followed
     * by a version refusal, an exception message, a glosa code and description, or the protocol
     * number. A non-empty reply XML goes into response. Error and fault are set on a refusal or
     * failure, and error alone on a restricted message.
     */
    private StringBuilder uploadAction(File file) {
    	LogContext logContext = createLogContext();
    	TISSMessage responseMessage = null;
    	
    	StringBuilder sb = new StringBuilder();
		// When called from uploadAction(ActionEvent), message is empty here, because that method
		// clears it before the loop and sets it only afterwards; the line therefore holds just the
		// file name.
		sb.append("Arquivo [ "+file.getName() + "] : " + message);
		sb.append(line_separator);
		
		// Quando configurada, somente a versão TISS indicada é aceita.
		String suportVersion = System.getProperty("com.totvs.saude.tiss.upload.supportdversion");
		// When the supported-version system property read above is set, the version found by
		// getVersion must equal it exactly. Example: a value of 3.02.00 refuses a 3.02.01 file.
		// Any exception while reading the file or its version is returned as text as well.
		if(suportVersion != null){						
			String fileVersion=null;
			
			try {
                String xmlString = fileToString(file);
	        	fileVersion = getVersion(xmlString);
				if(!fileVersion.equals(suportVersion)){
					setError(true);	
			        setFault(true);
					sb.append("Versão TISS não suportada. É aceito somente a versão: "+suportVersion);
					
					return sb;
				}
			} catch (Exception e) {
				e.printStackTrace();
				setError(true);	
		        setFault(true);
				sb.append( e.getMessage() );
				
				return sb;
			}
		}
		
		try {
			// Here processMessage takes the file itself, while the older path sends text. Only
			// TissException is caught; other exceptions propagate to uploadAction.
			responseMessage = tissCommunication.processMessage(file, logContext, getPeriodoFat());
			
			if (responseMessage != null && !responseMessage.getXmlContent().isEmpty()) {
				response = responseMessage.getXmlContent().getBytes();
			}
		} catch (TissException e) {
			e.printStackTrace();
			setError(true);
			setFault(true);
			sb.append(e.getMessage());
			
			return sb;
		}
    
    // Gera o retorno adequado caso ocorra restrição na mensagem
    if (responseMessage.isMessageRestricted()) {
            setError(true);    
            sb.append("Código Glosa: " + responseMessage.getResponseErrorMessageCode() + ".\nDescrição: "+ responseMessage.getResponseErrorMessageDescription());    
        } else {    
            sb.append("Arquivo recebido.\nNúmero do Protocolo: " + responseMessage.getResponseProtocol());
    }    
		
		
		return sb;
    }
    
    private LogContext createLogContext() {
    	// Builds the same context that the older path builds inline: the current principal, the
    	// FILE_UPLOAD source and the request's isSecure flag.
    	Principal principal = FacesContext.getCurrentInstance().getExternalContext().getUserPrincipal();
		ServletRequest httpRequest = (ServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
		return new LogContext(principal, com.melratro.foundationws.tissws.LogContext.LogSource.FILE_UPLOAD, false, httpRequest.isSecure());
    }
    
    /**
     * Gets the tiss xml version from a given string
     * 
     * @param xmlFile
     * @return
     * @throws FoundationWebExcpetion
     */
    private TISSVersion getFileTISSVersion(String xmlFile) throws FoundationWebExcpetion {
    	// Returns the matching TISSVersion when the file's version is among getSupportedVersions,
    	// compared without regard to case. Otherwise it throws with the supported names joined by
    	// commas. Example: with supported names A and B, the suggestion ends with "A, B"; with
    	// none, it ends with nothing after the colon.
    	String versionXmlFile =  getVersion(xmlFile);
    	ArrayList<String> supportedVersions = getSupportedVersions();
    	String supportedVersionString = "";
    	
    	for (String versionSupported : supportedVersions) {
    		if (versionSupported.equalsIgnoreCase(versionXmlFile)) {
				return TISSVersion.getByVersionString(versionXmlFile);
			} 
			
			if (supportedVersionString.equals("")) {
				supportedVersionString = versionSupported;
				continue;
			}
			
			supportedVersionString += ", "+versionSupported;
		}
    	  
    	FoundationWebExcpetion fwe = new FoundationWebExcpetion();
    	fwe.setMainMessage("Versão " + versionXmlFile + " não suportada.");
    	fwe.addSuggestion("Verificar se a tag <ans:versaoPadrao> do arquivo enviado define uma das seguintes versões: "+supportedVersionString);
    	throw fwe;
    }
    
    private String getVersion(String xmlFile) throws FoundationWebExcpetion {
		// Four patterns are tried in the order written: ans:versaoPadrao, ansTISS:versaoPadrao,
		// ansTISS:Padrao and ans:Padrao, with spaces allowed around every token. The first match
		// wins. Example: "<ans:versaoPadrao> 3.02.00 </ans:versaoPadrao>" yields 3.02.00. When
		// nothing matches, it throws.
		Pattern pattern = Pattern.compile("<\\s*ans\\s*\\:\\s*versaoPadrao\\s*>\\s*(\\d+\\.\\d+\\.\\d+)\\s*</\\s*ans\\s*\\:\\s*versaoPadrao\\s*>");
		Matcher m = pattern.matcher(xmlFile);

        if (m.find()) {
        	return m.group(1);        	
        } 
        
        pattern = Pattern.compile("<\\s*ansTISS\\s*\\:\\s*versaoPadrao\\s*>\\s*(\\d+\\.\\d+\\.\\d+)\\s*</\\s*ansTISS\\s*\\:\\s*versaoPadrao\\s*>");
        m = pattern.matcher(xmlFile);

        if (m.find()) {
        	return m.group(1);
        }     
        
        pattern = Pattern.compile("<\\s*ansTISS\\s*\\:\\s*Padrao\\s*>\\s*(\\d+\\.\\d+\\.\\d+)\\s*</\\s*ansTISS\\s*\\:\\s*Padrao\\s*>");
        m = pattern.matcher(xmlFile);

        if (m.find()) {
        	return m.group(1);        	
        }
        
        pattern = Pattern.compile("<\\s*ans\\s*\\:\\s*Padrao\\s*>\\s*(\\d+\\.\\d+\\.\\d+)\\s*</\\s*ans\\s*\\:\\s*Padrao\\s*>");
        m = pattern.matcher(xmlFile);

        if (m.find()) {
        	return m.group(1);        	
        }
        FoundationWebExcpetion fwe = new FoundationWebExcpetion();
		fwe.setMainMessage("Não foi possível ler a versão do arquivo enviado.");
		fwe.addSuggestion("Verificar a tag 'versaoPadrao'no arquivo enviado");
		throw fwe;
	}
    
    private ArrayList<String> getSupportedVersions() {
		// The property is read once per enum constant but does not depend on the constant. The
		// list therefore holds either every TISSVersion name, when the value is true in any case,
		// or none. A failed read is printed and counts as not true.
		ArrayList<String> supportedVersions = new ArrayList<String>();
				
		for(TISSVersion tissVersion : TISSVersion.values()){		
			// Map version		
		  		String value = null;
				try {
					value = FoundationProperties.getProperty(FoundationPropertiesEnum.COM_TOTVS_SAUDE_TISS_SUPORTVERSION);
				} catch (FoundationPropertiesException e) {
					e.printStackTrace();
				}     
			
			    if("true".equalsIgnoreCase(value))
			    {	        	
			    	supportedVersions.add(tissVersion.toString());
			    }
				        
			}
		return supportedVersions;				
	}
    
   	private List<File> getXMLZippedFiles(FileInfo fileInfo) throws FoundationWebExcpetion {
   		// unzipFiles must run first, because it creates temporaryDirectory; only that directory's
   		// own .xml entries are then listed.
   		unzipFiles(fileInfo);
   		List<File> files = new ArrayList<File>();
				
		FileFilter filter = new FileFilter() { 
			public boolean accept(File pathname) { 
				return pathname.getName().endsWith(".xml"); 
			} 
		};
		for (File file : temporaryDirectory.listFiles(filter)) {
			files.add(file);
		} 
		
		return files;
   	}
   	
        private void unzipFiles(FileInfo fileInfo) throws FoundationWebExcpetion {
                // The directory name comes from the upload name with .zip removed; for example,
                // lote.zip gives uptisslote plus the time stamp.
                String tempDirectory = createTemporaryDirectory(new File(fileInfo.getFileName()).getName().replaceAll(".zip", ""));

                try {
                        // Any failure while unpacking or saving, including a path check that
                        // cannot resolve, becomes one FoundationWebExcpetion with fixed causes.
                        // Entries that resolve outside the directory are only logged and skipped.
                        Map<String, byte[]> unzipFiles = FileUtils.unzip(fileInfo.getFile(), "xml", true);
                        
                        for (String key : unzipFiles.keySet()) {
                                if (!isWithinDirectory(tempDirectory, key)) {
                                        log.warn("Entrada [" + key + "] ignorada: fora do diretório temporário [" + tempDirectory + "]");
                                        continue;
                                }
                                log.info("Salvando o arquivo [" + key + "] no diretóro temporário [" + tempDirectory + "]");
                                FileUtils.saveFileInHardDisk(unzipFiles.get(key), tempDirectory, key);
                        }
                        
                } catch (Exception e) {
                		e.printStackTrace();
                        FoundationWebExcpetion fwe = new FoundationWebExcpetion();
                        fwe.setMainMessage("O arquivo zip enviado não pôde ser descompactado."); 
                        fwe.addPossibleCause("O arquivo ZIP deve conter somente arquivos XML.");
                        fwe.addPossibleCause("Os arquivos XML do ZIP não podem estar dentro de uma pasta.");
                        fwe.addSuggestion("Caso o problema persista contate o administrador do sistema."); 
                        throw fwe;
                }
        }
	
	/**
	 * Rejects a failed upload, asking for a file only when no name was given, and rejects a saved
	 * upload whose content type is not one of the four accepted. An upload that is neither saved
	 * nor failed passes.
	 */
	private boolean isFileValid(FileInfo fileInfo) {    	
    	if (fileInfo.isFailed()) {
    		log.error(fileInfo.getException().getStackTrace());
    	    if ((Object) fileInfo.getException() instanceof FileUploadUnspecifiedNameException) {
    	    	showErrorMessage("Favor informar um arquivo para upload.");
        	}
    	    
    	    return false;
    	}
    			
    	if (fileInfo.isSaved()) {
    		if (!(XML.equalsIgnoreCase(fileInfo.getContentType()) || 
    			ZIP.equalsIgnoreCase(fileInfo.getContentType()) ||  
    			SEVENZIP.equalsIgnoreCase(fileInfo.getContentType()) ||
    			ZIP_DEFAULT.equalsIgnoreCase(fileInfo.getContentType()))) {
    			showErrorMessage("Somente serão aceitos arquivos no formato XML ou ZIP");
    			
    			return false;
    		}
    	}
    	
    	return true;
	}    
    
    /**
     * Builds the path from java.io.tmpdir, uptiss, the given name and then the current time as
     * ddMMyyyy and HHmmssS. Two uploads with the same name get different directories unless they
     * start in the same millisecond. It sets temporaryDirectory as a side effect and reuses a
     * directory of that name if one exists.
     */
    private String createTemporaryDirectory(String specificName) {
		// Data e hora no nome evitam que o nome do diretório temporário seja reutilizado.
        String data="ddMMyyyy";
        String hora="HHmmssS";
        Date agora = new Date();                
        SimpleDateFormat formata = new SimpleDateFormat(data);
        String data1 = formata.format(agora);
        formata = new SimpleDateFormat(hora);
        String hora1 = formata.format(agora);
		
        String tempDirectory = System.getProperty("java.io.tmpdir") + File.separator + "uptiss" + specificName + data1 + hora1;
		log.info("Criando o diretório temporário: " + tempDirectory);		
				
		temporaryDirectory = new File(tempDirectory);
		if (!temporaryDirectory.exists()) {
			temporaryDirectory.mkdir();
		}
		
		return tempDirectory;
	}	
    
	/**
	 * Does nothing before a ZIP upload has created the directory. A directory that is not empty is
	 * not removed, and only a warning is logged.
	 */
	private void deleteTemporaryDirectory() {
		if (temporaryDirectory != null) {
			if (temporaryDirectory.exists()) {
				boolean ok = temporaryDirectory.delete();
				
				if (!ok) {
					log.warn("Falha ao deletar o diretório [" + temporaryDirectory.getName() +"] .");
				}
			}
		} 
	}

	/**
	 * Compares canonical paths, so .. segments and links are resolved first. Example: base /tmp/d
	 * with entry a.xml gives /tmp/d/a.xml and passes, while ../a.xml gives /tmp/a.xml and fails.
	 * The added separator stops a sibling such as /tmp/d2 from matching, and an empty entry
	 * resolves to the base itself and fails.
	 */
	private static boolean isWithinDirectory(String baseDirectory, String entryName) throws IOException {
		String base = new File(baseDirectory).getCanonicalPath();
		String target = new File(baseDirectory, entryName).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}
    
	/**
     * Change the progress value (percentage) of a file upload
     * 
     * @param event Called by the progress property of the inputFile component
     */
    public void progress(EventObject event) {
    	InputFile inputFileComponent = (InputFile) event.getSource();
        // Copies the upload component's percent into percent, which getPercent returns to the
        // page.
        percent = inputFileComponent.getFileInfo().getPercent();
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

	/**
	 * @return the Periodo de Faturamento
	 */
	public String getPeriodoFat() {
		return periodoFat;
	}

	/**
	 * @param periodoFat the Periodo de Faturamento
	 */
	public void setPeriodoFat(String periodoFat) {
		this.periodoFat = periodoFat;
	}
	
	/**
	 * @return Verify is visible field Periodo de Faturamento
	 */
	public Boolean getVisibleFieldGPS() {
		return visibleFieldGPS;
	}

	/**
	 * @param visibleFieldGPS whether the Periodo de Faturamento field is visible
	 */
	public void setVisibleFieldGPS(Boolean visibleFieldGPS) {
		this.visibleFieldGPS = visibleFieldGPS;
	}
	
	/**
	 * @return Returns an array containing the Periodo de Faturamento
	 */
	public List<SelectItem> getPeriodoFaturamento() {
		// Items keep the list's order, which follows the query's sort by year and period. A
		// trailing empty item is always added, even when the field is hidden.
		List<SelectItem> tpIdentificItems = new ArrayList<SelectItem>();

		if (visibleFieldGPS) {
			for (String periodoFaturamento : periodoFaturamentoList) {
				tpIdentificItems.add(new SelectItem(periodoFaturamento));
			}
		}
		tpIdentificItems.add(new SelectItem(""));
		return tpIdentificItems;

	}
	
	/**
	 * Runs the query with quoted, hyphenated names first and, on SQLException, the one with
	 * underscore names. If both fail, an error message goes to the page and the list comes back
	 * empty. Each row gives the year, a slash and the period padded to three digits; for example,
	 * period 7 ends in /007.
	 */
	public List<String> searchPeriodoFaturamento() throws Exception {
		Connection con = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		List<String> periodoFaturamentoList = new ArrayList<String>();
		try {
			con = new DatabaseSession().getConnection();

			//Como os Bancos donde o script sera executado podem ser tanto Oracle
			//Quanto SQL Variaveis reservadas para cada plataforma por extenso.
			String qSelectOracle = 
				"Select s.cd_sit_per As cdsitper, p.dt_anoref as dtanoref, p.nr_perref as nrperref " +
					"  From perimovi p " +
					"  Inner Join sit_per s On (s.cd_sit_per = p.cd_sit_per) " +
					"  And s.lg_manutencao_contas = 1 And p.log_1 = 1 " +
				"Order By p.dt_anoref, p.nr_perref";
			
			
			String qSelectProgress = 
				"Select \"sit-per\".\"cd-sit-per\" as cdsitper, perimovi.\"dt-anoref\" as dtanoref, perimovi.\"nr-perref\" as nrperref "
						+ "From pub.\"perimovi\" Inner Join pub.\"sit-per\" On (\"sit-per\".\"cd-sit-per\" = perimovi.\"cd-sit-per\") "
						+ "And \"sit-per\".\"lg-manutencao-contas\" = 1  And \"perimovi\".\"log-1\" = 1 "
						+ "  order by perimovi.\"dt-anoref\", perimovi.\"nr-perref\"";
										
			
			try {
				//se a consulta Progress falhar, tenta a consulta Oracle
				stm = con.prepareStatement(qSelectProgress);
				rs = stm.executeQuery();

			} catch (SQLException s) {

				try {

					stm = con.prepareStatement(qSelectOracle);
					rs = stm.executeQuery();

				} catch (SQLException sq) {
					// Erro
					FacesContext.getCurrentInstance().addMessage(
							null,
							new FacesMessage(FacesMessage.SEVERITY_ERROR,
									"Falha ao pesquisar períodos referentes ao movimento. ", null));
				}
			}

			if (rs != null) {
				while (rs.next()) {
					periodoFaturamentoList.add(rs.getString("dtanoref") + "/"
							+ StringUtils.leftPad(rs.getString("nrperref"), 3, "0"));
				}
			}
		} finally {
			// The connection is closed here even when a query or a row read throws.
			con.close();
		}
		return periodoFaturamentoList;
	}

	public File getTemporaryDirectory() {
		return temporaryDirectory;
	}

	public void setTemporaryDirectory(File temporaryDirectory) {
		this.temporaryDirectory = temporaryDirectory;
	}

    
}
