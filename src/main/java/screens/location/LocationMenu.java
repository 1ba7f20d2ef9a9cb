/*
 * Two-row menu: row 0 starts the continent, country and town selection chain, and row 1 shows the
 * details of the location whose id is stored as the current location index.
 */
package screens.location;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import location.Location;
import location.LocationList;
import screens.SelectListScreen;

public class LocationMenu extends SelectListScreen {

	public LocationMenu(String title) {
		super(title);
		buildMenu();
	}

	public String getHelpTopic() {
		return "MenuLocationList";
	}

	public void onCommand(Command c, Displayable s) {
		Location location;
		if (c == selectCommand) {
			switch (getSelectedIndex()) {
			case 0:
				new ContinentPickList("Select Continent");
				break;

			case 1:
				// The stored index is the location id that the set-location screens save, and
				// LocationList looks it up.
				int locationIndex = app.settings.getLocationIndex();
				location = LocationList.getInstance().getLocation(locationIndex);
				new LocationDetailsScreen("Location Details", location);
				break;
			
			}
		}
	}

	public void buildMenu() {
		append("Set Location", null);
		append("Show Current", null);
	}

}
