/*
 * The constructor starts a maximum-priority thread that shows a confirmation alert titled Done,
 * with the help text for the key; the alert has no timeout and, once dismissed, the display moves
 * to the given screen.
 */
package screens.help;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import midlet.AzaanMIDlet;

import utilities.AppConfig;

public class ConfirmationTask {

	String message;
	Displayable returnTo;

	public ConfirmationTask(String key, Displayable returnScreen) {
		// Both fields are set before the thread starts, since run reads them.
		returnTo = returnScreen;
		message = key;
		Runnable task = new Runnable() {
			public void run() {

				String info = AppConfig.lookupHelpText(message);
				Alert a = new Alert("Done", info, null, AlertType.CONFIRMATION);
				a.setTimeout(Alert.FOREVER);
				AzaanMIDlet.getInstance().display.setCurrent(a, returnTo);
			}
		};

		Thread t = new Thread(task);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		Thread.yield();

	}

}
