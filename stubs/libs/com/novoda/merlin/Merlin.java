package com.novoda.merlin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for Merlin (com.novoda.merlin), the connectivity callback helper. bind() reports the
 * current state of ConnectivityManager's active network once, posted to the main thread, then
 * reports each connectivity change until unbind(). Connected calls every Connectable, anything
 * else every Disconnectable, each only if the Builder asked for that kind of callback.
 */
public class Merlin {

    public static class Builder {

        private boolean connectable;
        private boolean disconnectable;

        public Builder withConnectableCallbacks() {
            connectable = true;
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            disconnectable = true;
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context, connectable, disconnectable);
        }
    }

    private final Context context;
    private final boolean connectable;
    private final boolean disconnectable;
    private final List<Connectable> connectables = new ArrayList<>();
    private final List<Disconnectable> disconnectables = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable firstReport = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast sent on registering repeats the state firstReport gives.
            if (!isInitialStickyBroadcast()) {
                report();
            }
        }
    };

    private Merlin(Context context, boolean connectable, boolean disconnectable) {
        this.context = context;
        this.connectable = connectable;
        this.disconnectable = disconnectable;
    }

    public void registerConnectable(Connectable connectable) {
        connectables.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        disconnectables.add(disconnectable);
    }

    public void bind() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        handler.post(firstReport);
    }

    public void unbind() {
        handler.removeCallbacks(firstReport);
        context.unregisterReceiver(receiver);
    }

    private void report() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (connectable) {
                for (Connectable c : connectables) {
                    c.onConnect();
                }
            }
        } else if (disconnectable) {
            for (Disconnectable d : disconnectables) {
                d.onDisconnect();
            }
        }
    }
}
