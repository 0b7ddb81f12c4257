/*
 * Holds a service and its NsdServiceInfo so that registering the service can be handed to a
 * handler or thread as a Runnable, with run() calling registerService on the stored info.
 */
package net.vallenex.timelogger.swiftp;

import android.net.nsd.NsdServiceInfo;

// Runs the NsdService callback for the given service info
final class NsdServiceRunnable implements Runnable {

    private final NsdService service;
    private final NsdServiceInfo serviceInfo;

    private final void callService() {

        this.service.registerService(this.serviceInfo);
    }

    public NsdServiceRunnable(NsdService service, NsdServiceInfo serviceInfo) {

        this.service = service;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public final void run() {

        this.callService();
    }
}
