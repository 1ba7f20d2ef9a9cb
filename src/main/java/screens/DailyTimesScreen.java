/*
 * Form listing today's six prayer times for the selected location, then tomorrow's Fajr and
 * Sunrise, each formatted by the app's calculators.
 */
package screens;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import calculator.AlarmNames;

import location.LocationList;

public class DailyTimesScreen extends BaseFormScreen {
   public Date date;

   public String getHelpTopic() { return "TimeScreen"; }
   
   public DailyTimesScreen(String title, Date date) {
      super(title);
      this.date = date;
      populate();
   }
   
   public void onCommand(Command cmd, Displayable disp) { }
   
   public void populate() {
      // The title passed to the constructor is replaced by the town name.
      setTitle(LocationList.getInstance().getLocation(super.app.settings.getLocationIndex()).town);
      for(int i = 1; i <= 6; i++) {        
        append(new StringItem(AlarmNames.getName(i), "  " + super.app.calculatorToday.formatTime(i)));
      }
      append(new StringItem("Fajr Tomorrow", "  " + super.app.calculatorOther.formatTime(1)));
      append(new StringItem("Sunrise Tomorrow", "  " + super.app.calculatorOther.formatTime(2)));      
      // BaseFormScreen does not add Back, so it is added here. The base handles Back, which leaves
      // onCommand empty.
      addCommand(backCommand);
   }
}
