// Stand-in for the Paper/Bukkit server API (org.bukkit.configuration.InvalidConfigurationException):
// what loading a configuration throws when its text is no valid configuration.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
