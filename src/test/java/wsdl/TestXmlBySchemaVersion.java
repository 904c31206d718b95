/*
 * Checks two eligibility-check XML samples, a request and a response, against two TISS schema
 * files, covering all four pairings. Each pairing builds three new string sets, hands them to an
 * Upload.TissXmlErrorHandler, runs XmlUtil.validateTissXml with that handler, then prints the sets
 * under warning, fatal error and error labels. Nothing is asserted, so the test fails only if a
 * call throws, and the outcome is read from the console.
 */
package wsdl;

import com.melratro.saude.foundationws.web.tissform.solicitation.Upload;
import com.melratro.saude.tiss.XmlUtil;

import java.net.URL;
import java.util.HashSet;

import junit.framework.TestCase;

import org.xml.sax.ErrorHandler;

public class TestXmlBySchemaVersion extends TestCase {
    /**
     * Valida os XMLs de envio e retorno contra os schemas TISS 2.02.01 e 2.01.03
     */
    public void testVersion() {
        // The leading slash makes each path absolute from the classpath root, and getResource
        // returns null when a file is not found there.
        URL xmlEnvio = this.getClass().getResource( "/prototype/verificaElegibilidade_v20103-envio.xml" );
        URL xmlRetorno = this.getClass().getResource( "/prototype/verificaElegibilidade_v20103-retorno.xml" );
        // schema221 holds the 2.02.01 schema and schema213 the 2.01.03 one, and each XML sample is
        // run against both.
        URL schema221 = this.getClass().getResource( "/wsdl/tissV2_02_01.xsd" );
        URL schema213 = this.getClass().getResource( "/wsdl/tissV2_01_03.xsd" );

        // These are declared once and reassigned in every case, so each case works on its own sets
        // and handler.
        HashSet<String> wl;
        HashSet<String> fel;
        HashSet<String> el;
        ErrorHandler errorHandler;
        // -- CASO 01 -------------------------------------------------------------------------------------------------
        wl = new HashSet<String>();
        // Fresh sets per case keep the messages printed for one pairing from mixing with those of
        // an earlier pairing.
        fel = new HashSet<String>();
        el = new HashSet<String>();
        // The sets go to the handler in the same order they are printed below: warnings, fatal
        // errors, then errors.
        errorHandler =  new Upload.TissXmlErrorHandler(wl, fel, el);
        // The sets are printed only after this call returns, so they show whatever the handler
        // added during this validation.
        XmlUtil.validateTissXml(xmlEnvio, schema221, errorHandler);
        
        System.out.println("< --- ");
        System.out.println("ENVIO 2.02.01: ");
        // HashSet.toString lists entries in no fixed order, and a set with no messages prints as
        // [].
        System.out.println("WarningList: " + wl.toString());
        System.out.println("FatalErrorList: " + fel.toString());
        System.out.println("ErrorList: " + el.toString());
        System.out.println(" --- >");
        
        
        // -- CASO 02 -------------------------------------------------------------------------------------------------
        wl = new HashSet<String>();
        fel = new HashSet<String>();
        el = new HashSet<String>();
        errorHandler =  new Upload.TissXmlErrorHandler(wl, fel, el);
        // Same request file, now against the 2.01.03 schema.
        XmlUtil.validateTissXml(xmlEnvio, schema213, errorHandler);

        System.out.println("< --- ");
        System.out.println("ENVIO 2.01.03: ");
        System.out.println("WarningList: " + wl.toString());
        System.out.println("FatalErrorList: " + fel.toString());
        System.out.println("ErrorList: " + el.toString());
        System.out.println(" --- >");    
        
        // -- CASO 03 -------------------------------------------------------------------------------------------------
        wl = new HashSet<String>();
        fel = new HashSet<String>();
        el = new HashSet<String>();
        errorHandler =  new Upload.TissXmlErrorHandler(wl, fel, el);
        // The response file against the 2.02.01 schema.
        XmlUtil.validateTissXml(xmlRetorno, schema221, errorHandler);
        
        System.out.println("< --- ");
        System.out.println("RETORNO 2.02.01: ");
        System.out.println("WarningList: " + wl.toString());
        System.out.println("FatalErrorList: " + fel.toString());
        System.out.println("ErrorList: " + el.toString());
        System.out.println(" --- >");
        
        
        // -- CASO 04 -------------------------------------------------------------------------------------------------
        wl = new HashSet<String>();
        fel = new HashSet<String>();
        el = new HashSet<String>();
        errorHandler =  new Upload.TissXmlErrorHandler(wl, fel, el);
        // The last pairing: the response file against the 2.01.03 schema.
        XmlUtil.validateTissXml(xmlRetorno, schema213, errorHandler);

        System.out.println("< --- ");
        System.out.println("RETORNO 2.01.03: ");
        System.out.println("WarningList: " + wl.toString());
        System.out.println("FatalErrorList: " + fel.toString());
        System.out.println("ErrorList: " + el.toString());
        System.out.println(" --- >");   
        
    }

  
}
