package com.iplanet.jato.view.event;

/**
 * Stand-in for the web framework's event that asks a view whether to show one of its parts.
 */
public class ChildDisplayEvent {
}
