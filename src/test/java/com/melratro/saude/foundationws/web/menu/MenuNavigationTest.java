package com.melratro.saude.foundationws.web.menu;

import javax.faces.FactoryFinder;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.LifecycleFactory;

import org.apache.cactus.ServletTestCase;
import org.apache.cactus.WebResponse;
import org.junit.Test;

/**
 * The outcomes of MenuMB.mainIndex as the started program navigates them (faces-config.xml and the ICEfaces view
 * handler): each redirects to an address that the program's faces servlet serves.
 */
public class MenuNavigationTest extends ServletTestCase
{
    /** Where the response redirected to, without host and session. */
    private static String location(WebResponse response)
    {
        return response.getConnection().getHeaderField("Location").replaceFirst("^http://[^/]*", "").replaceFirst(";jsessionid=.*", "");
    }

    private void navigate(String outcome)
    {
        FacesContext faces = ((FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY)).getFacesContext(
            config.getServletContext(), request, response,
            ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY)).getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE));
        faces.setViewRoot(faces.getApplication().getViewHandler().createView(faces, "/tiss/basicAuthorization.jspx"));
        faces.getApplication().getNavigationHandler().handleNavigation(faces, "#{menuMB.mainIndex}", outcome);
        faces.release();
    }

    @Test
    public void testMainIndex()
    {
        navigate("mainIndex");
    }

    public void endMainIndex(WebResponse response)
    {
        assertEquals("/HTZFoundationWEB/start/index.iface", location(response));
    }

    @Test
    public void testProfile()
    {
        navigate("profile");
    }

    public void endProfile(WebResponse response)
    {
        assertEquals("/HTZFoundationWEB/profile/profileLocked.iface", location(response));
    }
}
