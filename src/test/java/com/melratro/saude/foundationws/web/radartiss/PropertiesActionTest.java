/*
 * Exercises the subscribe-key bean: keys are created through the blank, set and save cycle and
 * compared as key=value strings. They are narrowed by the search text, edited from a picked table
 * row and deleted after the confirmation modal is toggled. The text given to setToSearch stays on
 * the bean and shapes every later getPropertiesConfiguration call until clearFilter resets it.
 * Each test opens its own request, and Radar.messages reads and resets its messages.
 */
package com.melratro.saude.foundationws.web.radartiss;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.foundation.radartiss.entity.SubscribeKey;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The subscribe keys: list, filter by name, create, edit, delete; a name already stored is refused. */
public class PropertiesActionTest
{
    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    /**
     * Renders each key as key=value, in the order the bean returns them.
     */
    private static List<String> keys(List<SubscribeKey> list)
    {
        List<String> keys = new ArrayList<String>();
        for (SubscribeKey key : list)
        {
            keys.add(key.getKey() + "=" + key.getValue());
        }
        return keys;
    }

    private static void create(PropertiesAction action, String key, String value)
    {
        action.blankProperties();
        action.getEditedKey().setKey(key);
        action.getEditedKey().setValue(value);
        action.saveKey();
    }

    @Test
    public void keysAreCreatedFilteredEditedAndDeleted() throws Exception
    {
        Radar.request();
        PropertiesAction action = Radar.bean(new PropertiesAction());
        create(action, "tiss.assinatura.chave", "ABC123");
        create(action, "tiss.assinatura.validade", "2011-12-31");
        create(action, "radar.contato", "maria@operadora.com.br");
        assertFalse(action.isEditMode());
        assertTrue(keys(action.getPropertiesConfiguration()).containsAll(asList("radar.contato=maria@operadora.com.br", "tiss.assinatura.chave=ABC123")));
        // Upper-case ASSINATURA still matches the two lower-case tiss.assinatura keys, so the
        // filter ignores case; radar.contato drops out of the list.
        action.setToSearch("ASSINATURA");
        assertEquals(asList("tiss.assinatura.chave=ABC123", "tiss.assinatura.validade=2011-12-31"), keys(action.getPropertiesConfiguration()));

        // The row picked in the table is opened, changed and stored in place of the old value.
        action.setEditedItem(action.getPropertiesConfiguration().get(1));
        // Index 1 of the filtered list is tiss.assinatura.validade; editPropertiesConfig opens it
        // in edit mode, after which getEditedKey is the key being changed.
        action.editPropertiesConfig();
        assertTrue(action.isEditMode());
        action.getEditedKey().setValue("2012-06-30");
        action.saveKey();
        assertEquals(asList("tiss.assinatura.chave=ABC123", "tiss.assinatura.validade=2012-06-30"), keys(action.getPropertiesConfiguration()));

        action.setEditedItem(action.getPropertiesConfiguration().get(0));
        // The delete goes through the confirmation modal, so toggleModal runs before deleteKey
        // removes the picked key, leaving only the edited validade row.
        action.toggleModal(null);
        action.deleteKey(null);
        assertEquals(asList("tiss.assinatura.validade=2012-06-30"), keys(action.getPropertiesConfiguration()));
        // clearFilter returns an empty string, and afterwards the list shows the unfiltered keys
        // again.
        assertEquals("", action.clearFilter());
        assertTrue(keys(action.getPropertiesConfiguration()).contains("radar.contato=maria@operadora.com.br"));
        assertEquals(asList(), Radar.messages());
    }

    @Test
    public void keyAlreadyStoredIsRefused() throws Exception
    {
        Radar.request();
        PropertiesAction action = Radar.bean(new PropertiesAction());
        create(action, "tiss.duplicada", "1");
        // A second create with the same key yields exactly one message and leaves the first value,
        // 1, stored.
        create(action, "tiss.duplicada", "2");
        List<String> messages = Radar.messages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("Erro ao cadastrar a Chave: "));
        assertTrue(action.isEditMode());
        action.setToSearch("duplicada");
        // Filtering on duplicada shows that only the first value was kept.
        assertEquals(asList("tiss.duplicada=1"), keys(action.getPropertiesConfiguration()));
    }
}
