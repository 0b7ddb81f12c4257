package net.vallenex.timelogger.swiftp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import net.vallenex.timelogger.R;
import net.vallenex.timelogger.swiftp.gui.FTPServiceActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every FsService this test built, kept so tearDown can destroy each one.
     */
    private final List<ServiceController<FsService>> services = new ArrayList<>();
    private int port;

    @Before
    public void setUp() throws IOException {
        // Port 0 makes the OS choose a free port; the socket is closed at once so the server can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        FsSettings.setPortNumber(port);
    }

    @After
    public void tearDown() {
        for (ServiceController<FsService> service : services) service.destroy();
    }

    /** Runs FsService as the app started it: Robolectric only records startService. */
    private ServiceController<FsService> runFsService() {
        // Takes the oldest recorded start request; the class check proves it was FsService that
        // was asked for.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FsService.class.getName(), intent.getComponent().getClassName());
        ServiceController<FsService> service = Robolectric.buildService(FsService.class, intent);
        // Uses start flags 0 and start id 1. click(null) then drains the looper so the screen gets
        // the service's messages.
        services.add(service.create().startCommand(0, 1));
        click(null);
        return service;
    }

    /**
     * With null it only drains the main looper.
     */
    private static void click(View view) {
        if (view != null) view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Job: the switch starts the server, which serves the root folder to anonymous FTP, is announced
    // over NSD and shows its URL; switching off stops it.
    @Test
    public void switchStartsServerThatServesRootFolder() throws Exception {
        View root = Robolectric.buildActivity(FTPServiceActivity.class).setup().get().getWindow().getDecorView();
        // The server serves this folder as its root, so the file must exist before the LIST and
        // RETR calls.
        File dir = new File(FsSettings.getChrootDir());
        dir.mkdirs();
        Files.write(new File(dir, "export.csv").toPath(), "start,end\n1,2\n".getBytes(UTF_8));

        click(root.findViewById(R.id.ftpservice_switch));
        ServiceController<FsService> service = runFsService();
        assertTrue(ftp("LIST").contains("export.csv"));
        assertEquals("start,end\n1,2\n", ftp("RETR export.csv"));
        // Built from the same address FsService reports and the chosen port, as the info text
        // shows it.
        String url = "ftp://" + FsService.getLocalInetAddress().getHostAddress() + ":" + port + "/";
        assertEquals(app.getString(R.string.swiftp_running_summary_started, url), text(root, R.id.ftpservice_info));
        assertEquals(app.getString(R.string.swiftp_service_running), text(root, R.id.ftpservice_status));
        NsdServiceInfo announced = new NsdServiceInfo();
        announced.setServiceName(app.getString(R.string.swiftp_name));
        announced.setServiceType("_ftp._tcp.");
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        // Polls for up to 500 × 10 ms = 5 s, because the NSD registration may arrive after the
        // server already answers FTP.
        for (int i = 0; i < 500 && nsd.getRegistrationListener(announced) == null; i++) Thread.sleep(10);
        assertNotNull(nsd.getRegistrationListener(announced));

        click(root.findViewById(R.id.ftpservice_switch));
        // Switching off only records a stop request. The test destroys the service itself and
        // idles so the screen sees the stop.
        assertEquals(FsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        click(null);
        assertFalse(FsService.isRunning());
        assertNull(nsd.getRegistrationListener(announced));
        assertEquals(app.getString(R.string.swiftp_running_summary_stopped), text(root, R.id.ftpservice_info));
    }

    // Rule: the port dialog keeps 1..65535, takes 2121 for empty text and ignores other values, too long ones too.
    @Test
    public void portDialogKeepsOnlyValidPorts() {
        FTPServiceActivity activity = Robolectric.buildActivity(FTPServiceActivity.class).setup().get();
        // "0" and "70000" are out of range and "99999999999" is too long for an int, so each keeps
        // the earlier 2345. Empty text sets 2121. The valid entry must come first for the rest to
        // keep it.
        String[] inputs = {"2345", "0", "70000", "99999999999", ""};
        int[] expected = {2345, 2345, 2345, 2345, 2121};
        for (int i = 0; i < inputs.length; i++) {
            click(activity.findViewById(R.id.ftpservice_port));
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((TextView) dialog.getCustomView().findViewById(R.id.edit_port)).setText(inputs[i]);
            click(dialog.getActionButton(DialogAction.POSITIVE));
            assertEquals("input '" + inputs[i] + "'", expected[i], FsSettings.getPortNumber());
        }
    }

    // Error path: on a taken port the server broadcasts FAILEDTOSTART; the screen turns the switch
    // off, shows the failed text after 100 ms and the stopped text after 5 s.
    @Test
    public void takenPortShowsFailedStart() throws Exception {
        try (ServerSocket taken = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
            View root = Robolectric.buildActivity(FTPServiceActivity.class).setup().get().getWindow().getDecorView();
            Switch serviceSwitch = (Switch) root.findViewById(R.id.ftpservice_switch);
            click(serviceSwitch);
            runFsService();
            // Right after the failed start, the service reports not running and the screen has
            // unchecked the switch.
            assertFalse(FsService.isRunning());
            assertFalse(serviceSwitch.isChecked());
            // Moves the paused main-looper clock forward, first past the 100 ms delay for the
            // failed text, then 5 s more for the stopped text.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(app.getString(R.string.swiftp_running_summary_failed), text(root, R.id.ftpservice_info));
            ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
            assertEquals(app.getString(R.string.swiftp_running_summary_stopped), text(root, R.id.ftpservice_info));
        }
    }

    /** Anonymous FTP on 127.0.0.1 only: logs in, runs one passive transfer and returns its data. */
    private String ftp(String command) throws IOException {
        try (Socket control = new Socket("127.0.0.1", port)) {
            // A 5 s read timeout makes a missing reply fail the test instead of hanging it.
            control.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), UTF_8));
            OutputStream out = control.getOutputStream();
            // A null line sends nothing and only reads the 220 greeting the server sends on
            // connect.
            send(in, out, null, "220");
            send(in, out, "USER anonymous", "331");
            send(in, out, "PASS guest@example.org", "230");
            // Binary mode makes RETR return the file's bytes unchanged.
            send(in, out, "TYPE I", "200");
            // Keeps the text in parentheses and splits it on commas. Fields 4 and 5 give the data
            // port as p1 * 256 + p2; for example (127,0,0,1,19,137) gives 19 × 256 + 137 = 5001.
            String[] pasv = send(in, out, "PASV", "227").replaceAll(".*\\((.*)\\).*", "$1").split(",");
            // The host fields are ignored, and the data socket is opened before the command so the
            // passive listener has its peer.
            try (Socket data = new Socket("127.0.0.1", Integer.parseInt(pasv[4]) * 256 + Integer.parseInt(pasv[5]))) {
                send(in, out, command, "150");
                // Reads until the server closes the data connection; the 226 reply then confirms
                // the transfer.
                String result = new String(data.getInputStream().readAllBytes(), UTF_8);
                send(in, out, null, "226");
                return result;
            }
        }
    }

    /**
     * Writes the line with CRLF, or nothing for null. It then skips reply lines until one with
     * three digits and a space, which passes over "ddd-" continuation lines. It returns that final
     * reply.
     */
    private static String send(BufferedReader in, OutputStream out, String line, String code) throws IOException {
        if (line != null) out.write((line + "\r\n").getBytes(UTF_8));
        String reply;
        do {
            reply = in.readLine();
        } while (reply != null && !reply.matches("\\d{3} .*"));
        // On failure the message shows the command and the reply; a null reply means the server
        // closed the connection.
        assertTrue(line + " -> " + reply, reply != null && reply.startsWith(code + " "));
        return reply;
    }
}
