package com.melratro.foundationws.rules.service;

import com.melratro.foundationws.rules.entity.QuantityDigitsConfiguration;

import java.util.List;

import javax.ejb.Local;

@Local
public interface QuantityDigitsConfigurationFacade
{
    List<QuantityDigitsConfiguration> findAll();

    /** Stores the maximum and minimum of each given configuration. */
    void updateAll(List<QuantityDigitsConfiguration> configurations);
}
