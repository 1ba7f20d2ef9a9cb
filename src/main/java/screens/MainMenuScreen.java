/*
 * Implicit-list main menu that builds its nine entries and shows itself. It adds a ticker when the
 * daylight-saving status for the selected location's country differs between today and tomorrow.
 * Selecting an entry opens the matching screen or toggles the clock or help setting. Back goes to
 * the alarm screen rather than to the previous displayable.
 */
package screens;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;

import dst.DstSchedule;

import location.LocationList;

import utilities.AppConfig;
import utilities.DateUtil;

import screens.help.ConfirmationTask;
import screens.help.HelpAlert;
import screens.location.LocationMenu;
import screens.options.AlarmsList;
import screens.options.AserList;
import screens.options.CalcOptionList;
import screens.stats.SendOnLineStats;

// main menu
public class MainMenuScreen extends SelectListScreen {
    public String getHelpTopic() { return "MenuList"; }
    public MainMenuScreen(String title) { 
      super(title); 
      buildMenu();
   }
   
   public void onCommand(Command cmd, Displayable disp) {
      if(cmd == SelectListScreen.selectCommand) {		    		    
         // The case numbers follow the append order in buildMenu, so reordering the entries means
         // renumbering these cases.
         switch(this.getSelectedIndex()) {
            case 0: new LocationMenu("Location Menu"); break;
            case 1: 
               Calendar calendar = DateUtil.getCalendar();
               new DailyTimesScreen("Daily Times", calendar.getTime()); 
            break;
            case 2: new AlarmsList("Set Alarms"); break;
            case 3: new CalcOptionList("Options"); break;
            case 4: new AserList("Aser Method"); break;	 
            case 5: 
               // The label is taken before the toggle, so it names the format that was in force
               // when the entry was chosen.
               new ConfirmationTask(getClockLabel(), app.alarmScreen);
               app.settings.twelveHourClock = !app.settings.twelveHourClock;
            break;
            case 6: new HelpAlert("About").setTitle("About"); break;
            // startDownload is needed here; building the screen on its own only shows it.
            case 7: new SendOnLineStats("Send stats", "ConfirmStatsSent").startDownload(); break;
            case 8:
               new ConfirmationTask(getHelpLabel(), app.alarmScreen);
               app.settings.helpEnabled = !app.settings.helpEnabled; 				       		
            break;
         }					
      } 
   }
   
   public void buildMenu() {
      Calendar today = DateUtil.getCalendar();
      Calendar tomorrow = DateUtil.addOneDay(today.getTime());
      
      // XOR is true only when the two days differ, for example not allowed today but allowed
      // tomorrow. The ticker therefore appears only across a changeover.
      if(DstSchedule.getInstance().isAllowedAt(LocationList.getInstance().getLocation(app.settings.getLocationIndex()).country, today) ^ 
         DstSchedule.getInstance().isAllowedAt(LocationList.getInstance().getLocation(app.settings.getLocationIndex()).country, tomorrow)) {      
         setTicker(new Ticker(AppConfig.lookupHelpText("ClocksChanged")));
      }
      
      append("Location Menu", null);
      append("Daily Times", null);
      
      append("Set Alarms", null);
      append("Calculation Options", null);
      append("Aser Method", null);
      append(getClockLabel(), null);
      append("About", null);
      append("Send stats", null);
      append(getHelpLabel(), null);
      setCommandListener(this);
      app.display.setCurrent(this); 
   }

    private String getClockLabel() { return app.settings.twelveHourClock ? "12 Hour Clock" : "24 Hour Clock"; }
    private String getHelpLabel() { return app.settings.helpEnabled ? "Disable Help" : "Enable Help"; }
    /**
     * Overrides the base, so Back returns to the app's alarm display.
     */
    public void goBack() { app.showAlarm(); }
		
}
