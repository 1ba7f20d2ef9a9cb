/*
 * Exercises the location screens: picking a town through continent, country and town lists,
 * showing details, fetching towns online and adding a town by hand. Helpers walk the menus down to
 * a screen and flatten list rows into comma-joined text. After a choice, the tests check the saved
 * location index, the text painted on the alarm screen and the prayer times the app computed. One
 * test stops the server and restarts it in a finally block, so later tests still find it.
 */
package screens.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import calculator.PrayerTimes;
import location.LocationList;
import midlet.AzaanMIDlet;
import midlet.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

public class LocationScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        Phone.startServer();
    }

    static LocationMenu locationMenu(AzaanMIDlet app) throws Exception {
        Phone.choose(Phone.menu(app), "Location Menu", "Select");
        return Phone.await(app, LocationMenu.class);
    }

    /**
     * Walks Set Location, then the continent and country lists, and returns the town list for that
     * country; each step waits for the next screen before choosing on it.
     */
    static SetLocationList towns(AzaanMIDlet app, String continent, String country) throws Exception {
        Phone.choose(locationMenu(app), "Set Location", "Select");
        Phone.choose(Phone.await(app, ContinentPickList.class), continent, "Select");
        Phone.choose(Phone.await(app, CountryPickList.class), country, "Select");
        return Phone.await(app, SetLocationList.class);
    }

    static String rows(List list) {
        StringBuffer rows = new StringBuffer();
        // Each row is followed by a comma, so an empty list gives "" and two rows give "A,B,".
        for (int i = 0; i < list.size(); i++) rows.append(list.getString(i)).append(',');
        return rows.toString();
    }

    static String message(AzaanMIDlet app, Form download) throws Exception {
        Phone.await(app, download);
        // The download screen fills in its message later, so this polls every 50 ms for up to 200
        // tries, about ten seconds, until the first item is a StringItem; if none appears, the
        // cast below fails.
        for (int i = 0; i < 200 && !(download.size() > 0 && download.get(0) instanceof StringItem); i++) Thread.sleep(50);
        return ((StringItem) download.get(0)).getText();
    }

    @Test
    public void setLocationSavesTheTownAndTheClockShowsItWithItsOwnTimes() throws Exception {
        AzaanMIDlet app = Phone.start();
        Phone.choose(locationMenu(app), "Set Location", "Select");
        ContinentPickList continents = Phone.await(app, ContinentPickList.class);
        assertEquals("Asia,Europe,North America,South America,Australia,Africa,Antartica,Other,", rows(continents));
        Phone.choose(continents, "Asia", "Select");
        CountryPickList countries = Phone.await(app, CountryPickList.class);
        assertEquals("Pakistan,Saudi Arabia,United Arab Emirates,Malaysia,", rows(countries));
        Phone.choose(countries, "Pakistan", "Select");
        SetLocationList towns = Phone.await(app, SetLocationList.class);
        assertEquals("Karachi,Lahore,", rows(towns));

        Phone.choose(towns, "Lahore", "Show details");
        assertEquals("Town Lahore\nCountry Pakistan\nGMT 5\nLatitude 31.5204\nLongitude 74.3587\n",
                Phone.details(Phone.await(app, LocationDetailsScreen.class)));

        Phone.choose(towns, "Lahore", "Select");
        // The saved location index must point back to Lahore in the shared location list.
        assertEquals("Lahore", LocationList.getInstance().getLocation(app.settings.getLocationIndex()).town);
        assertTrue(Phone.paintedText(app.alarmScreen).startsWith("Lahore\nPakistan\n"));
        PrayerTimes lahore = new PrayerTimes();
        // A separate calculation with Lahore's longitude, latitude and GMT 5, method 3, the Shafi
        // Asr factor and false for the last flag gives the times the app should now show.
        lahore.calculate(Calendar.getInstance(), "74.3587", "31.5204", "5", 3, PrayerTimes.shafiAsrFactor, false);
        for (int id = 1; id <= 6; id++) assertEquals(lahore.formatTime(id), app.calculatorToday.formatTime(id));
    }

    @Test
    public void showCurrentShowsTheChosenLocation() throws Exception {
        AzaanMIDlet app = Phone.start();
        // On a fresh start the current location is London, GMT 0.
        Phone.choose(locationMenu(app), "Show Current", "Select");
        assertEquals("Town London\nCountry United Kingdom\nGMT 0\nLatitude 51.5\nLongitude -0.1167\n",
                Phone.details(Phone.await(app, LocationDetailsScreen.class)));
    }

    @Test
    public void findMoreOnlineAddsAndSelectsATownFromTheServerAndPostsTheLog() throws Exception {
        AzaanMIDlet app = Phone.start();
        Phone.press(towns(app, "Europe", "United Kingdom"), "Find More Online");
        OnlineLocationList online = Phone.await(app, OnlineLocationList.class);
        assertEquals("Leeds,Glasgow,Bristol,", rows(online));
        Phone.choose(online, "Glasgow", "Show details");
        assertEquals("Town Glasgow\nCountry United Kingdom\nGMT 0\nLatitude 55.8642\nLongitude -4.2518\n",
                Phone.details(Phone.await(app, LocationDetailsScreen.class)));

        // The received length before the choice marks where this choice's post begins.
        int before = Phone.received().length();
        Phone.choose(online, "Glasgow", "Select");
        String posted = Phone.receivedAfter(before);
        Phone.awaitAlert("Done", "The online location has been added and selected.");
        // dismissed, it returns to the running clock
        Phone.press(Phone.await(app, Alert.class), "OK");
        Phone.await(app, app.alarmScreen);
        // The post must hold the new town's record as longitude, latitude, GMT, town and country,
        // the same order that toString gives in the manual-add test.
        assertTrue(posted, posted.contains(",-4.2518,55.8642,0,Glasgow,United Kingdom|"));
        assertTrue(Phone.paintedText(app.alarmScreen).startsWith("Glasgow\nUnited Kingdom\n"));
    }

    @Test
    public void findMoreOnlineTellsOfACountryWithNoFileAndOfNoServer() throws Exception {
        AzaanMIDlet app = Phone.start();
        Phone.press(towns(app, "Europe", "France"), "Find More Online");
        // For France no online list is found, and the screen says so.
        assertTrue(message(app, Phone.await(app, FindOnlineLocationScreen.class))
                .startsWith("This country does not have any online locations."));
        // With the server down, the same request must end in the not-available message; the
        // finally block restarts the server for the later tests in the class.
        Phone.stopServer();
        try {
            Phone.press(towns(app, "Europe", "United Kingdom"), "Find More Online");
            assertTrue(message(app, Phone.await(app, FindOnlineLocationScreen.class))
                    .startsWith("The page you are trying to connect to is not available."));
        } finally {
            Phone.startServer();
        }
    }

    @Test
    public void addManuallySavesAndSelectsTheTownWithTheCountrysGmt() throws Exception {
        AzaanMIDlet app = Phone.start();
        Phone.press(towns(app, "Asia", "Pakistan"), "Add Manually");
        AddLocationScreen form = Phone.await(app, AddLocationScreen.class);
        // The country and its GMT come from the chosen country, so only the town and the
        // coordinates are typed.
        assertEquals("Pakistan", form.countryItem.getText());
        assertEquals("5", form.gmtItem.getText());
        form.townField.setString("Quetta");
        form.longitudeField.setString("66.9750");
        form.latitudeField.setString("30.1798");
        Phone.press(form, "Save");
        // The stored location's toString starts with a number and a comma, which the regex strips
        // before the rest is compared.
        assertEquals("66.9750,30.1798,5,Quetta,Pakistan", LocationList.getInstance()
                .getLocation(app.settings.getLocationIndex()).toString().replaceFirst("^\\d+,", ""));
        assertTrue(Phone.paintedText(app.alarmScreen).startsWith("Quetta\nPakistan\n"));
    }

    @Test
    public void badOrOutOfRangeCoordinatesAndDuplicatesAreRefused() throws Exception {
        AzaanMIDlet app = Phone.start();
        Phone.press(towns(app, "Europe", "United Kingdom"), "Add Manually");
        AddLocationScreen form = Phone.await(app, AddLocationScreen.class);
        // Each row holds a longitude, a latitude, and the alert title and text expected on Save;
        // values sit just outside ±180 and ±90, "12." must be refused, and the last row repeats
        // London's coordinates.
        String[][] refused = {
            {"abc", "51.5", "Invalid Longitude", "The longitude must be a decimal number from -180 to 180."},
            {"180.5", "51.5", "Invalid Longitude", "The longitude must be a decimal number from -180 to 180."},
            {"-0.1167", "12.", "Invalid Lattitude", "The latitude must be a decimal number from -90 to 90."},
            {"-0.1167", "-90.01", "Invalid Lattitude", "The latitude must be a decimal number from -90 to 90."},
            {"-0.1167", "51.5", "Duplicate Location", "This location is already in the list."},
        };
        for (int i = 0; i < refused.length; i++) {
            form.longitudeField.setString(refused[i][0]);
            form.latitudeField.setString(refused[i][1]);
            Phone.press(form, "Save");
            Phone.awaitAlert(refused[i][2], refused[i][3]);
        }
        // After all the refusals, the selected location is still London.
        assertEquals("London", LocationList.getInstance().getLocation(app.settings.getLocationIndex()).town);
    }
}
