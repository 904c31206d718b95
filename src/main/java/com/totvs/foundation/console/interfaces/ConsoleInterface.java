package com.totvs.foundation.console.interfaces;

import javax.ejb.Local;

/** The console monitor. */
@Local
public interface ConsoleInterface
{
    /** Whether the monitor reads the console: its timer consolereader runs. */
    boolean isActive();
}
