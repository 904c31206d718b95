package com.totvs.foundation.radartiss.service;

import javax.ejb.Local;

/** Reads a Radar TISS TXT file (2011 layout) of question 1, 2 or 3 into a period. */
@Local
public interface RadarTissServiceLocal
{
    /**
     * Reads the file fileName from java.io.tmpdir (where the upload screen leaves it) into the period of the
     * operator for that month (yyyyMM), created when missing; returns what was read. A file with a wrong
     * line is refused whole, with a message naming the line.
     */
    String processInputFile(String cdOperadora, Integer nrPeriodo, int questao, String fileName) throws Exception;
}
