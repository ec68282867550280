package com.iplanet.jato.view.event;

/**
 * Stand-in for the web framework's event that starts a view's display.
 */
public class DisplayEvent {
}
