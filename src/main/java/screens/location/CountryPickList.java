/*
 * Country chooser that opens the location list for the selected country, using the row text, a
 * country code, as the filter.
 */
package screens.location;

public class CountryPickList extends CountryList {
	public CountryPickList(String title, int continentId) {
		super(title, continentId);
	}

	public String getHelpTopic() {
		return "SetLocationSetCountryList";
	}

	public void onSelect() {
		new SetLocationList("Select Location", getString(getSelectedIndex()));

	}
}
