package com.iplanet.am.console.components.view.html;

import com.iplanet.jato.view.DisplayFieldImpl;
import com.iplanet.jato.view.View;

/**
 * Stand-in for the admin console's message box: shows its message only while enabled.
 */
public class MessageBox extends DisplayFieldImpl {
    private int type = 0;
    private String message = null;
    private boolean enabled = false;

    public MessageBox(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String toString() {
        return enabled ? message : "";
    }
}
