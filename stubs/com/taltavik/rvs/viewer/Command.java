/*
 * Stand-in for the closed terminal viewer SDK (com.taltavik.rvs): the command channel to
 * streamers (Viewer.getCommand()). Custom commands reach a streamer only while it is online; every
 * command sent is recorded, in order.
 */
package com.taltavik.rvs.viewer;

import java.util.ArrayList;
import java.util.List;

public class Command {

    /** One custom command as the streamer received it. */
    public static class SentCommand {
        public final long cid;
        public final int commandId;
        public final String payload;

        SentCommand(long cid, int commandId, String payload) {
            this.cid = cid;
            this.commandId = commandId;
            this.payload = payload;
        }
    }

    private final Viewer viewer;
    private final List<SentCommand> sentCommands = new ArrayList<>();

    Command(Viewer viewer) {
        this.viewer = viewer;
    }

    public boolean sendCustomCommand(long cid, int commandId, String payload) {
        if (!viewer.isStreamerOnline(cid)) {
            return false;
        }
        sentCommands.add(new SentCommand(cid, commandId, payload));
        viewer.log("sendCustomCommand", "cid = " + cid + ", id = " + commandId + ", payload = " + payload);
        return true;
    }

    public List<SentCommand> getSentCommands() {
        return new ArrayList<>(sentCommands);
    }
}
