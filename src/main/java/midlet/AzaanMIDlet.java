package midlet;

import calculator.PrayerTimes;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;

import location.LocationList;

import options.CalcSettings;

import screens.BaseFormScreen;
import screens.MainMenuScreen;
import screens.alarm.AlarmScreen;
import screens.init.RegisterForm;
import screens.stats.SendOnLineStats;

import utilities.DateUtil;
import utilities.EventLog;
import utilities.RecordStoreHelper;

/**
 * <p> This is the root java midlet. It starts up the application and shows
 * the alarm screen.
 * <p> It also initializes global data definitions and variables.
 */

public class AzaanMIDlet extends MIDlet implements CommandListener {
    // creates the required objects of AzaanMIDlet
    public Display display;               // display of the midlet
    public PrayerTimes calculatorToday = null;     // today's azaan times
    public PrayerTimes calculatorOther = null;    // any other day's azaan times
    public CalcSettings settings = new CalcSettings();        // setting objects
    public AlarmScreen alarmScreen;

    // to make sure there is only one in the whole midlet
    private static AzaanMIDlet instance = null;
    private RecordStoreHelper optionsStore;
    public RecordStoreHelper registrationStore;
    // records the start and end of the application
    public EventLog logger;

    // to initiate the timertask
    TimerTask alarmTask;

    /**
     * One Timer for the life of the MIDlet. After destroyApp cancels it, no task can be scheduled
     * on it.
     */
    Timer timer = new Timer();

    /**
     * Method getInstance
     * <p>
     * this is a singleton, only one of these MIDlets runs at any time
     *
     * @return a  A single instance of the root midlet
     *
     */
    public static synchronized AzaanMIDlet getInstance() {

        if (AzaanMIDlet.instance == null) {
            AzaanMIDlet.instance = new AzaanMIDlet();
        }

        return AzaanMIDlet.instance;
    }

    /**
     * Method AzaanMIDlet
     * Constructor for this class
     */
    public AzaanMIDlet() {

        // gets all the components initialized
        this.display = Display.getDisplay(this);
        // The platform constructs the MIDlet itself, so registering here makes getInstance return
        // that object instead of building a second one.
        AzaanMIDlet.instance = this;
    }

    /**
     * Method startApp
     * <p> Performs the following:
     * <p> (i) loads the settings and shows the alarm screen
     * <p> (ii) checks the registration and sends the stats if there are enough entries
     */
    public void startApp() {
        // on a resume, release the stores that the last start opened before they are opened again
        try {
            if (this.logger != null) this.logger.closeStore();
            if (this.optionsStore != null) this.optionsStore.closeStore();
            if (this.registrationStore != null) this.registrationStore.closeStore();
        } catch (Exception exception) {
        }
        // use logger to store timings
        try {
            // If EventLog cannot be built, logger stays null. The stats check below then throws
            // and is caught.
            logger = new EventLog("myLogger");
            logger.log("S");
        } catch (Exception exception) {
        }
        // if it fails, we don't care, we can always assume not to record anything
        try {
            // tell them to store it
            this.optionsStore = new RecordStoreHelper("myOptions");
            // no matter what, there will be 1 record in there
            RecordEnumeration enumeration = this.optionsStore.enumerateRecords();
            // Only the first record is read. On an empty store nextRecord throws, which leads to
            // the reset below.
            String oldOptions = new String(enumeration.nextRecord());
            this.settings = new CalcSettings(oldOptions);

        } catch (Exception exception) {
            // got here so try deleteing record store and creating it again and just load defaults
            try {
                // optionsStore may still be null if opening failed, and that exception is caught
                // too. settings keeps the CalcSettings() default from the field.
                this.optionsStore.deleteAndReopen();
            // resort to using defaults i.e. do nothing
            } catch (Exception exception1) {
            }
        }

        // launch the show alarm function
        this.showAlarm();

        // check if the registration store has something or not
        try {
            this.registrationStore = new RecordStoreHelper("registerationInfo");
            RecordEnumeration enumeration = this.registrationStore.enumerateRecords();
            // Only emptiness is checked. RegisterForm is constructed here, and nothing in this
            // method displays it.
            if (!enumeration.hasNextElement()) {
                // that means it's empty
                new RegisterForm("Please register");
            }
        } catch (Exception e) {
            // something is wrong with the store, there is nothing we can do
        }

        // Stats are sent only when the log has more than 50 entries.
        try {
            // get the entrycount
            if (this.logger.getEntryCount() > 50) {
                // launch the download thread for stats
                SendOnLineStats screen = new SendOnLineStats("Send stats", "ConfirmStatsAutoUploaded");
                screen.startDownload();
            }
        } catch (Exception exception1) {
            // do nothing, just quit
        }
    }

