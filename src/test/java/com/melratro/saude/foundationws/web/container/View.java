package com.melratro.saude.foundationws.web.container;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * A view as the started program's own servlet renders it, from inside the program (a Cactus test): included (no filter
 * runs on an include) with the view's address as the request URI, on which the ICEfaces servlet dispatches.
 */
public final class View
{
    private View()
    {
    }

    /** The page that path (e.g. /tiss/sadt.iface) renders to in the session of request. */
    public static String render(final HttpServletRequest request, HttpServletResponse response, final String path) throws Exception
    {
        final ByteArrayOutputStream page = new ByteArrayOutputStream();
        HttpServletRequest asked = new HttpServletRequestWrapper(request)
        {
            public String getRequestURI()
            {
                return getContextPath() + path;
            }
        };
        HttpServletResponse kept = new HttpServletResponseWrapper(response)
        {
            public ServletOutputStream getOutputStream()
            {
                return new ServletOutputStream()
                {
                    public void write(int b)
                    {
                        page.write(b);
                    }
                };
            }
        };
        request.getRequestDispatcher(path).include(asked, kept);
        return page.toString("UTF-8");
    }
}
