/*
 * Single-choice list of the two Asr methods. Selecting creates a confirmation task, writes the
 * chosen method and its factor into settings and returns to the alarm screen. Details and Current
 * Setting open the help text for the highlighted row or for the stored method.
 */
package screens.options;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import calculator.PrayerTimes;
import screens.SelectListScreen;
import screens.help.ConfirmationTask;
import screens.help.HelpAlert;

public class AserList extends SelectListScreen {

	public static Command detailsCommand = new Command("Details", Command.ITEM, 3);

	public static Command currentSettingCommand = new Command("Current Setting", Command.ITEM, 1);

	public String getHelpTopic() {
		return "SetAserList";
	}

	public AserList(String title) {
		super(title);

		setupList();
	}

	public void onCommand(Command c, Displayable s) {
		if (c == selectCommand) {
			new ConfirmationTask(
					"ConfirmAserChange", this);
			saveAser();
			app.showAlarm();
		} else if (c == detailsCommand) {
			showAserDetails(getSelectedIndex());
		} else if (c == currentSettingCommand) {
			// aserMethod is the row index: 0 is Shafi, 1 is Hanfi.
			showAserDetails(app.settings.aserMethod);
		}

	}
	
	private void showAserDetails(int index)
	{
		// Any index other than 1, including 0, shows the Shafi text.
		if(index==1)
			new HelpAlert("Aser Method Hanfi");
		else
			new HelpAlert("Aser Method Shafi");
	}

	public void setupList() {

		append("Shafi", null);
		append("Hanfi", null);

		setCommandListener(this);
		app.display.setCurrent(this);

		addCommand(detailsCommand);
		addCommand(currentSettingCommand);

		// The stored method number doubles as the row index, so 0 marks Shafi and 1 marks Hanfi.
		setSelectedIndex(app.settings.aserMethod, true);

	}

	public void saveAser() {
		// Row 0 stores method 0 with the Shafi factor; any other row stores 1 with the Hanfi factor.
		if (getSelectedIndex() == 0) {
			app.settings.aserMethod = 0;
			app.settings.asrFactor = PrayerTimes.shafiAsrFactor;
		} else {
			app.settings.aserMethod = 1;
			app.settings.asrFactor = PrayerTimes.hanfiAsrFactor;
		}
	}
}
