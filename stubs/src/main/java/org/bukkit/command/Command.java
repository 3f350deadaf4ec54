// Stand-in for the server API, not part of the plug-in.
package org.bukkit.command;

public class Command {
}
