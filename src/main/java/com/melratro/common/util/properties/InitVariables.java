/*
 * At web application start-up, loads a properties file from the classpath and copies each entry
 * into the JVM system properties. An entry is skipped when that property is already set, for
 * example by a -D option. contextDestroyed does nothing, so the values stay set after shutdown.
 */
package com.melratro.common.util.properties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Classe para setar as variaveis de ambiente na JVM 
 *
 */
public class InitVariables implements ServletContextListener {
	

	public void contextDestroyed(ServletContextEvent event) {
		
	}

	public void contextInitialized(ServletContextEvent event) {
		String props = "/com/melratro/saude/foundationws/web/userprofile.properties"; 
        Properties propsFromFile = new Properties(); 

        try (InputStream in = this.getClass()
                  .getResourceAsStream("/com/melratro/saude/foundationws/web/userprofile.properties")) {
        	propsFromFile.load(in);
        } catch (IOException e) 
        {  
        	
        }
      
        for(String prop : propsFromFile.stringPropertyNames()){
        	if (System.getProperty(prop) == null)
      			System.setProperty(prop, propsFromFile.getProperty(prop)); 
        }
	}
	
	/**
	 * Only prints where the relative path resolves from the current working directory; nothing is
	 * read.
	 */
	public static void main(String[] args) {
		File props = new File("./src/com/melratro/saude/foundationws/web/userprofile.properties");
		System.out.println(props.getAbsolutePath());
	}

}
