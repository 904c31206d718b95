/*
 * Two account states, ACTIVE and LOCKED, stored by name in ProviderConfiguration.
 */
package com.melratro.foundationws.usermanager;

public enum ActiveStatusType
{
    ACTIVE, LOCKED
}
