package com.iplanet.jato.view.html;

import com.iplanet.jato.view.DisplayFieldImpl;
import com.iplanet.jato.view.View;

/**
 * Stand-in for the web framework's drop-down list: its value and its options.
 */
public class ComboBox extends DisplayFieldImpl {
    private OptionList options = null;

    public ComboBox(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void setOptions(OptionList options) {
        this.options = options;
    }

    public String toString() {
        return super.toString() + " " + options;
    }
}