    /**
     * Method showAlarm
     * <p> This method loads the AlarmScreen
     *
     */
    public void showAlarm() {
        // launch the alarm, stopping the last screen's refresh before its field is dropped
        if (this.alarmTask != null) this.alarmTask.cancel();
        this.alarmScreen = null;
        // request garbage collection
        System.gc();
        // The old screen reference is dropped and a collection requested before the new screen is
        // built, which lowers peak memory.
        alarmScreen = new AlarmScreen();
        this.display.setCurrent(this.alarmScreen);

        // assign a task to the alarmscreen, i.e. refresh the clock
        final AlarmScreen screen = this.alarmScreen;
        this.alarmTask = new java.util.TimerTask() {

            public void run() {
                // Refreshes the screen it was made for, never the field that the next showAlarm
                // clears; that call cancels this task first.
                screen.refreshClock();
            }
        };
        // First run immediately, then every 1000 ms at a fixed rate, so runs missed during a delay
        // are caught up in a burst.
        this.timer.scheduleAtFixedRate(alarmTask, 0, 1000);
        // request garbage collection
        System.gc();
    }

    /**
     * Method showPrevious
     * <p> Takes the user back to the main menu from a list whose own previous screen is gone
     */
    public void showPrevious() {
        new MainMenuScreen("Menu");
    }

    /**
     * Method pauseApp
     * <p> does nothing, just to comply with MIDlet standard
     */
    public void pauseApp() {
    }

    /**
     * Method destroyApp
     * <p> When exit button is pressed, the application is
     * destroyed and the settings, locations and log are saved.
     */
    public void destroyApp(boolean noConfirm) {
        // first destroy all other resources then do this
        // we need to make sure that user settings are saved
        this.timer.cancel();
        
        try {
            // Options are rewritten as a single record (empty the store, then add
            // settings.toString()), which is the one record startApp reads.
            if (this.optionsStore != null) {
                // tell the storage to delete whatever is in there
                this.optionsStore.deleteAndReopen();
                // add the settings object which calculates it's own record format
                if (this.settings != null) {
                    this.optionsStore.addRecord(this.settings.toString());
                }
                // now close it
                this.optionsStore.closeStore();
            }
        } catch (Exception exception) {
            // don't care, we don't even try
        }

        // save the locations
        try {
            // getInstance may build the list here if nothing used it earlier.
            LocationList.getInstance().saveLocations();
        } catch (Exception exception) {
            // do nothing, don't even try again
        }

        // now write that we are exiting the application
        try {
            if (this.logger != null) {
                // "E" pairs with the "S" written in startApp.
                this.logger.log("E");
                this.logger.closeStore();
            }
        } catch (Exception e) {
            // don't want to do anything else with it
        }
    }

    /**
     * Method commandAction
     * <p>If the user hits the exit command, the application is destroyed.
     *
     *
     * @param  cmd  Screen  Command
     * @param  d    Screen   Some object
     *
     *
     */
    public void commandAction(Command cmd, Displayable d) {
        // exit the application on the exit command
        if (cmd == BaseFormScreen.exitCommand) {
            // The platform does not call destroyApp after notifyDestroyed, so the saving is done
            // here first.
            this.destroyApp(false);
            this.notifyDestroyed();
        }
    }

    /**
     * Method updateTimes
     * <p> here we create new objects and call the main algorithm
     *
     *
     *
     */
    public void updateTimes() {
        Date dateToday = DateUtil.getCalendar().getTime();
        Calendar calendarToday = DateUtil.getCalendar();
        calendarToday.setTime(dateToday);
        // Tomorrow is derived from the same instant as today, so the two calculators agree on the
        // date even near midnight.
        Calendar calendarTomorrow = DateUtil.addOneDay(dateToday);

        // creates object for today, datetime is object's creation time
        this.calculatorToday = new PrayerTimes(calendarToday);
        // creates object for tomorrow
        this.calculatorOther = new PrayerTimes(calendarTomorrow);
    }
}
