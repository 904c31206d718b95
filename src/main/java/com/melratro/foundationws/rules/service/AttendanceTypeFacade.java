package com.melratro.foundationws.rules.service;

import com.melratro.foundationws.rules.entity.AttendanceType;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;

import java.util.List;

import javax.ejb.Local;

@Local
public interface AttendanceTypeFacade
{
    /** The attendance types of the provider: its own configuration, else the ANS list. */
    List<AttendanceType> loadAllAttendanceType(ProviderConfiguration providerConfiguration);

    /** Replaces the provider's configuration with the given types. */
    void createAttendanceType(List<AttendanceType> attendanceTypes, ProviderConfiguration providerConfiguration);
}
