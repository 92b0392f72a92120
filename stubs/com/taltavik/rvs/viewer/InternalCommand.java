/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): the command ids the SDK reserves for itself.
 * Ids below 1000 are the SDK's own; apps use 1000 and above (this app: 1002, 1003).
 */
package com.taltavik.rvs.viewer;

public class InternalCommand {
    private static final int FIRST_APP_COMMAND_ID = 1000;

    public static boolean isInternalCommand(int commandId) {
        return commandId >= 0 && commandId < FIRST_APP_COMMAND_ID;
    }
}
