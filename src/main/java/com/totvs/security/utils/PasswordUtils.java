/*
 * Holds the password rules used by the access-control code: a strength check, an age check against
 * the expiration setting, and the hash that authenticate compares with the stored password. All
 * methods are static and keep no state.
 */
package com.totvs.security.utils;

import com.melratro.properties.FoundationProperties;
import com.melratro.properties.FoundationPropertiesException;
import com.melratro.properties.enumerations.FoundationPropertiesEnum;
import com.totvs.security.utils.exception.PasswordUtilsException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

public final class PasswordUtils
{
    private PasswordUtils()
    {
    }

    /** At least 8 characters, of which at least one is not a letter. */
    public static boolean validatePassword(String password)
    {
        if (password == null || password.length() < 8)
        {
            return false;
        }
        // The first non-letter ends the scan, so "abcdefgh" fails and "abcdefg1" passes; digits,
        // spaces and symbols all count.
        for (char c : password.toCharArray())
        {
            if (!Character.isLetter(c))
            {
                return true;
            }
        }
        return false;
    }

    /** True when the password set at since is older than com.totvs.security.password.expiration days. */
    public static boolean validatePeriodChangePassword(Date since) throws PasswordUtilsException
    {
        if (since == null)
        {
            // A missing date counts as expired, which forces a change.
            return true;
        }
        int days;
        try
        {
            days = Integer.parseInt(FoundationProperties.getProperty(FoundationPropertiesEnum.COM_TOTVS_SECURITY_PASSWORD_EXPIRATION));
        }
        catch (NumberFormatException e)
        {
            throw new PasswordUtilsException("Ocorreu um erro ao ler o valor da propriedade 'com.totvs.security.password.expiration'.");
        }
        catch (FoundationPropertiesException e)
        {
            throw new PasswordUtilsException(e.getMessage());
        }
        Calendar expiration = Calendar.getInstance();
        expiration.setTime(since);
        // Calendar carries the added days into later months and years, so 5 days after the 30th of
        // a 31-day month is the 4th of the next.
        expiration.add(Calendar.DAY_OF_MONTH, days);
        return expiration.getTime().before(new Date());
    }

    /** The SHA-256 hash of the password, as a Base64 text: what is stored once passwordChanged is 1. */
    public static String encrypt(String password)
    {
        try
        {
            // A SHA-256 digest is 32 bytes, which Base64 writes as 44 characters; a null password
            // throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            return javax.xml.bind.DatatypeConverter.printBase64Binary(digest);
        }
        catch (NoSuchAlgorithmException e)
        {
            // Every Java platform must support SHA-256 and UTF-8, so these checked exceptions are
            // rewrapped as unchecked ones.
            throw new IllegalStateException(e);
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
