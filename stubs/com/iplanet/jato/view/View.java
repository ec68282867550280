package com.iplanet.jato.view;

/**
 * Stand-in for the web framework's view type: every page, child view and display field is one.
 */
public interface View {
}
