package com.totvs.foundation.rps.service;

import com.totvs.foundation.rps.entity.Rpscontrole;

import javax.ejb.Local;

/** Writes the ANS RPS file of a control record as ${rps.generated.dir}/${noarquivo}. */
@Local
public interface RpsXMLServiceLocal
{
    void generateXML(Rpscontrole rpsControle) throws Exception;
}
