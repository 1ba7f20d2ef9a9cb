/*
 * Tests the MIDlet's life cycle on the emulated phone. Settings and a user location changed before
 * Exit must come back unchanged after a restart that reads the record stores. A second startApp
 * must stop the clock's earlier refresh task.
 */
package midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimerTask;

import location.Location;
import location.LocationList;
import utilities.RecordStoreHelper;

import org.junit.Test;

public class AzaanMIDletTest {

    @Test
    public void exitSavesSettingsAndUserLocationsAndTheNextStartRestoresThem() throws Exception {
        AzaanMIDlet app = Phone.start();
        Location quetta = new Location("66.975", "30.1798", "5", "Quetta", "Pakistan");
        LocationList.getInstance().addUserLocation(quetta);
        app.settings.setLocationIndex(quetta.getId());
        app.settings.calculationMethod = 0;
        app.settings.twelveHourClock = true;
        app.settings.alarms[4] = false;
        // Snapshot taken after every change, so the restored settings string must equal it
        // exactly.
        String saved = app.settings.toString();
        app.showAlarm();
        Phone.press(Phone.await(app, app.alarmScreen), "Exit");
        // a damaged record read before Quetta's is skipped
        RecordStoreHelper locations = new RecordStoreHelper("myLocations");
        locations.addRecord("16,-4.2518");
        locations.closeStore();

        // restart clears the LocationList singleton, so Quetta can only come back from the record
        // store.
        app = Phone.restart();
        assertEquals(saved, app.settings.toString());
        assertEquals(quetta.toString(), LocationList.getInstance().getLocation(quetta.getId()).toString());
        // The clock's first two painted lines are town and country, which shows the restored
        // location index is the one in use.
        assertTrue(Phone.paintedText(app.alarmScreen).startsWith("Quetta\nPakistan\n"));
    }

    @Test
    public void startingAgainStopsTheLastClocksRefresh() throws Exception {
        AzaanMIDlet app = Phone.start();
        TimerTask refresh = app.alarmTask;
        Phone.onDevice(app::startApp);
        // TimerTask.cancel returns false when the task no longer has runs to prevent, so false
        // shows the earlier refresh was already stopped.
        assertFalse(refresh.cancel());
    }
}
