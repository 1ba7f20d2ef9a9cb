/*
 * Abstract list of the country codes that belong to one continent, read from the bundled country
 * data resource. Each line becomes a Country, and its code is appended only when its
 * continentIndex equals the given id, in file order.
 */
package screens.location;

import java.util.Vector;

import location.Country;
import utilities.AppConfig;

abstract public class CountryList extends LocationListBase {


	public CountryList(String title, int continentId) {
		super(title);

		loadCountries(continentId);
	}

	/**
	 * Left empty: the base constructor calls this before loadCountries runs, and loadCountries
	 * adds the rows instead.
	 */
	public void setupItems() {

	}

	public void loadCountries(int continentId) {
		Country country;
		String countryLine;
		Vector items;
		String resourcePath = "/location/country_data.txt";
		items = AppConfig.readResourceLines(resourcePath);

		for (int counter = 0; counter < items.size(); counter++) {
			countryLine = (String) items.elementAt(counter);
			country = new Country(countryLine);
			if (country.continentIndex == continentId) {
				append(country.countryCode, null);
			}
		}

		items = null;

		System.gc();

	}

}
