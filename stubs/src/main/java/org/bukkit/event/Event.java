// Stand-in for the Paper/Bukkit server API (org.bukkit.event.Event).
package org.bukkit.event;

/**
 * No handler list here, unlike Bukkit events.
 */
public abstract class Event {
}
