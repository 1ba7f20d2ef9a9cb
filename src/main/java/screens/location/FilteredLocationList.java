package screens.location;

import java.util.Enumeration;
import java.util.Vector;

import location.Location;
import location.LocationList;
import screens.SelectListScreen;

abstract public class FilteredLocationList extends SelectListScreen {

	String filterName;

	/*
	 * index of the matching locations in the location list, by position of
	 * the item in this list
	 */

	Vector matchedIndexes;

	/*
	 * list the locations whose country matches filterName
	 */

	public FilteredLocationList(String title, String filterName) {
		super(title);
		this.filterName = filterName;

		loadMatching();
	}

	public void loadMatching() {

		// Rebuilt on every load so it stays in step with the rows appended below.
		matchedIndexes = new Vector();

		Enumeration orderedLocations = LocationList.getInstance().sortedLocations(true);
		Location location;
		while (orderedLocations.hasMoreElements()) {
			location = (Location) orderedLocations.nextElement();
			// The comparison is exact and case-sensitive.
			if (location.country.equals(filterName)) {
				append(location.town, null);
				// A row and its entry are appended together, so row i pairs with element i.
				matchedIndexes.addElement(new Integer(location.id));
			}
		}

		// With no matches there is nothing to select.
		if (size() == 0)
			removeCommand(selectCommand);

	}

}
