package net.vallenex.timelogger.swiftp;

import android.net.nsd.NsdServiceInfo;

// Runs the NsdService callback for the given service info
final class NsdServiceRunnable implements Runnable {

    private final Object service;
    private final Object serviceInfo;

    /**
     * Both casts fail at run time unless the constructor got an NsdService and an NsdServiceInfo.
     */
    private final void callService() {

        ((NsdService) this.service)._lambda$_net_vallenex_timelogger_swiftp_NsdService_lambda$1((NsdServiceInfo) this.serviceInfo);
    }

    public NsdServiceRunnable(Object service, Object serviceInfo) {

        this.service = service;
        this.serviceInfo = serviceInfo;
    }

    @Override
    public final void run() {

        this.callService();
    }
}
