package com.iplanet.jato.view;

/**
 * Stand-in for the web framework's display field. Its value is the one set, else the submitted
 * request parameter of its name, else its initial value; toString is what the page shows of it.
 */
public class DisplayFieldImpl implements View {
    private RequestHandlingViewBase parent;
    private String name;
    private Object initialValue;
    private Object value = null;
    private boolean valueSet = false;

    public DisplayFieldImpl(View parent, String name, Object initialValue) {
        this.parent = (RequestHandlingViewBase) parent;
        this.name = name;
        this.initialValue = initialValue;
    }

    public Object getValue() {
        if (valueSet) {
            return value;
        }
        String submitted = parent.getRequestContext().getRequest().getParameter(name);
        return submitted != null ? submitted : initialValue;
    }

    public void setValue(Object value) {
        this.value = value;
        valueSet = true;
    }

    public String toString() {
        Object shown = getValue();
        return shown == null ? "" : shown.toString();
    }
}
