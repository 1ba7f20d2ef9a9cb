/*
 * Shows the towns downloaded for one country and lets the user make one the current location. Rows
 * are appended in the order of the locations vector, so a row position indexes that vector
 * directly for both select and details. Selecting adds the location to LocationList after a
 * duplicate check, stores its id as the current location index, returns to the alarm screen and
 * then starts a stats download.
 */
package screens.location;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import location.Location;
import location.LocationList;
import screens.DownloadScreen;
import screens.SelectListScreen;
import screens.stats.SendOnLineStats;
import utilities.AppException;

public class OnlineLocationList extends SelectListScreen {

	public String getHelpTopic() {
		return "SetOnLineLocationList";
	}

	public Command showDetailsCommand;

	Vector locations;

	public OnlineLocationList(String title, Vector locations) {
		super(title);
		showDetailsCommand = new Command("Show details", Command.ITEM, 2);
		this.locations = locations;
		// This clears only the parameter; the field still holds the vector, so the list stays
		// usable.
		locations = null;
		System.gc();

		populateList();
	}

	public void confirmSelection() {

		Location location = (Location) (locations.elementAt(getSelectedIndex()));
		try {
			// A duplicate or failed add shows an error alert and returns, leaving the settings
			// unchanged.
			LocationList.getInstance().checkDuplicate(location);
			LocationList.getInstance().addUserLocation(location);
		} catch (AppException ex) {
			app.display.setCurrent(new Alert(ex.getErrorText(), ex.getMessage(),
					null, AlertType.ERROR));
			return;
		}
		// This is reached only after a successful add, so the index names the stored location.
		app.settings.setLocationIndex(location.getId());
		DownloadScreen update = new SendOnLineStats("Please wait",
						"ConfirmOnLineLocationSet");
		update.setCancelled(true);

		// Returns to the main screen before starting the download, so the confirmation that ends
		// it returns to the new clock, and does not wait for it to finish.
		app.showAlarm();
		update.startDownload();
	}

	public void onCommand(Command c, Displayable s) {
		int selectedIndex;
		if (c == selectCommand) {
			confirmSelection();
		}

		else if (c == showDetailsCommand) {
			selectedIndex = getSelectedIndex();
			Location location = (Location) (locations.elementAt(selectedIndex));
			new LocationDetailsScreen("Location Details", location);
		}
	}

	public void populateList() {
		addCommand(showDetailsCommand);

		Location location;
		Enumeration items = locations.elements();

		while (items.hasMoreElements()) {
			location = (Location) items.nextElement();
			// The row text is location.town, the same field FilteredLocationList shows.
			append(location.town, null);
		}
	}

	public void goBack() {
		app.showPrevious();
	}
}
