package com.iplanet.jato.view;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.event.DisplayEvent;

import java.util.LinkedHashMap;

/**
 * Stand-in for the web framework's container view. A child is made once, on its first getChild,
 * through createChild; a child view reaches the request context through its parent.
 */
public class RequestHandlingViewBase implements View {
    private View parent;
    private String name;
    // Registered child names, in order, with the child once it is made.
    private LinkedHashMap children = new LinkedHashMap();

    public RequestHandlingViewBase(View parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected void registerChild(String name, Class type) {
        children.put(name, null);
    }

    /**
     * Returns null for a name this view does not know.
     */
    protected View createChild(String name) {
        return null;
    }

    public String[] getChildNames() {
        return (String[]) children.keySet().toArray(new String[0]);
    }

    public View getChild(String name) {
        View child = (View) children.get(name);
        if (child == null) {
            child = createChild(name);
            children.put(name, child);
        }
        return child;
    }

    public void setDisplayFieldValue(String name, Object value) {
        ((DisplayFieldImpl) getChild(name)).setValue(value);
    }

    public String getDisplayFieldStringValue(String name) {
        Object value = ((DisplayFieldImpl) getChild(name)).getValue();
        return value == null ? null : value.toString();
    }

    public RequestContext getRequestContext() {
        return ((RequestHandlingViewBase) parent).getRequestContext();
    }

    public ViewBeanBase getParentViewBean() {
        return ((RequestHandlingViewBase) parent).getParentViewBean();
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
    }

    /**
     * The display cycle that a page's JSP starts: this view's beginDisplay, then its child views'.
     */
    public void display() throws ModelControlException {
        beginDisplay(new DisplayEvent());
        String[] names = getChildNames();
        for (int i = 0; i < names.length; i++) {
            View child = getChild(names[i]);
            if (child instanceof RequestHandlingViewBase) {
                ((RequestHandlingViewBase) child).display();
            }
        }
    }
}
