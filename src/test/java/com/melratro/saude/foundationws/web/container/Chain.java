package com.melratro.saude.foundationws.web.container;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/** The rest of the request after the filter: it only notes that it ran. */
public class Chain implements FilterChain
{
    public boolean called;

    public void doFilter(ServletRequest request, ServletResponse response)
    {
        called = true;
    }
}
