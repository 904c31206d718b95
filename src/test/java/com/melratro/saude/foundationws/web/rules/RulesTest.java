/*
 * Drives the three rules screens' managed beans against a started backend, opening a fresh admin
 * faces request before each step whose messages it reads. start seeds two providers once for the
 * class. The helper type plays the provider autocomplete, so AttendanceTypeConfigurationMB narrows
 * its suggestions and loads that provider's attendance types, and code finds one of them by code.
 * Each screen is saved and then read again in a later request, showing which flags and digit
 * limits persisted. Invalid digit limits are clamped to the ANS bounds, defaults can be restored,
 * and a save with nothing loaded is reported as an error.
 */
package com.melratro.saude.foundationws.web.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icesoft.faces.component.selectinputtext.SelectInputText;
import com.melratro.foundationws.rules.entity.AttendanceType;
import com.melratro.foundationws.rules.entity.QuantityDigitsConfiguration;
import com.melratro.foundationws.rules.entity.TableConfiguration;
import com.melratro.foundationws.usermanager.entity.ProviderConfiguration;
import com.melratro.foundationws.usermanager.service.ProviderManager;
import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.saude.mbean.util.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UISelectItems;
import javax.faces.context.FacesContext;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ANS rules screens: attendance types per provider, quantity of digits and tables, through the beans as faces-config joins them. */
public class RulesTest
{
    /**
     * Runs once before every test, and the providers it creates stay in the backend for all of
     * them, so the suggestion list is checked for at least two rather than exactly two.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        Backend.start();
        ProviderManager providers = (ProviderManager) ServiceLocator.getInstance().getService("ejb3/ProviderManagerEJB");
        for (String name : new String[] {"Laboratório Ômega", "Laboratório Sigma"})
        {
            ProviderConfiguration provider = new ProviderConfiguration();
            provider.setName(name);
            // The identity is the last three characters of the name, so "Laboratório Ômega" gives
            // "ega" and "Laboratório Sigma" gives "gma", keeping the two seeded providers
            // distinct.
            provider.setIdentity(name.substring(name.length() - 3));
            providers.createProviderConfiguration(provider);
        }
    }

    /**
     * Summaries of the messages queued on the current FacesContext, in iterator order, so get(0)
     * in the tests is the first one queued in that request.
     */
    private static List<String> messages()
    {
        List<String> texts = new ArrayList<String>();
        for (Iterator<?> i = FacesContext.getCurrentInstance().getMessages(); i.hasNext();)
        {
            texts.add(((FacesMessage) i.next()).getSummary());
        }
        return texts;
    }

    /** The provider autocomplete after the user typed text, with the suggestion labelled picked chosen (or none). */
    private static void type(AttendanceTypeConfigurationMB bean, String text, String picked)
    {
        SelectInputText autocomplete = new SelectInputText();
        UISelectItems items = new UISelectItems();
        // The bean's current suggestions become the autocomplete's items, as a rendered page would
        // hold them, before the change event is fired.
        items.setValue(bean.getProviderConfigurationList());
        autocomplete.getChildren().add(items);
        autocomplete.setSelectedItem(picked);
        // The event carries the typed text as its new value and null as its old one.
        bean.selectProviderValueChanged(new ValueChangeEvent(autocomplete, null, text));
    }

    /**
     * Linear search by code that returns null when no type has that code, in which case the
     * callers' isAllowed would throw a NullPointerException.
     */
    private static AttendanceType code(List<AttendanceType> types, String code)
    {
        for (AttendanceType type : types)
        {
            if (type.getCode().equals(code))
            {
                return type;
            }
        }
        return null;
    }

    @Test
    public void attendanceTypesArePickedByProviderListedAndSaved() throws Exception
    {
        Backend.faces("admin");
        AttendanceTypeConfigurationMB bean = Backend.managed(new AttendanceTypeConfigurationMB());
        // Before any provider is chosen the list is empty.
        assertTrue(bean.getList().isEmpty());
        assertTrue(bean.getProviderConfigurationList().size() >= 2);

        // Only Ômega matches this prefix, and picking its suggestion selects it and loads its
        // twelve types, with 04 allowed by default.
        type(bean, "Laboratório Ô", "Laboratório Ômega");
        List<SelectItem> suggestions = bean.getProviderConfigurationList();
        assertEquals(1, suggestions.size());
        assertEquals("Laboratório Ômega", bean.getProviderConfigurationSelected2());
        List<AttendanceType> types = bean.getList();
        assertEquals(12, types.size());
        assertTrue(code(types, "04").isAllowed());
        code(types, "04").setAllowed(false);
        code(types, "07").setAllowed(false);
        // save returns the empty outcome, so the view stays, and it clears both selection fields.
        assertEquals("", bean.save());
        assertEquals("Configuração realizada com sucesso!", messages().get(0));
        assertNull(bean.getProviderConfigurationSelected());
        assertNull(bean.getProviderConfigurationSelected2());

        // In a new request, typing the full name without picking reloads Ômega, showing that the
        // two cleared flags were stored while 11 kept its default.
        Backend.faces("admin");
        type(bean, "Laboratório Ômega", null);
        types = bean.getList();
        assertEquals(12, types.size());
        assertFalse(code(types, "04").isAllowed());
        assertFalse(code(types, "07").isAllowed());
        assertTrue(code(types, "11").isAllowed());

        // A bare prefix with nothing picked keeps the previous selection. Picking Sigma loads its
        // own flags, where 04 is still allowed. An unknown name again leaves Sigma selected.
        type(bean, "Laboratório Sig", null);
        assertEquals("Laboratório Ômega", bean.getProviderConfigurationSelected2());
        type(bean, "Laboratório Sigma", "Laboratório Sigma");
        assertTrue(code(bean.getList(), "04").isAllowed());
        type(bean, "Laboratório inexistente", null);
        assertEquals("Laboratório Sigma", bean.getProviderConfigurationSelected2());
    }

