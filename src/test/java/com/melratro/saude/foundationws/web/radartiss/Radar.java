package com.melratro.saude.foundationws.web.radartiss;

import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.foundationws.web.container.EjbInjectionProvider;
import com.totvs.saude.mbean.util.ServiceLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/** The Radar TISS screens' beans made as faces-config makes them, and the messages a request shows. */
final class Radar
{
    private Radar()
    {
    }

    /** A new request of admin's; the beans' actions run in it. */
    static FacesContext request()
    {
        return Backend.faces("admin");
    }

    /** The bean with its services injected and its @PostConstruct run. */
    static <T> T bean(T bean) throws Exception
    {
        EjbInjectionProvider provider = new EjbInjectionProvider();
        provider.inject(bean);
        provider.invokePostConstruct(bean);
        return bean;
    }

    /** The backend service the web tier knows by that name. */
    @SuppressWarnings("unchecked")
    static <T> T service(String name) throws Exception
    {
        return (T) ServiceLocator.getInstance().getService(name);
    }

    /** The first day of that month. */
    static Date month(int year, int month)
    {
        return new GregorianCalendar(year, month - 1, 1).getTime();
    }

    /** Stores an operator (or changes the stored one of that code). */
    static void operator(String code, String name) throws Exception
    {
        Backend.sql("MERGE INTO TISSCADASTROOPERADORA (CDOPERADORA, NOOPERADORA, NRCNPJ) KEY (CDOPERADORA) VALUES (?, ?, ?)", code, name,
            "11222333000181");
    }

    /** The messages of the current request, then a new request. */
    static List<String> messages()
    {
        List<String> texts = new ArrayList<String>();
        for (Iterator<?> i = FacesContext.getCurrentInstance().getMessages(); i.hasNext();)
        {
            texts.add(((FacesMessage) i.next()).getSummary());
        }
        request();
        return texts;
    }
}
