package com.iplanet.jato.view;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.model.ModelControlException;

/**
 * Stand-in for the web framework's page (view bean). Page-session attributes are kept in the
 * browser session, so they are there on its next request.
 */
public class ViewBeanBase extends RequestHandlingViewBase {
    private RequestContext requestContext = null;
    private String defaultDisplayURL = null;

    public ViewBeanBase(String name) {
        super(null, name);
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public ViewBeanBase getParentViewBean() {
        return this;
    }

    public void setDefaultDisplayURL(String url) {
        defaultDisplayURL = url;
    }

    public String getDefaultDisplayURL() {
        return defaultDisplayURL;
    }

    public void setPageSessionAttribute(String name, Object value) {
        requestContext.getRequest().getSession(true).setAttribute(name, value);
    }

    public Object getPageSessionAttribute(String name) {
        return requestContext.getRequest().getSession(true).getAttribute(name);
    }

    public void removePageSessionAttribute(String name) {
        requestContext.getRequest().getSession(true).removeAttribute(name);
    }

    /**
     * Shows this page: runs its display cycle for the given request.
     */
    public void forwardTo(RequestContext context) {
        setRequestContext(context);
        try {
            display();
        } catch (ModelControlException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
