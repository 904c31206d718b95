package com.melratro.foundationws.rules.service;

import com.melratro.foundationws.rules.entity.TableConfiguration;

import java.util.List;

import javax.ejb.Local;

@Local
public interface TableConfigurationFacade
{
    List<TableConfiguration> loadAllTables();

    /** Stores whether each given table is accepted. */
    void updateAll(List<TableConfiguration> tables);
}
