package com.iplanet.jato.view.html;

import com.iplanet.jato.view.DisplayFieldImpl;
import com.iplanet.jato.view.View;

/**
 * Stand-in for the web framework's text field.
 */
public class TextField extends DisplayFieldImpl {
    public TextField(View parent, String name, Object value) {
        super(parent, name, value);
    }
}
