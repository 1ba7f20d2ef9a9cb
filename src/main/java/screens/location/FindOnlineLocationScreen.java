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

	String townName;

	public FindOnlineLocationScreen(String title, String townName) {
		// The town name becomes part of the URL with spaces turned into underscores, so "New York"
		// requests ".../timetable2/New_York.txt".
		super(title,AppConfig.baseUrl + "/timetable2/"
				+ townName.replace(' ','_') + ".txt");

		locationsList = new Vector();
		this.townName = townName;

	}

	/*
	 * populate the local array with server data when download is complete
	 */

	public void onComplete() {
		// townName is the filterName from SetLocationList, the entry chosen in CountryPickList.
		String region = Country.regionOf(townName);
		Vector items = AppConfig.splitLines(takeContent());
		
		for(int i=0;i<items.size();i++)
			locationsList.addElement(new Location((String) items.elementAt(i),townName,region));
			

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
