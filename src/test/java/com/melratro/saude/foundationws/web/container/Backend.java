package com.melratro.saude.foundationws.web.container;

import com.melratro.common.util.properties.InitVariables;
import com.melratro.foundationws.usermanager.entity.Role;
import com.melratro.foundationws.usermanager.service.UserManager;
import com.totvs.saude.mbean.util.ServiceLocator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;

import org.apache.shale.test.mock.MockExternalContext12;
import org.apache.shale.test.mock.MockFacesContext12;
import org.apache.shale.test.mock.MockHttpServletRequest;
import org.apache.shale.test.mock.MockHttpServletResponse;
import org.apache.shale.test.mock.MockHttpSession;
import org.apache.shale.test.mock.MockPrincipal;
import org.apache.shale.test.mock.MockServletContext;

/** Starts the program's backend once, as web.xml does (BackendBoot, then InitVariables), over an in-memory database. */
public final class Backend
{
    public static final MockServletContext CONTEXT = new MockServletContext()
    {
        /** A path without its leading "/" is taken as under the root, as the web container takes it. */
        public String getRealPath(String path)
        {
            return super.getRealPath(path.startsWith("/") ? path : "/" + path);
        }
    };

    private static boolean started;

    private Backend()
    {
    }

    public static synchronized void start()
    {
        if (started)
        {
            return;
        }
        CONTEXT.addInitParameter(BackendBoot.DB_URL, "jdbc:h2:mem:htztest;DB_CLOSE_DELAY=-1");
        ServletContextEvent event = new ServletContextEvent(CONTEXT);
        new BackendBoot().contextInitialized(event);
        new InitVariables().contextInitialized(event);
        started = true;
    }

    /** Runs one SQL statement on the test database, with its values as parameters. */
    public static void sql(String statement, Object... values) throws java.sql.SQLException
    {
        java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:h2:mem:htztest", "sa", "");
        try
        {
            prepare(connection, statement, values).execute();
        }
        finally
        {
            connection.close();
        }
    }

    /** The number a counting query answers on the test database, with its values as parameters. */
    public static long count(String query, Object... values) throws java.sql.SQLException
    {
        java.sql.Connection connection = java.sql.DriverManager.getConnection("jdbc:h2:mem:htztest", "sa", "");
        try
        {
            java.sql.ResultSet result = prepare(connection, query, values).executeQuery();
            result.next();
            return result.getLong(1);
        }
        finally
        {
            connection.close();
        }
    }

    private static java.sql.PreparedStatement prepare(java.sql.Connection connection, String statement, Object... values)
        throws java.sql.SQLException
    {
        java.sql.PreparedStatement prepared = connection.prepareStatement(statement);
        for (int i = 0; i < values.length; i++)
        {
            prepared.setObject(i + 1, values[i]);
        }
        return prepared;
    }

