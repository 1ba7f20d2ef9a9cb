/*
 * Multiple-choice list of six alarms whose checkmarks mirror the boolean array
 * app.settings.alarms. setupList appends the rows, shows the list and then copies the stored flags
 * into it. All on and All off change only the checkmarks. Save goes through goBack, which writes
 * the flags back and asks for confirmation only when some row differs from the stored value.
 */
package screens.options;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import calculator.AlarmNames;
import screens.BaseListScreen;
import screens.help.ConfirmationTask;

public class AlarmsList extends BaseListScreen {

	public static Command saveCommand = new Command("Save", Command.ITEM, 2);
	public static Command allOnCommand = new Command("All on",Command.ITEM, 2);
	public static Command allOffCommand = new Command("All off",Command.ITEM,2);
	
	public String getHelpTopic() {
		return "SetAlarmsList";
	}

	public AlarmsList(String title) {
		super(title, Choice.MULTIPLE);
		
		setupList();
	}

	public void onCommand(Command c, Displayable s) {
		if (c == allOnCommand) {
			setAllSelected(true);
		} else if (c == allOffCommand) {
			setAllSelected(false);
		} else if (c == saveCommand) {	
			goBack();
		}
		
	}

	private void setAllSelected(boolean selected){
		for(int i=0;i<size();i++)
			setSelectedIndex(i,selected);
	}
	
	public void setupList() {
		// Row order must follow the order of the alarms array, because getSelectedFlags and
		// hasChanges compare by position.
		append(AlarmNames.getName(1), null);

		append("Pre-" + AlarmNames.getName(2), null);
		append(AlarmNames.getName(3), null);

		append(AlarmNames.getName(4), null);
		append(AlarmNames.getName(5),null);
		append(AlarmNames.getName(6),null);


		addCommand(saveCommand);
		addCommand(allOffCommand);
		addCommand(allOnCommand);
		setCommandListener(this);
		app.display.setCurrent(this);
		
		// Under MIDP, setSelectedFlags needs an array at least as long as the list, here six rows.
		setSelectedFlags(app.settings.alarms);
	}
	
	public void readSelection()
	{
		this.getSelectedFlags(app.settings.alarms);
	}
	
	public void goBack(){
		
		if(hasChanges()){
			// readSelection must come after hasChanges, because it overwrites the stored flags
			// that hasChanges compares against.
			readSelection();
			new ConfirmationTask(
					"ConfirmAlarmChange", previous);
		}
		else
			app.display.setCurrent(previous);
	}

	boolean hasChanges(){
		// For example, pressing All off when every alarm is already off leaves all six equal, so
		// this returns false and the screen closes without a confirmation.
		for(int index=0; index < app.settings.alarms.length; index++){
			if(app.settings.alarms[index]!=isSelected(index))
				return true;
		}
		return false;
	}
}
