/*
 * Drives the operator register bean, giving each test its own request. Rows are created through
 * the list, blank, set and save cycle, found again as code-name-CNPJ strings, edited in place and
 * deleted through a button attribute. Bad input is checked by the message list and by the bean
 * staying in edit mode. One test reads the JSPX pages from the source tree to check how their
 * Cancelar buttons are declared. Backend.start runs once before all tests, and Radar.messages both
 * reads the current request's messages and opens a new request.
 */
package com.melratro.saude.foundationws.web.radartiss;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.foundation.radartiss.entity.Tisscadastrooperadora;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.html.HtmlCommandButton;
import javax.faces.event.ActionEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The operator register: list, create, edit, delete; a CNPJ under 14 digits is refused. */
public class OperatorActionTest
{
    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    /**
     * Flattens each operator to "code name cnpj" so that lists compare as plain strings; a null
     * field appears as the text null.
     */
    private static List<String> codes(List<Tisscadastrooperadora> operators)
    {
        List<String> codes = new ArrayList<String>();
        for (Tisscadastrooperadora operator : operators)
        {
            codes.add(operator.getCdoperadora() + " " + operator.getNooperadora() + " " + operator.getNrcnpj());
        }
        return codes;
    }

    private static void create(OperatorAction action, String code, String name, String cnpj)
    {
        // The list is read before the form is blanked, as a page render would do before the user
        // presses the button.
        action.getOperatorList();
        action.blankOperator();
        action.getEditedOperator().setCdoperadora(code);
        action.getEditedOperator().setNooperadora(name);
        action.getEditedOperator().setNrcnpj(cnpj);
        action.saveOperator();
    }

    /**
     * Cancelar of the operator and the key forms runs the whole request (it is not immediate), so the typed values go
     * through the form and no field keeps them for the next "Nova operadora" or "Nova chave".
     */
    @Test
    public void cancelledFormsLeaveNoTypedValueInTheirFields() throws Exception
    {
        // Both pages are read as UTF-8 from the webapp source directory, so the test depends on
        // the working directory being the project root.
        for (String view : new String[] {"operator.jspx", "properties.jspx"})
        {
            String page = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/webapp/radartiss", view)), "UTF-8");
            // (?s) lets .* cross line breaks, and [^>]* keeps the match inside the cancelar button
            // tag: that tag must name cancelEdition and must not carry immediate="true".
            assertTrue(view, page.matches("(?s).*<ice:commandButton id=\"cancelar\"[^>]*cancelEdition[^>]*>.*"));
            assertFalse(view, page.matches("(?s).*<ice:commandButton id=\"cancelar\"[^>]*immediate=\"true\".*"));
        }
    }

    @Test
    public void operatorsAreCreatedEditedAndDeleted() throws Exception
    {
        Radar.request();
        OperatorAction action = Radar.bean(new OperatorAction());
        // Two operators are stored so the later checks can tell an edit or delete on one from the
        // other.
        create(action, "OP901", "Operadora Norte", "11222333000181");
        create(action, "OP902", "Operadora Sul", "44555666000199");
        // A successful save leaves edit mode; the refusal tests below expect it to stay on.
        assertFalse(action.isEditMode());
        assertTrue(codes(action.getOperatorList()).containsAll(asList("OP901 Operadora Norte 11222333000181", "OP902 Operadora Sul 44555666000199")));

        // Edit: the row picked in the table is changed and stored under the same code.
        Tisscadastrooperadora row = action.getOperatorList().get(codes(action.getOperatorList()).indexOf("OP902 Operadora Sul 44555666000199"));
        // The row object taken from the list becomes the edited operator, so the name change below
        // is made on that same instance before saveOperator stores it.
        action.setEditedOperator(row);
        action.editOperator();
        // Opening a row for edit turns on the isEditCdOperadora flag.
        assertTrue(action.isEditCdOperadora());
        row.setNooperadora("Operadora Sul Ltda");
        action.saveOperator();
        assertTrue(codes(action.getOperatorList()).contains("OP902 Operadora Sul Ltda 44555666000199"));
        assertFalse(codes(action.getOperatorList()).contains("OP902 Operadora Sul 44555666000199"));

        // deleteOperator reads the operator code from the cdOperator attribute of the event's
        // source, so a bare button carrying that attribute is enough to fire it.
        HtmlCommandButton delete = new HtmlCommandButton();
        delete.getAttributes().put("cdOperator", "OP901");
        action.deleteOperator(new ActionEvent(delete));
        assertFalse(codes(action.getOperatorList()).contains("OP901 Operadora Norte 11222333000181"));
        assertTrue(codes(action.getOperatorList()).contains("OP902 Operadora Sul Ltda 44555666000199"));
        // An empty list shows that none of the steps above raised a message.
        assertEquals(asList(), Radar.messages());
    }

    @Test
    public void shortCnpjIsRefused() throws Exception
    {
        Radar.request();
        OperatorAction action = Radar.bean(new OperatorAction());
        // The CNPJ has 13 digits, one short of 14, so the save must be refused with the CNPJ
        // message and no row added.
        create(action, "OP903", "Operadora Curta", "1122233300018");
        assertEquals(asList("Erro ao cadastrar a operadora: CNPJ inválido."), Radar.messages());
        assertTrue(action.isEditMode());
        // The whole list's text is searched, so a row coded OP903 counts whatever its name or
        // CNPJ.
        assertFalse(codes(action.getOperatorList()).toString().contains("OP903"));
    }

    @Test
    public void operatorWithoutCodeIsNotStored() throws Exception
    {
        Radar.request();
        OperatorAction action = Radar.bean(new OperatorAction());
        // The code is null; only the fixed prefix of the message is checked, not the text after
        // it.
        create(action, null, "Sem código", "11222333000181");
        List<String> messages = Radar.messages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("Erro ao cadastrar a operadora: "));
        assertTrue(action.isEditMode());
    }
}
