package com.iplanet.am.console.components.view.html;

import com.iplanet.jato.view.DisplayFieldImpl;
import com.iplanet.jato.view.View;

/**
 * Stand-in for the admin console's button: a display field whose value is its label.
 */
public class IPlanetButton extends DisplayFieldImpl {
    public IPlanetButton(View parent, String name, Object value) {
        super(parent, name, value);
    }
}
