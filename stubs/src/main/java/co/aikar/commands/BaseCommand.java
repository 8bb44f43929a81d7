// Stand-in for the ACF command library (co.aikar.commands.BaseCommand): a class of command methods.
package co.aikar.commands;

/**
 * Empty here, unlike ACF's BaseCommand, which has methods of its own.
 */
public class BaseCommand {
}
