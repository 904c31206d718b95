package com.melratro.foundationws.tissws;

import com.totvs.foundation.radartiss.entity.SubscribeKey;

import java.util.List;

import javax.ejb.Local;

/** The subscribe keys (SubscribeKey): named settings and their values. */
@Local
public interface SubscribeKeyLocal
{
    /** All keys, by name. */
    List<SubscribeKey> findAll();

    /** The keys whose name holds that text (any case), by name. */
    List<SubscribeKey> findPartOfName(String name);

    /** Stores the key: a new one is added, one already stored (read from this bean) is changed. */
    void createProperty(SubscribeKey key);

    void RemoveSubscribeKey(SubscribeKey key);
}
