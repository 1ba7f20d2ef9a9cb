/*
 * List counterpart of the form base: building a screen makes it current and remembers the previous
 * displayable for Back. It always adds Back, and adds Help when help is enabled. Standard commands
 * are handled here before onCommand sees anything.
 */
package screens;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import midlet.AzaanMIDlet;

import screens.help.HelpAlert;

// Base that marries a list and a its standard menu actions to the application.
// extending this class obscures a list's CommandListener.commandAction, so subclasses are called on onCommand only for 
// non-standard commands. 
public abstract class BaseListScreen extends List implements CommandListener {
   
   public AzaanMIDlet app = AzaanMIDlet.getInstance();
   /**
    * These are distinct objects from BaseFormScreen's commands, so the identity checks here match
    * only these. Back uses the CANCEL type.
    */
   public static Command backCommand = new Command("Back", Command.CANCEL, 3);
   public static Command helpCommand = new Command("Help", Command.HELP, 5);
   public Displayable previous;
   
   void activate() {
      setCommandListener(this);
      previous = AzaanMIDlet.getInstance().display.getCurrent();
      AzaanMIDlet.getInstance().display.setCurrent(this);
   }
   
   void addCommands() {
      addCommand(backCommand);
      if(app.settings.helpEnabled) addCommand(helpCommand);
   }
   
   public BaseListScreen(String title, int listType) {
      super(title, listType);
      activate();
      addCommands();
   }

   /**
    * True means the command was handled: Back restores previous, and Help opens a HelpAlert on the
    * subclass's topic.
    */
   public boolean handleStandardCommand(Command cmd, Displayable screen) {
      boolean result = false;
      if (cmd == backCommand) {
        goBack();
        result = true;
      } else if (cmd == helpCommand)	{
        new HelpAlert(getHelpTopic());
        result = true;
      } 
      return result;
   }
   
   public void commandAction(Command cmd, Displayable screen) {
      if(!handleStandardCommand(cmd, screen)) onCommand(cmd, screen);
   }
   
   /**
    * Subclasses such as the main menu override this to go somewhere other than previous.
    */
   public void goBack() {
      AzaanMIDlet.getInstance().display.setCurrent(previous);      
   }
   
   public abstract void onCommand(Command cmd, Displayable screen);
   public abstract String getHelpTopic();
}
