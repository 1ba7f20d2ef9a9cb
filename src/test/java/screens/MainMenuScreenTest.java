package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;

import calculator.PrayerTimes;
import dst.DstEntry;
import dst.DstRule;
import dst.DstSchedule;
import location.Location;
import location.LocationList;
import midlet.AzaanMIDlet;
import midlet.Phone;
import screens.location.LocationMenu;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        Phone.startServer();
    }

    @Test
    public void dailyTimesListsTodaysSixTimesAndTomorrowsFajrAndSunrise() throws Exception {
        AzaanMIDlet app = Phone.start();
        Phone.choose(Phone.menu(app), "Daily Times", "Select");
        DailyTimesScreen times = Phone.await(app, DailyTimesScreen.class);
        assertEquals("London", times.getTitle());
        String[] labels = {"Fajr", "Sunrise", "Zuhr", "Asr", "Maghrib", "Isha", "Fajr Tomorrow", "Sunrise Tomorrow"};
        // Eight items in all, but only the first six must rise strictly; tomorrow's Fajr is
        // earlier in the day than today's Isha.
        assertEquals(labels.length, times.size());
        int previous = -1;
        for (int i = 0; i < labels.length; i++) {
            StringItem item = (StringItem) times.get(i);
            assertEquals(labels[i], item.getLabel());
            int time = Phone.minutes(item.getText().trim());
            if (i < 6) assertTrue(item.getText(), time > previous);
            if (i < 6) previous = time;
        }
        // an hour later in London's summer, and tomorrow's Fajr an hour off when the clocks change tonight
        Calendar today = Calendar.getInstance(), tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // summer is 60 when London is on summer time today. change is +60 if the clocks go forward
        // tonight, -60 if they go back, otherwise 0. On the night they go forward, summer is 0 and
        // change is 60, so tomorrow's Fajr is expected an hour later.
        int summer = Phone.londonSummer(today) ? 60 : 0, change = (Phone.londonSummer(tomorrow) ? 60 : 0) - summer;
        // Zuhr (item 2) must be within 20 minutes of noon, shifted by an hour in summer.
        assertTrue(Math.abs(Phone.minutes(((StringItem) times.get(2)).getText().trim()) - 12 * 60 - summer) < 20);
        int fajr = Phone.minutes(((StringItem) times.get(0)).getText().trim());
        // Tomorrow's Fajr (item 6) must be within 5 minutes of today's, plus any clock change.
        assertTrue(Math.abs(Phone.minutes(((StringItem) times.get(6)).getText().trim()) - fajr - change) < 5);
    }

    @Test
    public void twelveTwentyFourHourEntryTogglesTheFormatsAndConfirms() throws Exception {
        AzaanMIDlet app = Phone.start();
        Phone.choose(Phone.menu(app), "24 Hour Clock", "Select");
        // Choosing the "24 Hour Clock" row switches to the 12-hour format, after which the row
        // reads "12 Hour Clock".
        Phone.awaitAlert("Done", "The clock now shows the 12 hour format.");
        // Zuhr as e.g. "1:05 pm", and the painted clock then shows seconds and am/pm as well.
        assertTrue(app.calculatorToday.formatTime(3), app.calculatorToday.formatTime(3).matches("1?\\d:\\d\\d [ap]m"));
        String clock = Phone.paintedText(app.alarmScreen);
        assertTrue(clock, clock.matches("(?s).*\n1?\\d:\\d\\d:\\d\\d [ap]m\n.*"));
        Phone.choose(Phone.menu(app), "12 Hour Clock", "Select");
        Phone.awaitAlert("Done", "The clock now shows the 24 hour format.");
        assertTrue(app.calculatorToday.formatTime(3).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void aboutShowsTheAboutText() throws Exception {
        AzaanMIDlet app = Phone.start();
        Phone.choose(Phone.menu(app), "About", "Select");
        Alert about = Phone.await(app, Alert.class);
        // The alert is awaited by class alone, so the test polls up to 2 seconds for its title to
        // become "About".
        for (int i = 0; i < 100 && !about.getTitle().equals("About"); i++) Thread.sleep(20);
        assertEquals("About", about.getTitle());
        assertTrue(about.getString(), about.getString().startsWith("Prayer clock for MIDP phones."));
    }

    @Test
    public void sendStatsPostsTheUsageLogAndConfirms() throws Exception {
        AzaanMIDlet app = Phone.start();
        // The log's length before the choice, so only what this post adds is read.
        int before = Phone.received().length();
        Phone.choose(Phone.menu(app), "Send stats", "Select");
        String posted = Phone.receivedAfter(before);
        Phone.awaitAlert("Done", "The usage statistics have been sent. Thank you.");
        // Exactly one "mmdata0: digits:S|" line is posted, and the logger is empty afterwards.
        assertTrue(posted, posted.matches("mmdata0: \\d+:S\\|\n"));
        assertEquals(0, app.logger.getEntryCount());
    }

    @Test
    public void helpEnabledPutsHelpOnScreensOpenedAfterwards() throws Exception {
        AzaanMIDlet app = Phone.start();
        MainMenuScreen before = Phone.menu(app);
        assertFalse(Phone.labels(before).contains("Help"));
        // Help reaches only screens opened after it is enabled, so the menu is opened anew to
        // check row 8 and the Location Menu.
        Phone.choose(before, "Enable Help", "Select");
        Phone.awaitAlert("Done", "Help is now enabled. Screens opened from now on carry a Help command.");
        MainMenuScreen after = Phone.menu(app);
        assertEquals("Disable Help", after.getString(8));
        Phone.choose(after, "Location Menu", "Select");
        LocationMenu locations = Phone.await(app, LocationMenu.class);
        Phone.press(locations, "Help");
        Phone.awaitAlert("Help", "Set Location chooses a new town. Show Current shows the town in use.");
    }

    @Test
    public void timesAreAnHourLaterInsideDaylightSavingAndTheMenuWarnsTheDayBefore() throws Exception {
        AzaanMIDlet app = Phone.start();
        Calendar summer = Calendar.getInstance();
        summer.set(Calendar.MONTH, Calendar.JULY);
        summer.set(Calendar.DAY_OF_MONTH, 1);
        PrayerTimes plain = new PrayerTimes();
        // The same July day computed directly for London's coordinates with method 3 and false as
        // the last argument.
        plain.calculate(summer, "-0.1167", "51.5", "0", 3, PrayerTimes.shafiAsrFactor, false);
        PrayerTimes london = new PrayerTimes(summer);
        // The one-argument constructor must give Zuhr exactly 60 minutes later on that summer day.
        assertEquals(Phone.minutes(plain.formatTime(3)) + 60, Phone.minutes(london.formatTime(3)));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The menu carries a ticker exactly when London's summer time differs between today and
        // tomorrow.
        assertEquals(Phone.londonSummer(Calendar.getInstance()) != Phone.londonSummer(tomorrow),
                Phone.menu(app).getTicker() != null);

        // a country whose clocks go forward tomorrow; rules are read in this year, so not on New Year's Eve
        Assume.assumeTrue(tomorrow.get(Calendar.YEAR) == summer.get(Calendar.YEAR));
        // Rule string for tomorrow as "day,month,f,s": tomorrow on 5 March gives "5,3,f,s".
        String start = tomorrow.get(Calendar.DAY_OF_MONTH) + "," + (tomorrow.get(Calendar.MONTH) + 1) + ",f,s";
        // The private zones table is keyed by country name, so a made-up country with an end rule
        // on 31 December is added directly.
        Field zones = DstSchedule.class.getDeclaredField("zones");
        zones.setAccessible(true);
        ((Hashtable) zones.get(DstSchedule.getInstance())).put("Forwardland",
                new DstEntry("Forwardland", new DstRule(start), new DstRule("31,12,f,s")));
        Location town = new Location("10", "50", "1", "Forwardtown", "Forwardland");
        LocationList.getInstance().addUserLocation(town);
        // Selecting the new town makes the menu read Forwardland's rule, whose start day is
        // tomorrow.
        app.settings.setLocationIndex(town.getId());
        assertEquals("The clocks change tomorrow for daylight saving.", Phone.menu(app).getTicker().getString());
    }
}
