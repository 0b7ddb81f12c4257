package net.vallenex.timelogger.swiftp;

import net.vallenex.timelogger.GlobalStatic;

/**
 * Settings of the FTP server: the port it listens on and the folder it serves.
 */
public class FsSettings {
    private static int     mPortNumber = GlobalStatic.mPortNumber;
    private static String  mChrootDir  = null;

    public static int getPortNumber() {
        return mPortNumber;
    }

    public static void setPortNumber(int port) {
        mPortNumber = port;
    }

    /**
     * Null until FTPServiceActivity sets it.
     */
    public static String getChrootDir() {
        return mChrootDir;
    }

    public static void setChrootDir(String chrootDir) {
        mChrootDir = chrootDir;
    }
}
