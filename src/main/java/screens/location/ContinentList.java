/*
 * Abstract list screen that appends every entry of Country.CONTINENTS in array order when
 * constructed, so a row's position equals its index in that array.
 */
package screens.location;

import location.Country;
import screens.SelectListScreen;

abstract public class ContinentList extends SelectListScreen {

	public ContinentList(String title) {
		super(title);

		loadContinents();
	}

	public void loadContinents() {

		for (int index = 0; index < Country.CONTINENTS.length; index++) {
			this.append(Country.CONTINENTS[index], null);
		}
	}

}
