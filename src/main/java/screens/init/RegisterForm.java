/*
 * Asks for a phone number and email address. On Register it checks that neither field still holds
 * its sample value and that the phone is not blank, appends the values as one record to the
 * midlet's registration store, logs two entries and starts sending the registration online. A
 * validation error shows an error alert and stops; a failed store write stops silently.
 */
package screens.init;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import screens.BaseFormScreen;
import screens.stats.SendOnLineStats;

import utilities.AppException;
import utilities.EventLog;

public class RegisterForm extends BaseFormScreen {

	public Command registerCommand = new Command("Register", Command.OK, 1);

	/**
	 * These sample values are the strings the validators reject, so an untouched field fails.
	 */
	public TextField emailField = new TextField("Email Address",
			"e.mail@a.com", 100, TextField.EMAILADDR);

	public TextField phoneField = new TextField("Phone Number", "07956123456",
			30, TextField.PHONENUMBER);

	public String getHelpTopic() {
		return "RegisterScreen";
	}

	public RegisterForm(String name) {
		super(name);
		buildForm();

	}

	public void onCommand(Command c, Displayable s) {
		if (c == registerCommand) {
			try {
				// An AppException's error text becomes the alert title and its message the body.
				validateInput();
			} catch (AppException e) {
				super.app.display
						.setCurrent(new Alert(e.getErrorText(), e.getMessage(),
								null, AlertType.ERROR));
				return;
			}
			try {
				// Fields are joined with a trailing separator, e.g. email x and phone 0123 give
				// "x|0123|".
				super.app.registrationStore.addRecord(this.emailField.getString()
						+ "|" + this.phoneField.getString()
						+ "|");
			} catch (Exception e) {
				// Neither the log entries nor the online send happen if the write fails.
				return;
			}
			super.app.logger.log("C");
			super.app.logger.log(EventLog.getPrefixTag());
			new SendOnLineStats("Registering", "ConfirmRegister").startDownload();
		}
	}

	/**
	 * Cancel returns to the clock. startApp builds this form right after setting the clock
	 * current, before the display has switched, so the saved previous screen cannot be used.
	 */
	public void goBack() {
		super.app.display.setCurrent(super.app.alarmScreen);
	}

	public void buildForm() {

		append(new StringItem("Please enter your details", ""));
		append(phoneField);
		append(emailField);

		addCommand(registerCommand);
		super.addCommand(cancelCommand);
		super.addCommand(helpCommand);
	}

	private void validateInput() throws AppException {
		// validate phone
		if (isValidPhone(this.phoneField.getString()) == false) {
			throw new AppException("Invalid phone#");
		}
		// validate email
		if (isValidEmail(this.emailField.getString()) == false) {
			throw new AppException("Invalid email");
		}
	}

	private boolean isValidEmail(String string) {
		// Only the untouched sample is rejected; an empty email passes.
		if (string.trim().equals("e.mail@a.com")) {
			return false;
		}
		return true;
	}

	private boolean isValidPhone(String string) {
		// Both checks trim first, so a phone made only of spaces counts as blank.
		if (string.trim().equals("07956123456")) {
			return false;
		}
		if (string.trim().equals("")) {
			return false;
		}
		return true;
	}

}
