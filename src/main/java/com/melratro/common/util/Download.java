/*
 * Wraps an in-memory byte array as an ICEfaces Resource so that a component can offer it for
 * download. The constructor records the creation time, which lastModified reports. open builds a
 * new stream over the current array on each call and keeps the latest one in a field.
 * calculateDigest identifies the content by its MD5 in hex.
 */
package com.melratro.common.util;

import com.icesoft.faces.context.Resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

import javax.faces.context.ExternalContext;

/***
 * Classe para Download Nativo para ser utilizado nos componentes do Icesoft
 */
public class Download implements Resource, Serializable {

    private static final long serialVersionUID = 1L;

    private ExternalContext ec;
    private InputStream inputStream;
    private byte[] resource;
    private Date lastDate;


	public Download(ExternalContext externalContext, byte[] file) {
        ec = externalContext;
        resource = file;
        System.out.println("Resource is: " + Arrays.toString(file));
        lastDate = new Date();
    }

	/**
	 * A digest of the content, so that each file gets an address of its own.
	 */
	public String calculateDigest() {
        return digest(resource);
    }

	/**
	 * The MD5 of content, in hex; null is taken as no content.
	 */
	public static String digest(byte[] content) {
		try {
			// Signum 1 makes the digest read as a positive number, and toString(16) drops leading
			// zeros, so the text can be shorter than 32 characters; a digest whose first byte is
			// 0x0a starts with "a".
			return new BigInteger(1, MessageDigest.getInstance("MD5").digest(content == null ? new byte[0] : content)).toString(16);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	public Date lastModified() {
        return lastDate;
    }

	public InputStream open() throws IOException {
        // Each call starts a fresh stream at the first byte, so repeated downloads do not share a
        // read position.
        inputStream = new ByteArrayInputStream(resource);
        return inputStream;
    }

	/**
	 * No options are set, so the ones passed in stay as they are.
	 */
	public void withOptions(Options options) throws IOException {
       
    }

	public ExternalContext getEc() {
		return ec;
	}

	public void setEc(ExternalContext ec) {
		this.ec = ec;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public byte[] getResource() {
		return resource;
	}

	public void setResource(byte[] resource) {
		this.resource = resource;
	}

	public Date getLastDate() {
		return lastDate;
	}

	public void setLastDate(Date lastDate) {
		this.lastDate = lastDate;
	}


   
}
