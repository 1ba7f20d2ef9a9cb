/*
 * Abstract select list that passes the select command to onSelect and lets each subclass fill
 * itself through setupItems.
 */
package screens.location;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import screens.SelectListScreen;

abstract public class LocationListBase extends SelectListScreen {

	public static Command addCommand = new Command("Add", Command.ITEM, 11);

	public LocationListBase(String title) {
		super(title);
		// init runs inside this constructor, before any subclass constructor body, so setupItems
		// cannot rely on state that a subclass sets later.
		init();
	}

	public void onCommand(Command c, Displayable s) {
		if (c == selectCommand) {
			onSelect();
		}
	}

	public void init() {
		setupItems();
	}

	abstract public void setupItems();

	abstract public void onSelect();
}
