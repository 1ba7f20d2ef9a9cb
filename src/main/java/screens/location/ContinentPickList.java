/*
 * Continent chooser whose select command opens a country list, passing the selected row position
 * as the continent id that CountryList compares with each country.
 */
package screens.location;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class ContinentPickList extends ContinentList {

	public String getHelpTopic() {
		return "SetLocationSetContinentList";
	}

	public ContinentPickList(String title) {
		super(title);
	}

	public void onCommand(Command c, Displayable s) {
		if (c == selectCommand) {
			new CountryPickList("Select Country", getSelectedIndex());
		}
	}
}
