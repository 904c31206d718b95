package com.melratro.foundationws.usermanager.service;

import com.melratro.foundationws.usermanager.entity.ChatUser;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.entity.SystemUser;

import java.util.List;

import javax.ejb.Local;

@Local
public interface ProviderManager
{
    List<ProviderConfiguration> listProviderConfiguration();

    /** The providers whose name holds part, in any case. */
    List<ProviderConfiguration> listProviderConfigurationByPartOfTheName(String part);

    /** The provider with exactly that name, or null. */
    ProviderConfiguration findProviderConfigurationByName(String name);

    /** Another provider than id has that name or that identity. */
    boolean verifySameNameOfUserEdit(String name, String identity, long id);

    /** A provider has that name or that identity. */
    boolean verifySameNameOfUser(String name, String identity);

    void updateProviderConfiguration(ProviderConfiguration providerConfiguration);

    void createProviderConfiguration(ProviderConfiguration providerConfiguration);

    /** The providers of the portal with that identity (when given) whose name holds name (when given). */
    List<ProviderConfiguration> searchProvider(String code, String name);

    /** Every provider of the ERP, identified by its code at the operator or else by CNPJ/CPF. */
    List<ProviderConfiguration> searchAllProviderErp(boolean insuranceCompanyCode);

    List<ProviderConfiguration> searchProviderErp(String name, String code, boolean insuranceCompanyCode);

    /** A provider of the portal has that identity. */
    boolean searchProviderFoundation(String identity);

    void importProvider(ProviderConfiguration providerConfiguration);

    /** Imports, in the background, every provider of the ERP that is not in the portal yet. */
    void importAllProviderJMS(boolean insuranceCompanyCode);

    List<SystemUser> listProviderUserList(ProviderConfiguration providerConfiguration);

    /** Stores a new user of the provider. */
    void createProviderUser(ProviderConfiguration providerConfiguration, SystemUser user, ChatUser chatUser, boolean addChat);

    void lockProvider(ProviderConfiguration providerConfiguration);

    void unlockProvider(ProviderConfiguration providerConfiguration);

    /** The provider of the user; null for a user with none (the operator's own users). */
    ProviderConfiguration findProviderConfigurationBySystemUser(SystemUser user);
}
