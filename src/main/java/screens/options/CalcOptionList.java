/*
 * Single-choice list with one row per entry of CalcMethodTable, in table order, so a row position
 * is the table index. Selecting stores that index as the calculation method and returns to the
 * alarm screen. Details and Show Current open a CalcOptionDetails form for the highlighted row or
 * for the stored method.
 */
package screens.options;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import calculator.CalcMethod;
import calculator.CalcMethodTable;
import screens.SelectListScreen;
import screens.help.ConfirmationTask;

public class CalcOptionList extends SelectListScreen {
	public static Command detailsCommand = new Command("Details", Command.ITEM, 3);

	public static Command showCurrentCommand = new Command("Show Current", Command.ITEM,1);

	public String getHelpTopic() {
		return "SetCalcOptionList";
	}

	public CalcOptionList(String title) {
		super(title);

		setupList();
	}

	public void onCommand(Command c, Displayable s) {
		if (c == selectCommand) {
			new ConfirmationTask(
					"ConfirmCalcChange", this);
			saveSelection();
			app.showAlarm();
		} else if (c == detailsCommand) {
			CalcMethod calcOption = CalcMethodTable.getInstance().getMethod(getSelectedIndex());
			new CalcOptionDetails("Details", calcOption);
		}  else if (c == showCurrentCommand) {
			// calculationMethod holds the row index saved by saveSelection.
			CalcMethod calcOption = CalcMethodTable.getInstance().getMethod(app.settings.calculationMethod);
			new CalcOptionDetails("Current", calcOption);
		}

	}

	public void setupList() {

		// Row i holds the name of method i, which is what lets saveSelection store the row
		// position as the method index.
		for (int i = 0; i < CalcMethodTable.getInstance().size(); i++) {
			append(CalcMethodTable.getInstance().getMethod(i).name, null);
		}
		setCommandListener(this);
		app.display.setCurrent(this);
		
	
		addCommand(detailsCommand);
		addCommand(showCurrentCommand);
		
	}

	public void saveSelection() {

		app.settings.calculationMethod = getSelectedIndex();
	}
}
