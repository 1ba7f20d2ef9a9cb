package midlet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;

import location.LocationList;

import screens.BaseFormScreen;
import screens.MainMenuScreen;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the suite in MicroEmulator's Headless host, with the JAD from the build and the server
 * stand-in from stubs/ on the JAD's port, and acts on its screens as a user does.
 */
public class Phone {
    static final File JAD = new File("target/AzaanMIDlet.jad");
    static File received;
    static Process server;

    static AzaanMIDlet running;

    /** Starts the MIDlet as the device does on a new phone, and waits for its first screen. */
    public static AzaanMIDlet start() throws Exception {
        exit();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--quiet", "midlet.AzaanMIDlet", "--propertiesjad", JAD.getPath()});
        return started();
    }

    /** Starts the MIDlet again on the same phone, after an exit, with the record stores it left. */
    public static AzaanMIDlet restart() throws Exception {
        forgetLocations();
        Object emulator = MIDletBridge.getMicroEmulator();
        Method startMidlet = emulator.getClass().getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        startMidlet.setAccessible(true);
        startMidlet.invoke(emulator, AzaanMIDlet.class, null);
        return started();
    }

    /** Leaves the running MIDlet as its Exit command does. */
    public static void exit() throws Exception {
        if (running != null) running.commandAction(BaseFormScreen.exitCommand, running.display.getCurrent());
        running = null;
        forgetLocations();
    }

