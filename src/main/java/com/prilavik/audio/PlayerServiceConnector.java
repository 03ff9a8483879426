/*
 * Commands that arrive before the binding completes wait in pending and run in arrival order once
 * the service connects. Later commands run at once against the cached Output. The bound flag stops
 * repeated commands from binding twice.
 */
package com.prilavik.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * The application's OutputAccess: binds PlayerService on the first command and runs each command
 * with it once bound. releasePlayer unbinds, which ends the service and releases its player.
 */
public class PlayerServiceConnector implements OutputAccess, ServiceConnection {

    private final Context context;
    private final ArrayList<OutputCommand> pending = new ArrayList<OutputCommand>();
    private Output output;
    private boolean bound = false;

    public PlayerServiceConnector(Context context) {
        this.context = context;
    }

    @Override
    public void connectPlayer(OutputCommand cmd) {
        if (output != null) {
            cmd.connected(output);
            return;
        }
        pending.add(cmd);
        if (!bound) {
            // When bindService returns false, bound stays false, so the next command tries to bind
            // again.
            bound = context.bindService(new Intent(context, PlayerService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void releasePlayer() {
        pending.clear();
        output = null;
        if (bound) {
            bound = false;
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Output connected = ((PlayerService.PlayerServiceBinder) service).getPlayerService();
        output = connected;
        // pending is copied and cleared first, so a command that calls releasePlayer does not
        // change the list being iterated.
        ArrayList<OutputCommand> commands = new ArrayList<OutputCommand>(pending);
        pending.clear();
        for (OutputCommand cmd : commands) {
            cmd.connected(connected);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // bound stays true here, so later commands queue until the service reconnects.
        output = null;
    }
}
