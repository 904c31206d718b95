package com.melratro.properties.enumerations;

public enum FoundationPropertiesEnum
{
    /** Session timeout, in minutes. */
    COM_TOTVS_SECURITY_DOWNTIME("com.totvs.security.downtime", "30"),
    /** Days a password stays valid before its owner must change it. */
    COM_TOTVS_SECURITY_PASSWORD_EXPIRATION("com.totvs.security.password.expiration", "90"),
    /** Failed logins in a row that lock a user. */
    COM_TOTVS_SECURITY_ACCESS_ATTEMPTS("com.totvs.security.access.attempts", "3"),
    /** Minutes a locked user waits before a new login attempt. */
    COM_TOTVS_SECURITY_ACCESS_LOCKTIME("com.totvs.security.access.locktime", "15"),
    /** "true" shows the button that hashes every password still kept in plain text. */
    SHOWCRYPTOGRAPHYBUTTON("com.totvs.foundation.showcryptographybutton", "false"),
    /** Folder of the SIB files generated for the ANS; no default, it must be set. */
    SIB_GENERATED_DIR("sib.generated.dir", null),
    /** The TISS version of the messages the screens build (e.g. "2.02.03"). */
    COM_TOTVS_SAUDE_TISS_INTERFACE_SUPPORTVERSION("com.totvs.saude.tiss.interface.supportversion", "2.02.03"),
    /** "true" lets the file upload take the TISS versions of the program, "false" none. */
    COM_TOTVS_SAUDE_TISS_SUPORTVERSION("com.totvs.saude.tiss.suportversion", "true"),
    /** The longest span, in days, of a search of the transmission log or of the lots sent. */
    COM_MELRATRO_MEDICAL_WEB_ACTION_TISS_INTERVAL("com.melratro.medical.web.action.tiss.interval", "30");

    private final String propertyName;

    private final String defaultValue;

    private FoundationPropertiesEnum(String propertyName, String defaultValue)
    {
        this.propertyName = propertyName;
        this.defaultValue = defaultValue;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }
}
