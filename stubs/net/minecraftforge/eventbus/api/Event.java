// Stand-in for Forge's Event, the base of all events.
package net.minecraftforge.eventbus.api;

/**
 * Forge's Event also has cancel and result state; this stub has neither.
 */
public class Event {
}
