/*
 * Backing bean for the license-server pages: it holds the initial-configuration form fields and
 * the start and emergency key inputs. Getters for the configuration fields lazily pull values from
 * the static LsProperties store once it is configured, so the form shows saved settings until the
 * user edits them. The save actions validate input through LsSessionManager and store it, either
 * in LsProperties or through the LicenseServerKeyManager EJB. They then invalidate the session and
 * redirect to the application root, so the next request runs the filter's license checks again
 * with the new data.
 */
package com.melratro.saude.foundationws.web.licenseserver;

import com.melratro.foundationws.licenseserver.KeyType;
import com.melratro.foundationws.licenseserver.LsProperties;
import com.melratro.foundationws.licenseserver.LsSessionManager;
import com.melratro.foundationws.licenseserver.service.LicenseServerKeyManager;
import com.totvs.license.exception.LicenseServerException;

import java.io.IOException;

import javax.ejb.EJB;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.persistence.PersistenceException;
import javax.servlet.http.HttpSession;

public class LicenseServerAction
{
    private String federationId;

    private String implantationKey;

    private String licenseServerHost;

    private String licenseServerPort;

    private String module;

    private boolean edit = false;

    private String startKey;

    private String emergencialKey;

    /**
     * This field is static and shared by all instances. Its injection name matches the JNDI name
     * the filter builds for LicenseServerKeyManagerEJB.
     */
    @EJB(name = "htzfoundation/LicenseServerKeyManagerEJB/local")
    private static LicenseServerKeyManager licenseServerKey;

    private LsProperties lsProperties;

    public LsProperties getLsProperties()
    {
        return lsProperties;
    }

    public void setLsProperties(LsProperties lsProperties)
    {
        this.lsProperties = lsProperties;
    }

    public String getStartKey()
    {
        return startKey;
    }

    public void setStartKey(String startKey)
    {
        this.startKey = startKey;
    }

    public String getEmergencialKey()
    {
        return emergencialKey;
    }

    public void setEmergencialKey(String emergencialKey)
    {
        this.emergencialKey = emergencialKey;
    }

    /**
     * Returns true once an isPersisted property exists in LsProperties; a LicenseServerException
     * is printed and yields false. Each call overwrites the edit field, so a value given to
     * setEdit lasts only until the next read.
     */
    public boolean isEdit()
    {
        boolean isEdit = false;
        try
        {
            isEdit = null != LsProperties.get("isPersisted") ? true : false;
        }
        catch (LicenseServerException e)
        {
            e.printStackTrace();
        }
        this.edit = isEdit;
        return isEdit;
    }

    public void setEdit(boolean edit)
    {
        this.edit = edit;
    }

    public String getFederationId()
    {
        // federation.id is loaded only while the field is null, so once the user or a load sets
        // it, LsProperties is never re-read. While not configured, the field stays null and the
        // check repeats on each call. The other four configuration getters follow the same pattern
        // with their own keys.
        if (null == federationId)
        {
            try
            {
                this.federationId = LsProperties.isConfigured() ? LsProperties.get("federation.id") : null;
            }
            catch (LicenseServerException e)
            {
                e.printStackTrace();
            }
        }
        return this.federationId;
    }

    public void setFederationId(String federationId)
    {
        this.federationId = federationId;
    }

    public String getImplantationKey()
    {
        if (null == this.implantationKey)
        {
            try
            {
                this.implantationKey = LsProperties.isConfigured() ? LsProperties.get("implantation.key")
                                                                  : null;
            }
            catch (LicenseServerException e)
            {
                e.printStackTrace();
            }
        }
        return this.implantationKey;
    }

    public void setImplantationKey(String implantationKey)
    {
        this.implantationKey = implantationKey;
    }

    public String getLicenseServerHost()
    {
        if (null == this.licenseServerHost)
        {
            try
            {
                this.licenseServerHost = LsProperties.isConfigured() ? LsProperties.get("license.server.host")
                                                                    : null;
            }
            catch (LicenseServerException e)
            {
                e.printStackTrace();
            }
        }
        return this.licenseServerHost;
    }

    public void setLicenseServerHost(String licenseServerHost)
    {
        this.licenseServerHost = licenseServerHost;
    }

