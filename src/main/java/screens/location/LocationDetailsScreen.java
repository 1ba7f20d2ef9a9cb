/*
 * Read-only form showing one Location's town, country, GMT offset, latitude and longitude as
 * labelled text, with a back command; its own onCommand ignores every command.
 */
package screens.location;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import location.Location;
import screens.BaseFormScreen;

public class LocationDetailsScreen extends BaseFormScreen {
	public String getHelpTopic() {
		return "ShowLocationDetailsScreen";
	}

	Location location;

	public LocationDetailsScreen(String title, Location location) {
		super(title);
		// location must be set before showDetails, which reads its fields; a null location makes
		// showDetails fail on the first field access.
		this.location = location;
		showDetails();
	}

	public void onCommand(Command c, Displayable s) {
	}

	public void showDetails() {
		// The labels pair with the fields exactly as listed.
		append(new StringItem("Town ", location.town));
		append(new StringItem("Country ", location.country));
		append(new StringItem("GMT ", location.gmt));
		append(new StringItem("Latitude ", location.latitude));
		append(new StringItem("Longitude ", location.longitude));

		addCommand(BaseFormScreen.backCommand);

	}

}
