// Stand-in for the Paper/Bukkit server API (org.bukkit.util.Vector): a velocity. The stand-in
// server moves nothing, so it keeps none.
package org.bukkit.util;

/**
 * Drops x, y and z, which Bukkit's Vector stores.
 */
public class Vector {
    public Vector(double x, double y, double z) {
    }
}
