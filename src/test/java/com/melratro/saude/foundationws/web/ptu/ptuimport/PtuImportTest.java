/*
 * Imports a semicolon-separated PTU text file through PtuImport.uploadAction and checks what ends
 * up in the exchange tables. upload writes the lines to a temporary file and wraps it in the
 * ICEfaces FileInfo and InputFile. It then opens an admin FacesContext, builds a managed bean,
 * fires the upload and returns the first message summary. transactions looks stored transactions
 * up by sender and id through the ExchangeTransactionManager service. Backend.count reads the
 * message table directly for rows that the lookup does not return.
 */
package com.melratro.saude.foundationws.web.ptu.ptuimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icesoft.faces.component.inputfile.FileInfo;
import com.icesoft.faces.component.inputfile.InputFile;
import com.melratro.saude.foundationws.web.container.Backend;
import com.totvs.foundation.exchange.common.MessageType;
import com.totvs.foundation.exchange.entity.ExchangeTransaction;
import com.totvs.foundation.exchange.service.ExchangeTransactionManager;
import com.totvs.saude.mbean.util.ServiceLocator;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The PTU import: a text file of 00500 and 00505 transactions uploaded through the bean as faces-config joins it. */
public class PtuImportTest
{
    @BeforeClass
    public static void start()
    {
        Backend.start();
    }

    private static String upload(String... lines) throws Exception
    {
        File file = File.createTempFile("ptu", ".txt");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        for (String line : lines)
        {
            writer.write(line + "\n");
        }
        // The writer is closed before the upload so every line is flushed to the file the bean
        // reads.
        writer.close();
        FileInfo info = new FileInfo();
        info.setFile(file);
        InputFile input = new InputFile();
        input.setFileInfo(info);
        Backend.faces("admin");
        Backend.managed(new PtuImport()).uploadAction(new ActionEvent(input));
        Iterator<?> messages = FacesContext.getCurrentInstance().getMessages();
        return ((FacesMessage) messages.next()).getSummary();
    }

    private static List<ExchangeTransaction> transactions(String sender, String transactionId) throws Exception
    {
        return ((ExchangeTransactionManager) ServiceLocator.getInstance().getService("ejb/ExchangeTransactionManager"))
            .findByParentTransactionId(sender, transactionId);
    }

    @Test
    public void requestsResponsesAndTransactionsAreStoredAndTheComplementFindsItsParent() throws Exception
    {
        assertEquals("Processamento concluído com sucesso!", upload("12;34;000500123;00500;true;0", "12;34;500124;00500;false;0",
                                                                   "12;34;000505123;00505;false;000500123", "12;34;505124;00505;false;500124",
                                                                   "12;34;505125;00505", "12;34;600123;00600;false;0"));
        // Sender "12" is expected back as "0012", destination "34" as "0034", and id "000500123"
        // as "500123". A 00500 line becomes an AuthorizationRequest with an 00401
        // AuthorizationResponse.
        ExchangeTransaction request = transactions("0012", "500123").get(0);
        assertEquals(MessageType.AuthorizationRequest, request.getRequestMessage().getMessageType());
        assertEquals("0034", request.getRequestMessage().getDestinationId());
        assertEquals(1, request.getRequestMessage().getCompatibilityVersion());
        assertEquals("00401", request.getResponseMessage().getTransactionCode());
        assertEquals(MessageType.AuthorizationResponse, request.getResponseMessage().getMessageType());
        assertEquals(1, transactions("0012", "500124").size());

        // The 00505 lines become complement requests without a response; the one whose last field
        // is "000500123" gets the 500123 request as its parent.
        for (String complement : new String[] {"505123", "505124"})
        {
            ExchangeTransaction transaction = transactions("0012", complement).get(0);
            assertEquals(MessageType.AuthorizationComplementRequest, transaction.getRequestMessage().getMessageType());
            assertEquals(null, transaction.getResponseMessage());
        }
        assertEquals(request.getId(), transactions("0012", "505123").get(0).getParent().getId());
        // Neither the five-field 00505 line nor the 00600 line may leave a message row.
        assertEquals(0, Backend.count("SELECT COUNT(*) FROM EXCHANGE_MESSAGE WHERE TRANSACTION_ID IN ('505125', '600123')"));
    }

    @Test
    public void aComplementWithoutItsParentIsKeptAloneAndABadNumberEndsTheFile() throws Exception
    {
        assertEquals("Processamento concluído com sucesso!", upload("77;34;705001;00505;false;999"));
        // A complement whose parent 999 does not exist is still stored, but the lookup by sender
        // and id returns nothing for it.
        assertEquals(1, Backend.count("SELECT COUNT(*) FROM EXCHANGE_MESSAGE WHERE SENDER_ID = '0077' AND TRANSACTION_ID = '705001'"));
        assertTrue(transactions("0077", "705001").isEmpty());

        String message = upload("78;34;700501;00500;false;0", "78;34;ABC;00500;false;0", "78;34;700502;00500;false;0");
        // The non-numeric id "ABC" fails with the NumberFormatException text. Processing stops
        // there: the line before it stays stored and the line after it is never read.
        assertEquals("Erro durante o processamento do arquivo! - Erro:For input string: \"ABC\"", message);
        assertEquals(1, transactions("0078", "700501").size());
        assertTrue(transactions("0078", "700502").isEmpty());
    }
}
