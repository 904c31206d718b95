/*
 * Lets a page start the TISS log migration by calling createJMS on the injected release bean. The
 * two getters turn the static processed and total counts in ReleaseStatus into strings for
 * display.
 */
package com.melratro.saude.foundationws.web.release.v154;

import com.melratro.foundationws.release.ReleaseLocal;
import com.melratro.foundationws.release.ReleaseStatus;

import javax.ejb.EJB;

public class Release154 {

	@EJB(beanInterface = ReleaseLocal.class, name = "ejb3/ReleaseEJB")
	public  ReleaseLocal release;

	public String migrateDataTissLog(){
		release.createJMS();
		return "";
	}
	
	public String updateStatus(){
		return "";
	}
	
	public String getTotalProcessed(){
		//Seria bom dar um desc para pessoa saber o que está sendo exibido.
		return String.valueOf(ReleaseStatus.statusProcessedTissLogCount);
	}
	
	public String getTotalCount(){
		return String.valueOf(ReleaseStatus.statusTotalTissLogCount);
	}
	
}
