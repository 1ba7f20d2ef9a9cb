/*
 * Collects a town and its longitude and latitude for one country, checks the coordinates and
 * stores the result as a new user location. The constructor fills the fields with default values,
 * then buildForm lays them out and fills the country and GMT items from the country code. On Save,
 * onCommand runs validateInput, builds a Location from the field texts, checks it for a duplicate,
 * adds it, stores its id as the current location index and returns to the alarm screen with a
 * confirmation.
 */
package screens.location;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import calculator.FixedDecimal;
import location.Country;
import location.Location;
import location.LocationList;
import screens.BaseFormScreen;
import screens.help.ConfirmationTask;
import utilities.AppException;

public class AddLocationScreen extends BaseFormScreen {

	public String getHelpTopic() {
		return "AddLocationScreen";
	}

	TextField townField;

	TextField longitudeField;

	TextField latitudeField;

	StringItem countryItem;

	StringItem gmtItem;

	String countryCode;

	Command saveCommand;

	public AddLocationScreen(String title, String countryCode) {
		super(title);
		saveCommand = new Command("Save", Command.OK, 1);
		townField = new TextField("Town", "London", 30, TextField.ANY);
		longitudeField = new TextField("Longitude", "-0.1167", 10,
				TextField.ANY);
		latitudeField = new TextField("Lattitude", "51.5", 10, TextField.ANY);
		countryItem = new StringItem("Country", "");
		gmtItem = new StringItem("GMT", "");
		// countryCode has to be assigned before buildForm runs, because buildForm reads it to fill
		// the GMT and country items.
		this.countryCode = countryCode;

		buildForm();
	}

	public void onCommand(Command c, Displayable s) {
		if (c==saveCommand){
	
			try{
				// A failed check shows an error alert and returns before any Location is built, so
				// nothing is stored. With one-argument setCurrent, the form is shown again once
				// the alert is dismissed.
				validateInput();
			}
			catch(AppException e)
			{
				super.app.display.setCurrent(new Alert(e.getErrorText(), e.getMessage(),
						null, AlertType.ERROR));	
				return;
			}
			
			// The GMT text comes from gmtItem, which buildForm fills from
			// Country.gmtOf(countryCode).
			Location location = new Location(longitudeField.getString(),latitudeField.getString(),gmtItem.getText(),townField.getString() ,countryCode);
			try{
				// checkDuplicate runs before addUserLocation, so if it throws, the location is not
				// added and the current index stays unchanged.
				LocationList.getInstance().checkDuplicate(location);
				LocationList.getInstance().addUserLocation(location);
			} catch (AppException ex) {
				
				super.app.display.setCurrent(new Alert(ex.getErrorText(), ex.getMessage(),
						null, AlertType.ERROR));
				return;
			}
			// This is reached only after a successful add, so the stored index is the id of the
			// location that was just added.
			super.app.settings.setLocationIndex(location.getId());
		
			super.app.showAlarm();
			// after showAlarm, so the confirmation is asked for after the new clock and returns to it
			new ConfirmationTask("ConfirmAddLocationSet", super.app.alarmScreen);
		}
	}

	public void buildForm() {
		append(townField);
		append(longitudeField);
		append(latitudeField);
		append(countryItem);
		append(gmtItem);
		addCommand(saveCommand);
		addCommand(BaseFormScreen.cancelCommand);

		gmtItem.setText(Country.gmtOf(countryCode));
		countryItem.setText(countryCode);
	}

	/**
	 * Longitude is checked first and the first failure is thrown, so when both fields are wrong
	 * only the longitude message appears.
	 */
	private void validateInput() throws AppException {
		boolean coordIsValid;
		coordIsValid = isValidCoordinate(longitudeField.getString(),
				-180, 180);

		if (!coordIsValid) {
			throw new AppException("Invalid Longitude");
		}

		coordIsValid = isValidCoordinate(latitudeField.getString(),
				-90, 90);
		if (!coordIsValid) {
			throw new AppException("Invalid Lattitude");
		}
	}

	/*
	 * checks that the text is a decimal number and lies within the limits
	 */
	private boolean isValidCoordinate(String key, int leftLimit, int rightLimit) {
		boolean coordIsValid;
		coordIsValid = true;

		try {
			// The text is split at the first point and each side must parse as an int. For the
			// default "-0.1167", p is 2, "-0" and "1167" both parse, and the range test follows.
			int p = key.indexOf('.');
			if (p == -1) {
				Integer.parseInt(key.substring(0));
			} else {
				// a lone minus sign before the point, as in "-.5"
				boolean isSigned = key.startsWith("-") && (p == 1);
				if (!isSigned) {
					Integer.parseInt(key.substring(0, p));
				}
				// The fraction part must also be digits, so "12." leaves an empty string here,
				// which parseInt rejects, and the text is invalid.
				Integer.parseInt(key.substring(p + 1, key.length()));
			}
		}

		catch (NumberFormatException e) {
			coordIsValid = false;

		}

		// The range test runs only on text that passed the parse, and compares it as a
		// FixedDecimal with the integer limits converted the same way.
		if (coordIsValid) {
			FixedDecimal number = new FixedDecimal(key);
			if (number.isLessThan(new FixedDecimal(new Integer(leftLimit)))
					|| number.isGreaterThan(new FixedDecimal(new Integer(
							rightLimit)))) {
				coordIsValid = false;

			}
		}
		return coordIsValid;
	}
}
