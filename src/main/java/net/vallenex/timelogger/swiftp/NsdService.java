/*
 * Advertises the FTP server on the local network through Android's NsdManager. start builds the
 * service info from the given name, the FTP type and the current FsSettings port, then hands it to
 * an NsdServiceRunnable on a new thread. registerService issues the DNS-SD registration with the
 * shared listener and marks it. stop unregisters only when that mark is set.
 */
package net.vallenex.timelogger.swiftp;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

/**
 * Announces the running FTP server on the local network (DNS-SD type "_ftp._tcp.").
 */
public class NsdService {

    private NsdManager mNsdManager = null;
    /**
     * Set as soon as registerService is called, not when onServiceRegistered reports success.
     */
    private boolean    mRegistered = false;

    /**
     * One listener serves both registering and unregistering, since NsdManager unregisters a
     * service by its listener.
     */
    private NsdManager.RegistrationListener mRegistrationListener = new NsdManager.RegistrationListener() {
        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            Log.d("TIMELOGGER", "NSD registered: " + serviceInfo.getServiceName());
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            Log.e("TIMELOGGER", "NSD registration failed: " + errorCode);
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            Log.d("TIMELOGGER", "NSD unregistered");
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            Log.e("TIMELOGGER", "NSD unregistration failed: " + errorCode);
        }
    };

    public NsdService(Context context) {
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * Registration runs on its own thread through NsdServiceRunnable.
     */
    public void start(String serviceName) {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setServiceType("_ftp._tcp.");
        // Uses the same getter as FsService's listener, so the advertised port matches the
        // server's while the setting is unchanged.
        serviceInfo.setPort(FsSettings.getPortNumber());

        new Thread(new NsdServiceRunnable(this, serviceInfo)).start();
    }

    public void registerService(NsdServiceInfo serviceInfo) {
        mNsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, mRegistrationListener);
        mRegistered = true;
    }

    public void stop() {
        if (mRegistered) {
            mNsdManager.unregisterService(mRegistrationListener);
            // Reset so a second stop does not unregister again.
            mRegistered = false;
        }
    }
}
