package com.totvs.security.business.ejb;

import java.util.Date;

import javax.ejb.Local;

@Local
public interface AccessControlLocal
{
    /** Checks a login and its password, recording a failure; false also while the user is locked. */
    boolean authenticate(String login, String password);

    /** Minutes the user still waits after too many failed logins; 0 when not blocked. */
    Integer getTimeToUnlock(String login);

    /** Records an access while the user is blocked: the wait starts again. */
    void updateRegisterAccessWhenSectionBlocked(String login);

    /** True when the password set at since has expired and the user must go to the profile screen. */
    boolean validateLockedScreen(Date since);
}
