/*
 * Covers three option lists opened from the main menu: alarms, calculation method and Asr method.
 * Each test opens a list, checks which rows are ticked, changes them with the list's commands,
 * then reads the saved settings or the times the app recomputed. Expected times come from a new
 * PrayerTimes for London, so they match whatever day the test runs.
 */
package screens.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.List;

import calculator.PrayerTimes;
import midlet.AzaanMIDlet;
import midlet.Phone;

import org.junit.Test;

public class OptionListsTest {

    /**
     * Chooses the named entry in the main menu and waits for a screen of the given class, returned
     * typed so that tests can call its methods.
     */
    static <T> T open(AzaanMIDlet app, String entry, Class<T> type) throws Exception {
        Phone.choose(Phone.menu(app), entry, "Select");
        return Phone.await(app, type);
    }

    static String rows(List list) {
        StringBuffer rows = new StringBuffer();
        // A + or - before each name shows whether that row is selected, for example
        // "+Shafi,-Hanfi,".
        for (int i = 0; i < list.size(); i++) rows.append(list.isSelected(i) ? "+" : "-").append(list.getString(i)).append(',');
        return rows.toString();
    }

    /**
     * Gives London's time for the given prayer id, with the given method and Asr rule, today's
     * date and London's summer-time flag.
     */
    static String london(int method, boolean hanfi, int id) {
        PrayerTimes times = new PrayerTimes();
        Calendar today = Calendar.getInstance();
        times.calculate(today, "-0.1167", "51.5", "0", method,
                hanfi ? PrayerTimes.hanfiAsrFactor : PrayerTimes.shafiAsrFactor, Phone.londonSummer(today));
        return times.formatTime(id);
    }

    @Test
    public void setAlarmsTicksFromSettingsAndSaveOrBackKeepsTheChanges() throws Exception {
        AzaanMIDlet app = Phone.start();
        AlarmsList alarms = open(app, "Set Alarms", AlarmsList.class);
        assertEquals("+Fajr,+Pre-Sunrise,+Zuhr,+Asr,+Maghrib,+Isha,", rows(alarms));
        Phone.press(alarms, "All off");
        Phone.press(alarms, "Save");
        Phone.awaitAlert("Done", "The alarms have been saved.");
        for (int i = 0; i < 6; i++) assertFalse(app.settings.alarms[i]);

        alarms = open(app, "Set Alarms", AlarmsList.class);
        assertEquals("-Fajr,-Pre-Sunrise,-Zuhr,-Asr,-Maghrib,-Isha,", rows(alarms));
        Phone.press(alarms, "All on");
        alarms.setSelectedIndex(2, false);
        // Back saves just as Save does, since the same Done alert follows.
        Phone.press(alarms, "Back");
        Phone.awaitAlert("Done", "The alarms have been saved.");
        // The last six fields are the alarms in list order; only the third, Zuhr, unticked at
        // index 2, is false.
        assertEquals("0,1.00000000,0,3,true,false,true,true,false,true,true,true", app.settings.toString());
    }

    @Test
    public void calculationOptionsSelectChangesTheMethodAndDetailsShowIt() throws Exception {
        AzaanMIDlet app = Phone.start();
        CalcOptionList methods = open(app, "Calculation Options", CalcOptionList.class);
        assertEquals("Muslim World League", methods.getString(0));
        assertEquals(5, methods.size());
        Phone.press(methods, "Show Current");
        CalcOptionDetails current = Phone.await(app, CalcOptionDetails.class);
        // Before any change, the current method is the Karachi organisation.
        assertTrue(Phone.details(current).startsWith("Organisation University of Islamic Sciences Karachi\n"));
        Phone.press(current, "Back");
        Phone.await(app, methods);

        Phone.choose(methods, "Muslim World League", "Details");
        assertEquals("Organisation Muslim World League\nUsed in regions Europe Far East and parts of America\n"
                + "Sun under horizon Fajr Angle 18 degrees\nSun under horizon Isha Angle 17 degrees\n",
                Phone.details(Phone.await(app, CalcOptionDetails.class)));

        Phone.choose(methods, "Muslim World League", "Select");
        assertEquals(0, app.settings.calculationMethod);
        // If methods 3 and 0 gave the same time for id 6, the match below would prove nothing, so
        // this checks that they differ.
        assertFalse(london(3, false, 6).equals(london(0, false, 6)));
        assertEquals(london(0, false, 6), app.calculatorToday.formatTime(6));
    }

    @Test
    public void aserMethodHanfiMakesAsrLaterAndDetailsTellTheRule() throws Exception {
        AzaanMIDlet app = Phone.start();
        AserList methods = open(app, "Aser Method", AserList.class);
        assertEquals("+Shafi,-Hanfi,", rows(methods));
        Phone.choose(methods, "Hanfi", "Details");
        Phone.awaitAlert("Help", "Hanfi: Asr begins when a shadow is twice the length of its object.");
        Phone.press(methods, "Current Setting");
        Phone.awaitAlert("Help", "Shafi: Asr begins when a shadow is as long as its object.");

        Phone.choose(methods, "Hanfi", "Select");
        assertEquals(1, app.settings.aserMethod);
        assertEquals(london(3, true, 4), app.calculatorToday.formatTime(4));
        // As formatted text, the Hanfi Asr time must sort after the Shafi one.
        assertTrue(london(3, true, 4).compareTo(london(3, false, 4)) > 0);
        // Reopening the list shows Hanfi ticked, so the choice was kept.
        assertEquals("-Shafi,+Hanfi,", rows(open(app, "Aser Method", AserList.class)));
    }
}
