/*
 * Clears the downtime property and presets locktime, runs InitVariables, then checks both values.
 */
package com.melratro.common.util.properties;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** At start the settings file becomes System properties, and a value given with -D wins. */
public class InitVariablesTest
{
    @Test
    public void settingsFileIsCopiedAndAValueAlreadySetWins()
    {
        System.clearProperty("com.totvs.security.downtime");
        System.setProperty("com.totvs.security.access.locktime", "5");
        try
        {
            // Called with a null event, so it runs without a servlet context.
            new InitVariables().contextInitialized(null);
            assertEquals("30", System.getProperty("com.totvs.security.downtime"));
            assertEquals("5", System.getProperty("com.totvs.security.access.locktime"));
        }
        finally
        {
            // Sets locktime to 15 afterwards, so later code in the same JVM still finds a value.
            System.setProperty("com.totvs.security.access.locktime", "15");
        }
    }
}