    @Test
    public void savingWithNoProviderChosenIsAnError() throws Exception
    {
        Backend.faces("admin");
        AttendanceTypeConfigurationMB bean = Backend.managed(new AttendanceTypeConfigurationMB());
        // getList and then save with no provider chosen reports the update error.
        bean.getList();
        bean.save();
        assertTrue(messages().get(0).startsWith("Erro ao atualizar configurações!"));
    }

    @Test
    public void quantityOfDigitsIsSavedWithinTheAnsBoundsAndGoesBackToTheDefault() throws Exception
    {
        Backend.faces("admin");
        QuantityDigitsConfigurationMB bean = Backend.managed(new QuantityDigitsConfigurationMB());
        // Eight fields in a fixed order: index 5 is the lot number and index 7 is the field the
        // message calls Registro ANS.
        List<QuantityDigitsConfiguration> list = bean.getListConf();
        assertEquals(8, list.size());
        QuantityDigitsConfiguration lot = list.get(5);
        assertEquals("Número do lote", lot.getName());
        // 13 is above the ANS maximum of 12 for the lot, and 5 is below the minimum of 6 for index
        // 7. save reports both in one summary, one sentence per field, and the lot maximum reads
        // back clamped to 12.
        lot.setMaximun(13);
        list.get(7).setMinimun(5);
        assertEquals("", bean.save());
        assertEquals("O valor máximo do campo Número do lote não pode ultrapassar o valor definido pela ANS.\nValor Máximo:12\n"
            + "O valor mínimo do campo Registro ANS não pode ser menor que o valor definido pela ANS.\nValor Mínimo:6\n", messages().get(0));
        assertEquals(12, bean.getListConf().get(5).getMaximun());

        // Values within the bounds are stored as given, which a fresh getListConf confirms.
        Backend.faces("admin");
        list = bean.getListConf();
        list.get(5).setMaximun(10);
        list.get(5).setMinimun(4);
        list.get(2).setMaximun(8);
        bean.save();
        assertEquals("Configuração realizada com sucesso!", messages().get(0));
        list = bean.getListConf();
        assertEquals(10, list.get(5).getMaximun());
        assertEquals(4, list.get(5).getMinimun());
        assertEquals(8, list.get(2).getMaximun());

        // backDefaultConfiguration resets only the entity set as edited, so the lot returns to 12
        // and 1 while index 2 keeps 8.
        bean.setEntityEdited(list.get(5));
        assertEquals("", bean.backDefaultConfiguration());
        list = bean.getListConf();
        assertEquals(12, list.get(5).getMaximun());
        assertEquals(1, list.get(5).getMinimun());
        assertEquals(8, list.get(2).getMaximun());
    }

    @Test
    public void tablesAreListedAndSaved() throws Exception
    {
        Backend.faces("admin");
        TableConfigurationMB bean = Backend.managed(new TableConfigurationMB());
        // Saving before getList reports the update error. A new request follows, so the next
        // message check sees only the later save's result.
        bean.save();
        assertTrue(messages().get(0).startsWith("Erro ao atualizar configurações!"));
        Backend.faces("admin");
        List<TableConfiguration> tables = bean.getList();
        // Seven tables, the first with code 00. The flags cleared on indexes 2 and 6 persist after
        // save, while index 1 stays allowed.
        assertEquals(7, tables.size());
        assertEquals("00", tables.get(0).getCode());
        tables.get(2).setAllowed(false);
        tables.get(6).setAllowed(false);
        bean.save();
        assertEquals("Configuração realizada com sucesso!", messages().get(0));
        tables = bean.getList();
        assertFalse(tables.get(2).isAllowed());
        assertFalse(tables.get(6).isAllowed());
        assertTrue(tables.get(1).isAllowed());
    }
}
