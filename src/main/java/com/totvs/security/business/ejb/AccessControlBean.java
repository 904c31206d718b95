/*
 * Decides logins against SystemUser rows and keeps the lockout counter on them. authenticate loads
 * the user through find, asks minutesToUnlock whether a lock period is still running, and updates
 * failedAttempts and lastFailedAttempt on the managed entity. The attempt limit and lock time are
 * read again on every call through setting.
 */
package com.totvs.security.business.ejb;

import com.melratro.foundationws.usermanager.entity.SystemUser;
import com.melratro.properties.FoundationProperties;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.totvs.security.utils.PasswordUtils;
import com.totvs.security.utils.exception.PasswordUtilsException;

import java.util.Date;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless(name = "AccessControlBean")
public class AccessControlBean implements AccessControlLocal
{
    @PersistenceContext
    private EntityManager em;

    public boolean authenticate(String login, String password)
    {
        SystemUser user = find(login);
        if (user == null)
        {
            return false;
        }
        // Take a limit of 3 and a lock time of 15: three failures, the last one 5 minutes ago,
        // leave 10 minutes, so the user is blocked.
        boolean blocked = minutesToUnlock(user) > 0;
        // Once the lock period is over, a counter at or above the limit restarts from 0, so the
        // next failure counts as the first.
        if (!blocked && user.getFailedAttempts() >= setting(FoundationPropertiesEnum.COM_TOTVS_SECURITY_ACCESS_ATTEMPTS))
        {
            user.setFailedAttempts(0);
        }
        String given = password == null ? "" : password;
        // passwordChanged 1 means the stored value is the encrypt hash; any other value, null
        // included, compares plain text.
        boolean valid = Integer.valueOf(1).equals(user.getPasswordChanged()) ? PasswordUtils.encrypt(given).equals(user.getPassword())
                                                                             : given.equals(user.getPassword());
        // A right password still fails while the user is locked or blocked, and then counts as a
        // failure and restarts the wait.
        if (valid && !user.isLocked() && !blocked)
        {
            user.setFailedAttempts(0);
            return true;
        }
        user.setFailedAttempts(user.getFailedAttempts() + 1);
        user.setLastFailedAttempt(new Date());
        return false;
    }

    public Integer getTimeToUnlock(String login)
    {
        SystemUser user = find(login);
        return user == null ? 0 : minutesToUnlock(user);
    }

    public void updateRegisterAccessWhenSectionBlocked(String login)
    {
        SystemUser user = find(login);
        if (user != null)
        {
            user.setLastFailedAttempt(new Date());
        }
    }

    public boolean validateLockedScreen(Date since)
    {
        try
        {
            return PasswordUtils.validatePeriodChangePassword(since);
        }
        catch (PasswordUtilsException e)
        {
            throw new EJBException(e);
        }
    }

    /**
     * Rounds the time left up to whole minutes: 570000 ms gives (570000+59999)/60000 = 10, and 1
     * ms gives 1.
     */
    private int minutesToUnlock(SystemUser user)
    {
        if (user.getFailedAttempts() < setting(FoundationPropertiesEnum.COM_TOTVS_SECURITY_ACCESS_ATTEMPTS) || user.getLastFailedAttempt() == null)
        {
            return 0;
        }
        long unlockAt = user.getLastFailedAttempt().getTime() + setting(FoundationPropertiesEnum.COM_TOTVS_SECURITY_ACCESS_LOCKTIME) * 60000L;
        long left = unlockAt - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 59999) / 60000);
    }

    /**
     * Any read or parse failure, such as a non-number, becomes an EJBException that names the
     * property.
     */
    private int setting(FoundationPropertiesEnum property)
    {
        try
        {
            return Integer.parseInt(FoundationProperties.getProperty(property));
        }
        catch (Exception e)
        {
            throw new EJBException("Ocorreu um erro ao ler o valor da propriedade '" + property.getPropertyName() + "'.", e);
        }
    }

    @SuppressWarnings("unchecked")
    private SystemUser find(String login)
    {
        List<SystemUser> users = em.createQuery("select u from SystemUser u where u.name = :name").setParameter("name", login).getResultList();
        // When several users share a name, the first result is used; no match gives null, which
        // callers treat as an unknown login.
        return users.isEmpty() ? null : users.get(0);
    }
}
