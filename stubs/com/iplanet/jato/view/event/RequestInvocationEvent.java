package com.iplanet.jato.view.event;

import com.iplanet.jato.RequestContext;

/**
 * Stand-in for the web framework's event handed to a button's request handler.
 */
public class RequestInvocationEvent {
    private RequestContext requestContext;

    public RequestInvocationEvent(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }
}
