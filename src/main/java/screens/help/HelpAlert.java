/*
 * Shows itself on construction as an info alert titled Help, holding the key's help text until
 * dismissed.
 */
package screens.help;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import midlet.AzaanMIDlet;

import utilities.AppConfig;

public class HelpAlert extends Alert {

	public HelpAlert(String key) {
		super("Help", AppConfig.lookupHelpText(key), null, AlertType.INFO);

		this.setTimeout(Alert.FOREVER);
		AzaanMIDlet.getInstance().display.setCurrent(this);
	}
}
