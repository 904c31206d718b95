/*
 * The two kinds of licence key; LsSessionManager sends the constant's name to the licence server.
 */
package com.melratro.foundationws.licenseserver;

public enum KeyType
{
    StartKey, EmergencialKey
}
