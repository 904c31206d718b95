/*
 * Fills every non-static @EJB field of a JSF managed bean, in its class and each superclass up to
 * Object, with the service ServiceLocator returns for the annotation's mappedName, or its name
 * when mappedName is empty. Only after all such fields are set does the inherited web-container
 * injection run.
 */
package com.melratro.saude.foundationws.web.container;

import com.sun.faces.spi.InjectionProviderException;
import com.sun.faces.vendor.WebContainerInjectionProvider;
import com.totvs.saude.mbean.util.ServiceLocator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.ejb.EJB;

/**
 * Fills the @EJB fields of the JSF managed beans with the backend services bound at start (mappedName,
 * else name); @PostConstruct then runs as in the web container.
 */
public class EjbInjectionProvider extends WebContainerInjectionProvider
{
    public void inject(Object managedBean) throws InjectionProviderException
    {
        // Walking up the hierarchy also fills private @EJB fields that superclasses declare.
        for (Class<?> type = managedBean.getClass(); type != null && type != Object.class; type = type.getSuperclass())
        {
            for (Field field : type.getDeclaredFields())
            {
                EJB ejb = field.getAnnotation(EJB.class);
                // Static fields are skipped, so a class-level @EJB field is never set here.
                if (ejb == null || Modifier.isStatic(field.getModifiers()))
                {
                    continue;
                }
                // For example, @EJB(name = "a", mappedName = "b") looks up "b", and @EJB(name =
                // "a") looks up "a".
                String name = ejb.mappedName().length() > 0 ? ejb.mappedName() : ejb.name();
                try
                {
                    field.setAccessible(true);
                    field.set(managedBean, ServiceLocator.getInstance().getService(name));
                }
                catch (Exception e)
                {
                    // The first failure stops injection, so the bean's later fields stay unset.
                    throw new InjectionProviderException("@EJB " + name + " em " + type.getName(), e);
                }
            }
        }
        super.inject(managedBean);
    }
}