    private static AzaanMIDlet started() throws Exception {
        final AzaanMIDlet app = AzaanMIDlet.getInstance();
        running = app;
        alerts.setLength(0);
        // a confirmation may stand only until the next screen replaces it: note each one shown
        Thread watcher = new Thread(() -> {
            Displayable last = null;
            while (running == app) {
                Displayable current = app.display.getCurrent();
                if (current != last && current instanceof Alert) {
                    synchronized (alerts) {
                        alerts.append(current.getTitle()).append(": ").append(((Alert) current).getString()).append('\n');
                    }
                }
                last = current;
                try { Thread.sleep(1); } catch (InterruptedException e) { return; }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        await(running, Displayable.class);
        return running;
    }

    static final StringBuffer alerts = new StringBuffer();

    /** Waits until an alert of that title and text has been on the display. */
    public static void awaitAlert(String title, String text) throws Exception {
        String wanted = title + ": " + text + "\n";
        for (int i = 0; i < 200 && alerts.indexOf(wanted) < 0; i++) Thread.sleep(50);
        int at = alerts.indexOf(wanted);
        if (at < 0) throw new AssertionError("no alert " + wanted + "but\n" + alerts);
        alerts.delete(0, at + wanted.length());
    }

    /** A new run of the program builds its location list anew, as a new VM would. */
    private static void forgetLocations() throws Exception {
        Field instance = LocationList.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The screen on the display when a command was last pressed: what the command opens is another. */
    static Displayable pressedOn;

    /** Waits until the screen on the display is of the given type, and returns it. */
    public static <T> T await(AzaanMIDlet app, Class<T> type) throws Exception {
        return await(app, type, 10);
    }

    public static <T> T await(AzaanMIDlet app, Class<T> type, int seconds) throws Exception {
        for (int i = 0; i < seconds * 20; i++) {
            Displayable current = app.display.getCurrent();
            if (type.isInstance(current) && current != pressedOn) {
                pressedOn = null;
                settle();
                return type.cast(current);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the display but " + app.display.getCurrent());
    }

    /** Waits until that very screen is on the display. */
    public static <T extends Displayable> T await(AzaanMIDlet app, T screen) throws Exception {
        for (int i = 0; i < 200 && app.display.getCurrent() != screen; i++) Thread.sleep(50);
        if (app.display.getCurrent() != screen) throw new AssertionError(screen + " is not on the display");
        settle();
        return screen;
    }

    /** A screen may ask for the display more than once: a user acts after those requests are done. */
    private static void settle() throws InterruptedException {
        Thread.sleep(150);
    }

    private static Vector commands(Displayable screen) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return (Vector) commands.invoke(screen);
    }

    /** The labels of the screen's commands. */
    public static String labels(Displayable screen) throws Exception {
        Vector all = commands(screen);
        StringBuffer labels = new StringBuffer();
        for (int i = 0; i < all.size(); i++) labels.append(((Command) all.elementAt(i)).getLabel()).append(',');
        return labels.toString();
    }

    /** Presses the screen's own command of that label. */
    public static void press(Displayable screen, String label) throws Exception {
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        Vector all = commands(screen);
        for (int i = 0; i < all.size(); i++) {
            Command command = (Command) all.elementAt(i);
            if (command.getLabel().equals(label)) {
                pressedOn = running.display.getCurrent();
                CommandListener target = (CommandListener) listener.invoke(screen);
                onDevice(() -> target.commandAction(command, screen));
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /**
     * Runs a user's action on the device's event thread and waits for it: a repaint asked for from
     * another thread while that thread paints can fail inside MicroEmulator.
     */
    static void onDevice(Runnable action) throws Exception {
        FutureTask<Object> task = new FutureTask<Object>(action, null);
        running.display.callSerially(task);
        try {
            task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    /** Opens the main menu from the clock. */
    public static MainMenuScreen menu(AzaanMIDlet app) throws Exception {
        press(app.alarmScreen, "Menu");
        return await(app, MainMenuScreen.class);
    }

    /** Selects the row of that text and presses the command. */
    public static void choose(Choice list, String row, String label) throws Exception {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(row)) {
                int index = i;
                onDevice(() -> list.setSelectedIndex(index, true));
                press((Displayable) list, label);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** What the canvas draws as text, a line each, painted as the device paints it. */
    public static String paintedText(Canvas screen) throws Exception {
        final StringBuffer text = new StringBuffer();
        Graphics recorder = new Graphics() {
            Font font = Font.getDefaultFont();
            public void setColor(int red, int green, int blue) { }
            public void fillRect(int x, int y, int width, int height) { }
            public void drawLine(int x1, int y1, int x2, int y2) { }
            public void setFont(Font font) { this.font = font; }
            public Font getFont() { return font; }
            public void drawString(String string, int x, int y, int anchor) { text.append(string).append('\n'); }
        };
        Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(screen, recorder);
        return text.toString();
    }

    /** Minutes of the day of an "hh:mm" time. */
    public static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    /** Whether London's clocks are an hour ahead on that day, by the VM's own zone rules. */
    public static boolean londonSummer(Calendar day) {
        Calendar noon = (Calendar) day.clone();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        return TimeZone.getTimeZone("Europe/London").inDaylightTime(noon.getTime());
    }

    /** A form of string items as "label text" lines. */
    public static String details(Form form) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            text.append(form.get(i).getLabel()).append(((StringItem) form.get(i)).getText()).append('\n');
        }
        return text.toString();
    }

    /** Starts the server stand-in on the port of the JAD's pathToURL, once. */
    public static void startServer() throws Exception {
        if (server != null) return;
        Properties jad = new Properties();
        jad.load(new FileInputStream(JAD));
        int port = Integer.parseInt(jad.getProperty("pathToURL").replaceAll(".*:", ""));
        received = File.createTempFile("stats", ".log");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/PrayerClockServer.java", Integer.toString(port), received.getPath())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = output.readLine();
        if (line == null || !line.startsWith("Prayer clock server stand-in on")) {
            throw new AssertionError("the server stand-in did not start: " + line);
        }
        Thread echo = new Thread(() -> output.lines().forEach(System.out::println));
        echo.setDaemon(true);
        echo.start();
    }

    /** Stops the server stand-in, as when the phone has no connection. */
    public static void stopServer() throws Exception {
        if (server == null) return;
        server.destroy();
        server.waitFor();
        server = null;
    }

    /** What the server stand-in has recorded from /usage/stats.jsp so far. */
    public static String received() throws Exception {
        return new String(Files.readAllBytes(received.toPath()));
    }

    /** Waits for the server stand-in to record more than the first characters, and returns the rest. */
    public static String receivedAfter(int characters) throws Exception {
        for (int i = 0; i < 200 && received().length() <= characters; i++) Thread.sleep(50);
        return received().substring(characters);
    }
}
