/*
 * Runs an Apache FtpServer as an Android service and reports its state by broadcast.
 * onStartCommand returns early if a server is already running. Otherwise it builds one listener on
 * the FsSettings port and an anonymous user whose home is the chroot folder, or the app's root
 * folder when none is set. It then starts the server, announces it through NsdService and
 * broadcasts STARTED; on failure it broadcasts FAILEDTOSTART and stops itself. sServer is static
 * and shared with isRunning, and onDestroy stops the server and its announcement only when one
 * exists.
 */
package net.vallenex.timelogger.swiftp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import net.vallenex.timelogger.GlobalApplication;
import net.vallenex.timelogger.R;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Runs the FTP server (anonymous login) on FsSettings' port, serving the chroot folder, and
 * broadcasts FTPSERVER_STARTED, FTPSERVER_STOPPED or FTPSERVER_FAILEDTOSTART.
 */
public class FsService extends Service {

    /**
     * Static so isRunning can be asked without a service instance; null while stopped and after a
     * failed start.
     */
    private static FtpServer sServer = null;
    private NsdService mNsdService = null;

    public static boolean isRunning() {
        // Also false for a server object that exists but has been stopped.
        return sServer != null && !sServer.isStopped();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (isRunning()) {
            // Repeated start requests leave the running server alone and do not announce it again.
            return START_STICKY;
        }

        // Without a chroot set by FTPServiceActivity the app's root folder is served.
        String chrootDir = FsSettings.getChrootDir();
        if (chrootDir == null) {
            chrootDir = ((GlobalApplication) getApplicationContext()).mRootFolder;
        }

        try {
            FtpServerFactory serverFactory = new FtpServerFactory();

            ListenerFactory listenerFactory = new ListenerFactory();
            // The port is read on each start, so a changed port takes effect only at the next
            // start after a stop.
            listenerFactory.setPort(FsSettings.getPortNumber());
            serverFactory.addListener("default", listenerFactory.createListener());

            BaseUser user = new BaseUser();
            user.setName("anonymous");
            user.setHomeDirectory(chrootDir);
            serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
            serverFactory.getUserManager().save(user);

            NativeFileSystemFactory fileSystemFactory = new NativeFileSystemFactory();
            // Lets the native file system create the home folder when it does not exist yet.
            fileSystemFactory.setCreateHome(true);
            serverFactory.setFileSystem(fileSystemFactory);

            sServer = serverFactory.createServer();
            sServer.start();
        } catch (Exception e) {
            // e.g. the port is taken
            Log.e("TIMELOGGER", "FTP server failed to start", e);
            // Cleared so isRunning reports false after the failure.
            sServer = null;
            sendBroadcast(new Intent("net.vallenex.timelogger.swiftp.FTPSERVER_FAILEDTOSTART"));
            stopSelf();
            // Not sticky, so the system does not restart the service to retry a start that failed.
            return START_NOT_STICKY;
        }

        // The network announcement is made only after the server has started.
        mNsdService = new NsdService(this);
        mNsdService.start(getString(R.string.swiftp_name));

        sendBroadcast(new Intent("net.vallenex.timelogger.swiftp.FTPSERVER_STARTED"));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        // Only a running server is stopped and reported, so a service destroyed after a failed
        // start sends no STOPPED broadcast.
        if (sServer != null) {
            sServer.stop();
            sServer = null;
            if (mNsdService != null) mNsdService.stop();
            sendBroadcast(new Intent("net.vallenex.timelogger.swiftp.FTPSERVER_STOPPED"));
        }
        super.onDestroy();
    }

    /**
     * This device's first non-loopback IPv4 address, or null when there is none.
     */
    public static InetAddress getLocalInetAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A 4-byte address is IPv4; IPv6 addresses, 16 bytes long, are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TIMELOGGER", "Unable to read the network interfaces", e);
        }
        // Also reached when reading the interfaces throws.
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is driven only by start and stop requests.
        return null;
    }
}
