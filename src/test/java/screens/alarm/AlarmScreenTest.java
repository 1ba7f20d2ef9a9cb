/*
 * Tests the clock screen: its painted lines after a fresh start, the pre-sunrise alarm and the
 * Menu and Back round trip. Painted text is captured through Phone.paintedText and compared with
 * times from the app's calculators. One test moves the VM's default time zone, which is reset
 * after every test.
 */
package screens.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import calculator.PrayerTimes;
import location.Location;
import location.LocationList;
import midlet.AzaanMIDlet;
import midlet.Phone;
import screens.MainMenuScreen;
import screens.init.RegisterForm;
import utilities.DateUtil;

public class AlarmScreenTest {

    @org.junit.After
    public void deviceClock() {
        // setDefault(null) restores the VM's own default zone so a zone set by one test does not
        // carry into the next.
        TimeZone.setDefault(null);
    }

    @org.junit.Test
    public void startShowsClockDateTimeTownAndLastAndNextPrayer() throws Exception {
        AzaanMIDlet app = Phone.start();
        // A new phone first shows the RegisterForm; Cancel leads to the clock.
        Phone.press(Phone.await(app, RegisterForm.class), "Cancel");
        // The -1 limit keeps trailing empty strings, so the split does not drop empty lines at the
        // end.
        String[] lines = Phone.paintedText(Phone.await(app, AlarmScreen.class)).split("\n", -1);
        Calendar now = Calendar.getInstance();
        assertEquals("London", lines[0]);
        assertEquals("United Kingdom", lines[1]);
        assertEquals(DateUtil.formatDayMonth(now.getTime()), lines[2]);
        assertTrue(lines[3], lines[3].matches("\\d\\d:\\d\\d:\\d\\d"));
        String hhmm = DateUtil.formatTimeShort(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        String[] names = {"Fajr", "Sunrise", "Zuhr", "Asr", "Maghrib", "Isha"};
        // past becomes the latest time today not after now, and next becomes the earliest later
        // one, or tomorrow's Fajr if none is later. The loop runs from Isha down, so past keeps
        // its first match and next is overwritten until the earliest. Zero-padded 24-hour strings
        // compare correctly as text: at 13:00, with Zuhr at 12:10 and Asr at 14:20, past is "Zuhr
        // = 12:10" and next is "Asr = 14:20".
        String past = "", next = "Fajr(Tom)=" + app.calculatorOther.formatTime(1);
        for (int id = 6; id >= 1; id--) {
            String time = app.calculatorToday.formatTime(id);
            if (time.compareTo(hhmm) <= 0 && past.equals("")) past = names[id - 1] + " = " + time;
            if (time.compareTo(hhmm) > 0) next = names[id - 1] + " = " + time;
        }
        assertEquals(past, lines[4]);
        assertEquals(next, lines[5]);
    }

    @org.junit.Test
    public void enabledAlarmRingsHalfAnHourBeforeSunriseAndADisabledOneStaysSilent() throws Exception {
        // the device's clock at noon, so that the minute waited for and the sunrise fall on one day
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000L - System.currentTimeMillis() % 86400000L), "Noon"));
        AzaanMIDlet app = Phone.start();
        Calendar due = Calendar.getInstance();
        // Past 45 seconds into the minute, it aims one minute further ahead so the minute has not
        // arrived before the town is set.
        due.add(Calendar.MINUTE, due.get(Calendar.SECOND) > 45 ? 2 : 1);
        // a town whose sunrise is half an hour after that minute: four minutes a degree
        due.add(Calendar.MINUTE, 30);
        // For a due time of 12:31 this is round(12.52 - 8), which is 5.
        int gmt = Math.round(due.get(Calendar.HOUR_OF_DAY) + due.get(Calendar.MINUTE) / 60f - 8);
        String sunriseWanted = DateUtil.formatTimeShort(due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE), true);
        double longitude = 0;
        // Up to six passes: the minutes by which sunrise is late become late/4 degrees east, where
        // sunrise comes earlier. For example, 20 minutes late moves the longitude 5 degrees; the
        // loop stops once sunrise lands on the wanted minute.
        for (int i = 0; i < 6; i++) {
            PrayerTimes times = new PrayerTimes();
            times.calculate(due, Double.toString(longitude), "51.5", Integer.toString(gmt), 3, PrayerTimes.shafiAsrFactor, false);
            String[] sunrise = times.formatTime(2).split(":");
            int late = Integer.parseInt(sunrise[0]) * 60 + Integer.parseInt(sunrise[1])
                    - due.get(Calendar.HOUR_OF_DAY) * 60 - due.get(Calendar.MINUTE);
            if (late == 0) break;
            longitude += late / 4.0;
        }
        // The country is Pakistan, which the schedule gives no daylight saving, so no extra hour
        // shifts the times.
        Location town = new Location(Double.toString(longitude), "51.5", Integer.toString(gmt), "Alarmtown", "Pakistan");
        LocationList.getInstance().addUserLocation(town);
        app.settings.setLocationIndex(town.getId());
        app.showAlarm();
        assertEquals(sunriseWanted, app.calculatorToday.formatTime(2));
        AlarmScreen clock = Phone.await(app, app.alarmScreen);
        // Index 2 is the slot of id 3, Zuhr, so the showAlarm(3) call that follows must leave the
        // clock on the display.
        app.settings.alarms[2] = false;
        clock.showAlarm(3);
        Thread.sleep(300);
        assertSame(clock, app.display.getCurrent());

        // Waits up to 150 seconds for the alarm minute, half an hour before sunrise, to arrive.
        Alert alarm = Phone.await(app, Alert.class, 150);
        assertEquals("Pre-Sunrise Alarm", alarm.getTitle());
        assertEquals("Sunrise is in half an hour.", alarm.getString());
    }

    @org.junit.Test
    public void menuOpensFromTheClockAndBackReturnsToIt() throws Exception {
        AzaanMIDlet app = Phone.start();
        app.showAlarm();
        Phone.press(Phone.await(app, app.alarmScreen), "Menu");
        List menu = Phone.await(app, MainMenuScreen.class);
        // A new phone's menu starts with "Location Menu", and row 8 offers "Enable Help".
        assertEquals("Location Menu", menu.getString(0));
        assertEquals("Enable Help", menu.getString(8));
        Phone.press(menu, "Back");
        Phone.await(app, AlarmScreen.class);
    }
}