    /** A request to path, logged in as user when user is not null. */
    public static MockHttpServletRequest request(String path, String user)
    {
        MockHttpServletRequest request = new MockHttpServletRequest("/HTZFoundationWEB", path, null, null, new Session())
        {
            /** The roles the container login gives the user: those stored for it. */
            public boolean isUserInRole(String role)
            {
                try
                {
                    for (Role stored : ((UserManager) ServiceLocator.getInstance().getService("ejb3/UserManagerEJB")).findSystemUserByName(getUserPrincipal().getName()).getRoles())
                    {
                        if (stored.getName().equals(role))
                        {
                            return true;
                        }
                    }
                    return false;
                }
                catch (NamingException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        };
        if (user != null)
        {
            request.setUserPrincipal(new MockPrincipal(user));
        }
        return request;
    }

    private static Object caller;

    /**
     * A JSF request of user, as the faces servlet sets it up for a managed bean's action; the backend sees user as
     * its caller, as CallerIdentityFilter makes it.
     */
    public static FacesContext faces(String user)
    {
        start();
        FactoryFinder.setFactory(FactoryFinder.APPLICATION_FACTORY, "org.apache.shale.test.mock.MockApplicationFactory");
        FactoryFinder.setFactory(FactoryFinder.RENDER_KIT_FACTORY, "org.apache.shale.test.mock.MockRenderKitFactory");
        CallerIdentityFilter.exit(caller);
        caller = user == null ? null : CallerIdentityFilter.enter(new MockPrincipal(user));
        final Response recorder = new Response();
        return new MockFacesContext12(new MockExternalContext12(CONTEXT, request("/x.iface", user), recorder)
        {
            public void redirect(String url)
            {
                recorder.sendRedirect(url);
            }
        });
    }

    /** The first match of regex in the view (a path under src/main/webapp), or null; the current request gets its EL. */
    private static java.util.regex.Matcher find(String view, String regex) throws java.io.IOException
    {
        String page = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/webapp", view)), "UTF-8");
        java.util.regex.Matcher found = java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.DOTALL).matcher(page);
        ((MockFacesContext12) FacesContext.getCurrentInstance()).setApplication(
            ((javax.faces.application.ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY)).getApplication());
        return found.find() ? found : null;
    }

    private static Object evaluate(String expression)
    {
        FacesContext faces = FacesContext.getCurrentInstance();
        return faces.getApplication().getExpressionFactory().createValueExpression(faces.getELContext(), expression, Object.class)
            .getValue(faces.getELContext());
    }

    /** Writes value into the model through the value binding of the component id of view, as a submit of the form does. */
    public static void submit(String view, String id, Object value) throws java.io.IOException
    {
        String expression = find(view, "<[^>]*\\bid=\"" + id + "\"[^>]*?\\bvalue=\"([^\"]+)\"").group(1);
        FacesContext faces = FacesContext.getCurrentInstance();
        faces.getApplication().getExpressionFactory().createValueExpression(faces.getELContext(), expression, Object.class)
            .setValue(faces.getELContext(), value);
    }

    /**
     * Chooses in turn each entry that the select id of view offers (its own items, then those of its f:selectItems),
     * submitted as the ICEfaces menu renderer converts it, and hands each to the select's valueChangeListener.
     */
    public static void chooseEach(String view, String id) throws Exception
    {
        java.util.regex.Matcher select = find(view, "<ice:selectOneMenu[^>]*\\bid=\"" + id + "\"[^>]*valueChangeListener=\"([^\"]+)\"[^>]*>(.*?)</ice:selectOneMenu>");
        java.util.List<String> entries = new java.util.ArrayList<String>();
        for (java.util.regex.Matcher item = java.util.regex.Pattern.compile("itemValue=\"([^\"]*)\"").matcher(select.group(2)); item.find();)
        {
            entries.add(item.group(1));
        }
        for (java.util.regex.Matcher items = java.util.regex.Pattern.compile("selectItems value=\"([^\"]+)\"").matcher(select.group(2)); items.find();)
        {
            Object offered = evaluate(items.group(1));
            for (Object item : offered instanceof Object[] ? java.util.Arrays.asList((Object[]) offered) : (java.util.List<?>) offered)
            {
                entries.add(String.valueOf(((javax.faces.model.SelectItem) item).getValue()));
            }
        }
        FacesContext faces = FacesContext.getCurrentInstance();
        javax.faces.component.UIInput menu = new com.icesoft.faces.component.ext.HtmlSelectOneMenu();
        for (String entry : entries)
        {
            faces.getApplication().getExpressionFactory().createMethodExpression(faces.getELContext(), select.group(1), null,
                new Class<?>[] {javax.faces.event.ValueChangeEvent.class}).invoke(faces.getELContext(), new Object[] {new javax.faces.event.ValueChangeEvent(
                menu, null, new com.icesoft.faces.renderkit.dom_html_basic.MenuRenderer().getConvertedValue(faces, menu, entry))});
        }
    }

    /** Where the current JSF request was redirected, or null. */
    public static String redirect()
    {
        return ((Response) FacesContext.getCurrentInstance().getExternalContext().getResponse()).redirect;
    }

    /** The managed bean as the faces servlet gives it: @EJB fields filled, then @PostConstruct run. */
    public static <T> T managed(T bean) throws Exception
    {
        EjbInjectionProvider provider = new EjbInjectionProvider();
        provider.inject(bean);
        provider.invokePostConstruct(bean);
        return bean;
    }

    /** A session that can time out and be invalidated. */
    public static class Session extends MockHttpSession
    {
        public int maxInactiveInterval = -1;

        public boolean invalidated;

        private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

        public void setMaxInactiveInterval(int interval)
        {
            maxInactiveInterval = interval;
        }

        public void invalidate()
        {
            invalidated = true;
        }

        public String getId()
        {
            return "session-" + System.identityHashCode(this);
        }

        public Object getAttribute(String name)
        {
            return attributes.get(name);
        }

        public void setAttribute(String name, Object value)
        {
            attributes.put(name, value);
        }
    }

    /** A response that keeps where it was redirected. */
    public static class Response extends MockHttpServletResponse
    {
        public String redirect;

        public void sendRedirect(String location)
        {
            redirect = location;
        }
    }
}
