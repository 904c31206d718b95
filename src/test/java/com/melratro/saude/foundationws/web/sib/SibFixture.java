/*
 * Shared helpers for the SIB tests, built on Backend. start prepares the output directory once per
 * test class. bean builds a managed bean by filling its @EJB fields and running @PostConstruct,
 * and requestBean additionally places it in the current request map. click, messages, await and
 * files supply action events, read message summaries, poll for background work and list output
 * files. IceFaces is a mock FacesContext that also acts as ICEfaces' ResourceRegistry, recording
 * each registered resource and handing back a numbered URI.
 */
package com.melratro.saude.foundationws.web.sib;

import static org.junit.Assert.fail;

import com.melratro.saude.foundationws.web.container.Backend;
import com.melratro.saude.foundationws.web.container.EjbInjectionProvider;

import com.icesoft.faces.context.Resource;
import com.icesoft.faces.context.ResourceLinker;
import com.icesoft.faces.context.ResourceRegistry;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.faces.application.FacesMessage;
import javax.faces.component.UICommand;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.apache.shale.test.mock.MockExternalContext12;
import org.apache.shale.test.mock.MockFacesContext12;

/** What the SIB tests share: the beans made as faces-config makes them, the messages, the wait for the background jobs. */
final class SibFixture
{
    /**
     * Relative to the working directory, and the tests point sib.generated.dir at it.
     */
    static final File DIR = new File("target/sib-test");

    private SibFixture()
    {
    }

    /** Starts the backend with sib.generated.dir in target, emptied. */
    static void start()
    {
        Backend.start();
        // The property is set before any SIB bean is built, and leftover files are deleted so zips
        // from earlier runs do not appear in the lists the tests count.
        System.setProperty("sib.generated.dir", DIR.getPath());
        DIR.mkdirs();
        for (File file : DIR.listFiles())
        {
            file.delete();
        }
    }

    /** A JSF request as ICEfaces makes it: its FacesContext also registers the download resources. */
    static IceFaces faces()
    {
        Backend.faces("admin");
        // The context wraps its own MockExternalContext12 over Backend's servlet context, an admin
        // request to /x.iface and a fresh response.
        return new IceFaces(new MockExternalContext12(Backend.CONTEXT, Backend.request("/x.iface", "admin"), new Backend.Response())
        {
            /** The request's headers (none here), which a download link reads. */
            public Map getRequestHeaderMap()
            {
                return Collections.emptyMap();
            }
        });
    }

    /** A managed bean: its @EJB fields filled, then its @PostConstruct run. */
    static <T> T bean(T bean) throws Exception
    {
        // Injection runs first, so @PostConstruct already sees the @EJB fields filled.
        EjbInjectionProvider injection = new EjbInjectionProvider();
        injection.inject(bean);
        injection.invokePostConstruct(bean);
        return bean;
    }

    /** A request-scoped bean that another reads from the request map, under its faces-config name. */
    static <T> T requestBean(String name, T bean) throws Exception
    {
        // The bean is only in the request open at this call, so after a later Backend.faces it has
        // to be put again, as the tests' next methods do.
        FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put(name, bean(bean));
        return bean;
    }

    /** A click on a component holding these attributes (name, value, name, value...). */
    static ActionEvent click(Object... attributes)
    {
        UICommand command = new UICommand();
        // Attributes come in name-value pairs, so click("fileName", "a.zip") sets fileName to
        // a.zip on the command.
        for (int i = 0; i < attributes.length; i += 2)
        {
            command.getAttributes().put((String) attributes[i], attributes[i + 1]);
        }
        return new ActionEvent(command);
    }

    /** The summaries of the messages of the current request. */
    static List<String> messages()
    {
        List<String> messages = new ArrayList<String>();
        for (Iterator<FacesMessage> i = FacesContext.getCurrentInstance().getMessages(); i.hasNext();)
        {
            messages.add(i.next().getSummary());
        }
        return messages;
    }

    static void await(String what, Callable<Boolean> done) throws Exception
    {
        // Polls done every 100 ms for up to 20 seconds and returns on the first true. On timeout
        // it fails the test naming what it waited for, and an exception from done propagates at
        // once.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            if (done.call())
            {
                return;
            }
        }
        fail("Esperando " + what);
    }

    /** The zips in sib.generated.dir whose names end with suffix. */
    static File[] files(final String suffix)
    {
        // Only the name suffix is checked, so ".zip" matches both normal and _ERRO zips.
        return DIR.listFiles((dir, name) -> name.endsWith(suffix));
    }

    /**
     * All registration overloads funnel into registerResource(Resource), ignoring their type, name
     * and handler arguments, so every resource lands in one list.
     */
    static final class IceFaces extends MockFacesContext12 implements ResourceRegistry
    {
        /**
         * Resources in registration order.
         */
        final List<Resource> registered = new ArrayList<Resource>();

        IceFaces(ExternalContext external)
        {
            super(external);
        }

        public URI registerResource(Resource resource)
        {
            registered.add(resource);
            // The URI number is the list size after adding, so the first resource gets
            // /HTZFoundationWEB/resource/1 and the second /2.
            return URI.create("/HTZFoundationWEB/resource/" + registered.size());
        }

        public URI registerResource(Resource resource, ResourceLinker.Handler handler)
        {
            return registerResource(resource);
        }

        public URI registerResource(String type, Resource resource)
        {
            return registerResource(resource);
        }

        public URI registerResource(String type, Resource resource, ResourceLinker.Handler handler)
        {
            return registerResource(resource);
        }

        public URI registerNamedResource(String name, Resource resource)
        {
            return registerResource(resource);
        }

        public URI registerNamedResource(String name, Resource resource, ResourceLinker.Handler handler)
        {
            return registerResource(resource);
        }

        public URI registerResourceWithRelativePath(Resource resource)
        {
            return registerResource(resource);
        }

        public URI registerResourceWithRelativePath(Resource resource, ResourceLinker.Handler handler)
        {
            return registerResource(resource);
        }

        public URI loadJavascriptCode(Resource resource)
        {
            return registerResource(resource);
        }

        public URI loadJavascriptCode(Resource resource, ResourceLinker.Handler handler)
        {
            return registerResource(resource);
        }

        public URI loadCSSRules(Resource resource)
        {
            return registerResource(resource);
        }

        public URI loadCSSRules(Resource resource, ResourceLinker.Handler handler)
        {
            return registerResource(resource);
        }
    }
}
