/*
 * Cactus servlet test that runs inside the container and builds a text report of every
 * FoundationPropertiesEnum value. The report lists each property's default and then the value
 * FoundationProperties resolves, and is written to the servlet response. The end method takes that
 * response and saves its text to a file under the JBoss server directory.
 */
package com.melratro.properties.enumerations;

import com.melratro.properties.FoundationProperties;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletOutputStream;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebResponse;
import org.junit.Test;

/**
 * 
 * @see Será executado o teste unitário para o {@link FoundationPropertiesEnum}
 *      através do ROOT.war do foundation
 * 
 */
public class FoundationPropertiesEnumTest extends ServletTestCase {
	
	@Test
	public void testFoundatinProperties() throws Exception {
		
		// Both loops walk the same array, so the two report sections list the properties in the
		// same enum order.
		FoundationPropertiesEnum[] enums = FoundationPropertiesEnum.values();

		StringBuilder result = new StringBuilder();
		
		result.append("Testes executados por: "+FoundationPropertiesEnumTest.class.getName());
		// Uses the container's default time zone and locale.
		result.append("\nData e hora: "+ new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
		result.append("\n\nResultado dos testes:");
		result.append("\n-------------------------------------------------------------------------\n");
		result.append("\nPropriedades disponiveis e seus respectivos valores padrão:\n");
		result.append("\n-------------------------------------------------------------------------\n");
		
		for (FoundationPropertiesEnum propertiesEnum : enums) {
			result.append("\n");
			result.append(propertiesEnum.getPropertyName() + ": " + propertiesEnum.getDefaultValue());
		}
		
		result.append("\n-------------------------------------------------------------------------\n");
		result.append("\n\n");
		result.append("Propriedades disponiveis e seus respectivos valores cadastrados.\n");
		result.append("Caso a propriedade não esteja cadastrada e possuir um valor padrao, é este que será exibido.\n");
		result.append("Caso contrário, a propriedade sera nula:\n");
		result.append("\n-------------------------------------------------------------------------\n");

		for (FoundationPropertiesEnum propertiesEnum : enums) {
			String propertyName = propertiesEnum.getPropertyName();
			String propertyValue = null;
			try {
				// The first property whose lookup throws fails the whole test, and the report is
				// never written.
				propertyValue = FoundationProperties.getProperty(propertiesEnum);
			} catch (Exception e) {
				fail(e.toString());
			}
			
			result.append("\n");
			result.append(propertyName + ": " + propertyValue);
		}
		
		result.append("\n-------------------------------------------------------------------------\n");
		
		try {
			ServletOutputStream servletOutputStream = response.getOutputStream();
			// getBytes uses the platform default charset, and the report contains accented
			// Portuguese text, so its bytes depend on the server's encoding.
			servletOutputStream.write(result.toString().getBytes(), 0 , result.toString().getBytes().length);
			servletOutputStream.flush();
			servletOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.toString());
		}
	}
	
	/**
	 * Called with the response of the servlet-side test. It overwrites test_result.txt in the
	 * deployed ROOT.war on each run.
	 */
	public void end(WebResponse res) {
		try {
			// The file path is built from this system property, which is printed so the target
			// directory shows in the console.
			String jbossDir = System.getProperty("jboss.server.home.dir");
			
			System.out.println(jbossDir);
			
			FileOutputStream fout = new FileOutputStream(jbossDir+"/deploy/jboss-web.deployer/ROOT.war/test_result.txt");
			fout.write(res.getText().getBytes());
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e) {
			// Write errors are only printed, so they never fail the test.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
