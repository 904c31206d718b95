package com.totvs.foundation.common.logproperty;

/** The exchanges whose transmissions are logged: TISS messages and PTU (interchange) transactions. */
public enum LogModule
{
    TISS, PTU
}
