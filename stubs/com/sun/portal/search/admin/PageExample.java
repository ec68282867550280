package com.sun.portal.search.admin;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.view.RequestHandlingViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;

import java.lang.reflect.Method;
import java.net.URLDecoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/**
 * Stand-in for the web framework's host, the pages' example: it starts the web application on a
 * server root, then handles the given requests of one browser session as the framework would and
 * prints what each page shows.
 * Usage: PageExample SERVER_ROOT "PAGE?name=value&amp;..." ...   (PAGE: Autoclassify,
 * AutoclassifySchedule or NTE)
 */
public class PageExample {

    public static void main(String[] args) throws Exception {
        CSConfig.init(args[0]);
        MockServletContext servletContext = new MockServletContext();
        MockHttpSession session = new MockHttpSession(servletContext);
        for (int i = 1; i < args.length; i++) {
            System.out.println("> " + args[i]);
            System.out.println(handle(servletContext, session, args[i]));
        }
    }

    /**
     * Makes the page's view bean for the request, calls the handler of the submitted button, or
     * else shows the page, and returns the redirect or what the page shows.
     */
    public static String handle(ServletContext servletContext, HttpSession session, String url)
        throws Exception {
        int q = url.indexOf('?');
        String page = q < 0 ? url : url.substring(0, q);
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", page);
        request.setSession(session);
        String[] pairs = q < 0 ? new String[0] : url.substring(q + 1).split("&");
        for (int i = 0; i < pairs.length; i++) {
            String[] nv = pairs[i].split("=", 2);
            request.addParameter(URLDecoder.decode(nv[0], "UTF-8"),
                nv.length > 1 ? URLDecoder.decode(nv[1], "UTF-8") : "");
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        RequestContext context = new RequestContext(request, response, servletContext);
        CSViewBeanBase bean = (CSViewBeanBase) Class.forName(PageExample.class.getPackage().getName()
            + "." + page + "ViewBean").getDeclaredConstructor().newInstance();
        bean.setRequestContext(context);
        if (!invokeHandler(bean, context)) {
            bean.forwardTo(context);
        }
        if (response.getRedirectedUrl() != null) {
            return "redirect: " + response.getRedirectedUrl();
        }
        StringBuffer shown = new StringBuffer(page + " (" + bean.getDefaultDisplayURL() + ")\n");
        if (bean.infoMessage != null) {
            shown.append("message: " + bean.infoMessage + "\n");
        }
        show(bean, "  ", shown);
        return shown.toString();
    }

    // Calls handle<Button>Request of the view, or of a child view, that has the submitted button.
    private static boolean invokeHandler(RequestHandlingViewBase view, RequestContext context)
        throws Exception {
        String[] names = view.getChildNames();
        for (int i = 0; i < names.length; i++) {
            View child = view.getChild(names[i]);
            if (context.getRequest().getParameter(names[i]) != null) {
                try {
                    Method handler = view.getClass().getMethod("handle" + names[i] + "Request",
                        RequestInvocationEvent.class);
                    handler.invoke(view, new RequestInvocationEvent(context));
                    return true;
                } catch (NoSuchMethodException e) {
                }
            }
            if (child instanceof RequestHandlingViewBase
                && invokeHandler((RequestHandlingViewBase) child, context)) {
                return true;
            }
        }
        return false;
    }

    // The view's display fields and child views, and the answers of its begin...Display methods,
    // which decide the parts of the page that its JSP shows.
    private static void show(RequestHandlingViewBase view, String indent, StringBuffer shown)
        throws Exception {
        Method[] methods = view.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            String name = methods[i].getName();
            if (name.startsWith("begin") && name.endsWith("Display")
                && methods[i].getParameterTypes().length == 1
                && methods[i].getParameterTypes()[0] == ChildDisplayEvent.class) {
                shown.append(indent + name + ": "
                    + methods[i].invoke(view, new ChildDisplayEvent()) + "\n");
            }
        }
        String[] names = view.getChildNames();
        for (int i = 0; i < names.length; i++) {
            View child = view.getChild(names[i]);
            if (child instanceof RequestHandlingViewBase) {
                shown.append(indent + names[i] + ":\n");
                show((RequestHandlingViewBase) child, indent + "  ", shown);
            } else {
                shown.append(indent + names[i] + ": " + child + "\n");
            }
        }
    }
}