    public String getLicenseServerPort()
    {
        if (null == licenseServerPort)
        {
            try
            {
                this.licenseServerPort = LsProperties.isConfigured() ? LsProperties.get("license.server.port")
                                                                    : null;
            }
            catch (LicenseServerException e)
            {
                e.printStackTrace();
            }
        }
        return this.licenseServerPort;
    }

    public void setLicenseServerPort(String licenseServerPort)
    {
        this.licenseServerPort = licenseServerPort;
    }

    public String getModule()
    {
        if (null == module)
        {
            try
            {
                this.module = LsProperties.isConfigured() ? LsProperties.get("license.module") : null;
            }
            catch (LicenseServerException e)
            {
                e.printStackTrace();
            }
        }
        return this.module;
    }

    public void setModule(String module)
    {
        this.module = module;
    }

    public Object saveInitialConfiguration()
    {
        boolean isValidImplantationKey = false;

        try
        {
            // Any exception during validation is reported with the same message as a rejected key.
            // Like the other actions, this one returns null.
            isValidImplantationKey = LsSessionManager.validateImplantationKey(this.implantationKey, this.federationId);
        }
        catch (Exception e)
        {
            message(true, "Erro: Chave de implantação inválida");
            return null;
        }
        if (isValidImplantationKey)
        {
            // The five values are set in LsProperties first and only then persisted. A persistence
            // failure is only printed, and logout still runs.
            LsProperties.set("license.server.host", this.licenseServerHost);
            LsProperties.set("license.server.port", this.licenseServerPort);
            LsProperties.set("license.module", this.module);
            LsProperties.set("federation.id", this.federationId);
            LsProperties.set("implantation.key", this.implantationKey);
            try
            {
                LsProperties.persist();
            }
            catch (PersistenceException e)
            {
                e.printStackTrace();
            }
            catch (LicenseServerException e)
            {
                e.printStackTrace();
            }
            logout();
        }
        else
        {
            message(true, "Erro: Chave de implantação inválida");
            return null;
        }
        return null;
    }

    public Object saveStartKey()
    {
        // The name must equal a KeyType constant, because createLicenseServerKey passes it to
        // KeyType.valueOf. The filter reads the stored key back under this same name.
        boolean persisted = createLicenseServerKey("StartKey", this.startKey);
        if (persisted)
        {
            logout();
        }
        return null;
    }

    public Object saveEmergencialKey()
    {
        boolean persisted = createLicenseServerKey("EmergencialKey", this.emergencialKey);
        if (persisted)
        {
            logout();
        }
        return null;
    }

    /**
     * On a LicenseServerException two error messages are queued: the exception text, then the
     * generic invalid-key message, because isValidKey stays false. KeyType.valueOf throws
     * IllegalArgumentException for an unknown name, and that is not caught here.
     */
    private boolean createLicenseServerKey(String keyType, String keyValue)
    {
        boolean isValidKey = false;

        try
        {
            isValidKey = LsSessionManager.validateKey(keyValue, KeyType.valueOf(keyType));
        }
        catch (LicenseServerException e)
        {
            e.printStackTrace();
            message(true, e.getLocalizedMessage());
        }

        if (isValidKey)
        {
            // Only a key that passed validation is stored, and only then does the caller log the
            // user out.
            licenseServerKey.createLicenseServerKey(keyType, keyValue);
            System.out.println("Chave " + keyType + " persistida com sucesso.");
            return true;
        }
        else
        {
            message(true, "Chave inválida - (" + keyType + ")");
            return false;
        }
    }

    private void message(boolean isErrorMessage, String message)
    {
        // A null client id makes this a global message rather than one attached to a component.
        FacesContext.getCurrentInstance().addMessage(null,
                                                     new FacesMessage(isErrorMessage ? FacesMessage.SEVERITY_ERROR
                                                                                    : FacesMessage.SEVERITY_INFO,
                                                                      message, null));
    }

    /**
     * Invalidates the current session, then redirects to the application root. getSession(false)
     * does not create a new session.
     */
    private void logout()
    {
        ((HttpSession) FacesContext.getCurrentInstance().getExternalContext().getSession(false)).invalidate();
        try
        {
            FacesContext.getCurrentInstance().getExternalContext().redirect("/HTZFoundationWEB/");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
