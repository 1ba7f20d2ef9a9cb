package screens.location;

import java.util.Vector;

import location.Country;
import location.Location;
import screens.DownloadScreen;
import utilities.AppConfig;

public class FindOnlineLocationScreen extends DownloadScreen {

	public String getHelpTopic() {
		return "FindOnLineLocationScreen";
	}

	private Vector locationsList;

	String countryName;

	public FindOnlineLocationScreen(String title, String countryName) {
		// The country name becomes part of the URL with spaces turned into underscores, so "United
		// Kingdom" requests ".../timetable2/United_Kingdom.txt".
		super(title,AppConfig.baseUrl + "/timetable2/"
				+ countryName.replace(' ','_') + ".txt");

		locationsList = new Vector();
		this.countryName = countryName;

	}

	/*
	 * populate the local array with server data when download is complete
	 */

	public void onComplete() {
		// countryName is the filterName from SetLocationList, the entry chosen in CountryPickList.
		String gmt = Country.gmtOf(countryName);
		Vector items = AppConfig.splitLines(takeContent());
		
		for(int i=0;i<items.size();i++)
			locationsList.addElement(new Location((String) items.elementAt(i),countryName,gmt));
			

		items = null;
		System.gc();

		// The content is parsed even when inactive; the result list is opened only if the screen
		// is still active.
		if (!active) {
			return;
		}

		OnlineLocationList newScreen = new OnlineLocationList(
				"Select town", locationsList);

		locationsList = null;
		System.gc();

		app.display.setCurrent(newScreen);

	}

}
