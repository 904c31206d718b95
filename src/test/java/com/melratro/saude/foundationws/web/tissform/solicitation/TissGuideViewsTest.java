package com.melratro.saude.foundationws.web.tissform.solicitation;

import com.melratro.saude.foundationws.web.container.View;

import org.apache.cactus.ServletTestCase;
import org.junit.Test;

/**
 * The SP/SADT and internment request forms as the program renders them when they open: the provider's code field, and
 * no council fields before a council code type is chosen.
 */
public class TissGuideViewsTest extends ServletTestCase
{
    @Test
    public void testSadtOpens() throws Exception
    {
        String page = View.render(request.getOriginalRequest(), response, "/tiss/sadt.iface");
        assertTrue(page, page.contains("id=\"htzform:providerCode\""));
        assertFalse(page, page.contains("htzform:providerProfessionalCouncil"));
    }

    @Test
    public void testInternmentOpens() throws Exception
    {
        String page = View.render(request.getOriginalRequest(), response, "/tiss/internment.iface");
        assertTrue(page, page.contains("id=\"htzform:providerCode\""));
        assertFalse(page, page.contains("htzform:providerProfessionalCouncil"));
        assertFalse(page, page.contains("htzform:providerRequiredProfessionalCouncil"));
    }
}
