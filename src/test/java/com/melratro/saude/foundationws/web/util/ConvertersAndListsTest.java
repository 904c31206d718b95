/*
 * Checks the shared converters and select lists against WEB-INF/faces-config.xml. Each object is
 * made from the class registered under its name, so a test fails if that mapping breaks as well as
 * if the class does. A fresh FacesContext is made before each test, and lists are compared as
 * "value=label" strings built by labels.
 */
package com.melratro.saude.foundationws.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melratro.common.EnumStStatusProtocolo;
import com.melratro.common.util.converters.TissTypeConverterUtils;
import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.foundationws.web.tissform.solicitation.ResponseSearchLots;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Test;

/** The converters and lists the TISS screens share convert and list as their code says. */
public class ConvertersAndListsTest
{
    private FacesContext faces;

    /**
     * Runs before every test, so each test gets its own context.
     */
    @Before
    public void request()
    {
        faces = Backend.faces("prestador");
    }

    /** A new instance of the class faces-config.xml names for a managed bean or a converter. */
    private static Object fromFacesConfig(String name) throws Exception
    {
        // The union matches a managed bean or a converter with that name, and evaluating it as a
        // string gives the text of the first match. The relative path needs the project root as
        // the working directory.
        String type = XPathFactory.newInstance().newXPath().evaluate(
            "//managed-bean[managed-bean-name='" + name + "']/managed-bean-class | //converter[converter-id='" + name
                + "']/converter-class",
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/faces-config.xml")));
        // trim drops whitespace around the class name in the XML, and the class needs a public
        // no-argument constructor.
        return Class.forName(type.trim()).newInstance();
    }

    private static List<String> labels(List<SelectItem> items)
    {
        List<String> labels = new ArrayList<String>();
        for (SelectItem item : items)
        {
            // String concatenation prints null as "null", so the "=" expected for the blank item
            // means both its value and its label are empty.
            labels.add(item.getValue() + "=" + item.getLabel());
        }
        return labels;
    }

    @Test
    public void moneyIsReadAndShownInBrazilianReais() throws Exception
    {
        Converter money = (Converter) fromFacesConfig("valueInRealConverter");
        UIInput field = new UIInput();
        // Dots group the thousands and a comma is followed by two decimals, and a numeric String
        // is accepted as well as a Double.
        assertEquals("1.234,50", money.getAsString(faces, field, 1234.5));
        assertEquals("56.789,10", money.getAsString(faces, field, "56789.1"));
        assertEquals("0,00", money.getAsString(faces, field, null));
        // Both arguments are Objects here, so the result must be a Double. "1.234,56" drops the
        // dots and reads the comma as the decimal point.
        assertEquals(1234.56, money.getAsObject(faces, field, "1.234,56"));
        assertEquals(12345678.91, money.getAsObject(faces, field, "12.345.678,91"));
        assertEquals(1234.5, money.getAsObject(faces, field, "1234.5"));
        assertEquals(12.0, money.getAsObject(faces, field, "12"));
        // Blank input gives 0.0, not null.
        assertEquals(0.0, money.getAsObject(faces, field, " "));
        try
        {
            money.getAsObject(faces, field, "doze");
            fail();
        }
        catch (ConverterException e)
        {
            assertEquals("Valor inválido", e.getMessage());
        }
    }

    @Test
    public void statusCodesAreNamed() throws Exception
    {
        Converter status = (Converter) fromFacesConfig("statusConverter");
        // Code 4 gives null rather than an exception, and a null component is accepted.
        assertEquals(Arrays.asList("Autorizado", "Em análise", "Negado", null), Arrays.asList(status.getAsString(faces, null, "1"),
            status.getAsString(faces, null, "2"), status.getAsString(faces, null, "3"), status.getAsString(faces, null, "4")));
        // valueOf maps an int code to its description text, and an unknown code throws
        // IllegalArgumentException.
        assertEquals("Protocolo não localizado", EnumStStatusProtocolo.valueOf(7));
        assertEquals("Pagamento efetuado", EnumStStatusProtocolo.valueOf(6));
        try
        {
            EnumStStatusProtocolo.valueOf(9);
            fail();
        }
        catch (IllegalArgumentException e)
        {
            assertEquals("Status do protocolo inexistente: 9", e.getMessage());
        }
    }

    @Test
    public void tablesStatesAndCouncilsAreListed() throws Exception
    {
        ListsForm lists = (ListsForm) fromFacesConfig("listsForm");
        List<String> tables = labels(lists.getTableType());
        // A blank item comes first, then one item per StTable constant.
        assertEquals(StTable.values().length + 1, tables.size());
        assertEquals("=", tables.get(0));
        assertEquals("05=05 - Brasíndice", tables.get(1));
        // The list is not sorted by code, since "05" comes first and "00" last.
        assertEquals("00=00 - Tabela própria", tables.get(tables.size() - 1));
        Converter table = (Converter) fromFacesConfig("tableConverter");
        assertEquals("19 - TUSS - Materiais", table.getAsString(faces, null, "19"));
        // Labels read "code - name", and a code with no table gives null.
        assertNull(table.getAsString(faces, null, "04"));

        List<String> states = labels(lists.getStates());
        // The list holds the blank item plus 27 state abbreviations, each used as both value and
        // label.
        assertEquals(28, states.size());
        assertEquals(Arrays.asList("=", "AC=AC", "AL=AL"), states.subList(0, 3));
        assertEquals("TO=TO", states.get(27));
        assertEquals(Arrays.asList("=", "COREN=COREN", "CRAS=CRAS"), labels(lists.getProfessionalCouncil()).subList(0, 3));
        assertEquals(11, lists.getProfessionalCouncil().size());
    }

    @Test
    public void cbosAutoCompleteKeepsTheCodesThatHoldTheText() throws Exception
    {
        AutoComplete complete = (AutoComplete) fromFacesConfig("autoComplete");
        // The event's new value, its third argument, is the filter text.
        complete.updateList(new ValueChangeEvent(new UIInput(), null, "2231.1"));
        List<String> codes = labels(complete.getCBOSListFiltered());
        // A code is kept when it contains the text, so "2231.1" keeps 2231.10 to 2231.19.
        assertEquals(10, codes.size());
        assertEquals("2231.10=2231.10", codes.get(0));
        assertEquals("2231.19=2231.19", codes.get(9));
        complete.updateList(new ValueChangeEvent(new UIInput(), null, "F3"));
        // "F3" matches inside the code, not only at its start.
        assertEquals(Arrays.asList("2231-F3=2231-F3"), labels(complete.getCBOSListFiltered()));
        complete.updateList(new ValueChangeEvent(new UIInput(), null, "9999"));
        assertEquals(0, complete.getCBOSListFiltered().size());
        // Empty text gives no codes rather than all of them.
        complete.updateList(new ValueChangeEvent(new UIInput(), null, ""));
        assertEquals(0, complete.getCBOSListFiltered().size());
    }

    @Test
    public void datesBecomeTheXmlValuesOfTheMessages()
    {
        // Calendar months start at 0, so month 2 is March and prints as 03.
        GregorianCalendar calendar = new GregorianCalendar(2024, 2, 5, 9, 7, 3);
        // None of these outputs carries a timezone offset.
        assertEquals("2024-03-05", TissTypeConverterUtils.asDate(calendar).toXMLFormat());
        assertEquals("09:07:03", TissTypeConverterUtils.asTime(calendar).toXMLFormat());
        assertEquals("2024-03-05T09:07:03", new TissTypeConverterUtils().getAsFullDate(calendar).toXMLFormat());
        assertEquals("2024-03-05", TissTypeConverterUtils.asDate(calendar.getTime(), true).toXMLFormat());
        // A null Date gives null instead of throwing.
        assertNull(TissTypeConverterUtils.asDate(null, true));
    }

    @Test
    public void lotsAreOrderedByLotNumber()
    {
        List<ResponseSearchLots> lots = new ArrayList<ResponseSearchLots>();
        for (String number : new String[] {"30", "9", "100", null})
        {
            ResponseSearchLots lot = new ResponseSearchLots();
            lot.setLotNumber(number);
            lots.add(lot);
        }
        ComparatorResponseSearchLots comparator = new ComparatorResponseSearchLots();
        // A null lot number compares equal to "30", so the null lot is kept out of the sort below.
        assertEquals(0, comparator.compare(lots.get(3), lots.get(0)));
        // Sorting the subList reorders the first three elements of lots in place.
        Collections.sort(lots.subList(0, 3), comparator);
        // This is numeric order, because as strings "100" would come before "30" and "9".
        assertEquals(Arrays.asList("9", "30", "100"), Arrays.asList(lots.get(0).getLotNumber(), lots.get(1).getLotNumber(),
            lots.get(2).getLotNumber()));
    }
}
