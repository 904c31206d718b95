package com.melratro.foundationws.tissws;

import java.io.Serializable;
import java.security.Principal;

/** Who sends a TISS message and how: the logged-in user, through a screen or a file upload. */
public class LogContext implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** How the message reached the portal. */
    public enum LogSource
    {
        EJB_SERVICE, FILE_UPLOAD
    }

    private final Principal principal;

    private final LogSource logSource;

    private final boolean compressed;

    private final boolean secure;

    /** compressed: the message came zipped; secure: over a secure channel. */
    public LogContext(Principal principal, LogSource logSource, boolean compressed, boolean secure)
    {
        this.principal = principal;
        this.logSource = logSource;
        this.compressed = compressed;
        this.secure = secure;
    }

    public Principal getPrincipal()
    {
        return principal;
    }
}
