/*
 * Lists the stored locations of one country. Select makes the highlighted one current, show
 * details opens its form, and two other commands open screens to find more locations online or add
 * one by hand for the same country. matchedIndexes maps each row to a location id, so every lookup
 * goes through it rather than through the row position.
 */
package screens.location;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import location.Location;
import location.LocationList;
import screens.DownloadScreen;
import screens.help.ConfirmationTask;

public class SetLocationList extends FilteredLocationList {

	public Command showDetailsCommand = new Command("Show details",
			Command.ITEM, 2);

	public Command findOnlineCommand = new Command("Find More Online",
			Command.ITEM, 2);

	public Command addManuallyCommand = new Command("Add Manually",
			Command.ITEM, 2);

	public String getHelpTopic() {
		return "SetLocationList";
	}

	public SetLocationList(String title, String filterName) {
		super(title, filterName);

		setupCommands();

	}

	public void confirmSetLocation() {
		// The row position picks an id from matchedIndexes, and the location fetched by that id
		// supplies the id that is stored as the current index.
		app.settings.setLocationIndex(LocationList.getInstance().getLocation(((Integer) matchedIndexes.elementAt(getSelectedIndex())).intValue()).id);

		app.showAlarm();
		// after showAlarm, so the confirmation is asked for after the new clock and returns to it
		new ConfirmationTask(
				"ConfirmSetLocation", app.alarmScreen);

	}

	public void onCommand(Command c, Displayable s) {
		
		if (c == selectCommand) {
			confirmSetLocation();
		} else if (c == showDetailsCommand) {
			Location location = LocationList.getInstance().getLocation(
					((Integer) (matchedIndexes.elementAt(getSelectedIndex())))
							.intValue());
			new LocationDetailsScreen("Location Details", location);
		} else if (c == findOnlineCommand) {
			DownloadScreen downloadTimetable = new FindOnlineLocationScreen(
					"Set Online Location", filterName);
			// filterName, the country code chosen earlier, also forms the download URL and becomes
			// the country of the new locations.
			downloadTimetable.startDownload();
			previous = null;
			System.gc();

		}

		else if (c == addManuallyCommand) {
			new AddLocationScreen("Add location", filterName);
			previous = null;
			System.gc();

		}

	}

	public void setupCommands() {
		addCommand(showDetailsCommand);
		addCommand(findOnlineCommand);
		addCommand(addManuallyCommand);
		// This runs after FilteredLocationList has loaded the matches and, when there were none,
		// removed select. The placeholder row therefore cannot be selected or shown in detail,
		// while the online and manual commands remain.
		if (size() == 0) {
			append("< no locations >", null);
			removeCommand(showDetailsCommand);
		}
	}

	public void goBack() {
		app.showPrevious();
	}
}
