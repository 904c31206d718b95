/*
 * Holds an RPS control record and an ICEfaces Resource so a page can bind to both. The resource
 * starts null until setResource is called.
 */
package com.melratro.saude.foundationws.web.rps;

import com.icesoft.faces.context.Resource;
import com.totvs.foundation.rps.entity.Rpscontrole;

public class RpsControleFileGenerated {

	private Rpscontrole rpsControle;
	private Resource resource = null;
	
	public Rpscontrole getRpsControle() {
		return rpsControle;
	}
	public void setRpsControle(Rpscontrole rpsControle) {
		this.rpsControle = rpsControle;
	}
	public Resource getResource() {
		return resource;
	}
	public void setResource(Resource resource) {
		this.resource = resource;
	}
	
	
}
