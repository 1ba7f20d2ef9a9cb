/*
 * Base for form screens that shows itself as soon as it is built and routes its commands.
 * Construction runs activate, which records the displayable that was current and makes this form
 * current, then adds Help when help is enabled in the settings. commandAction first tries the
 * shared Exit, Back, Cancel and Help commands and passes anything else to the subclass's
 * onCommand. goBack returns to the recorded displayable.
 */
package screens;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import midlet.AzaanMIDlet;

import screens.help.HelpAlert;

public abstract class BaseFormScreen extends Form implements CommandListener {
    
    public AzaanMIDlet app = AzaanMIDlet.getInstance();
    /**
     * The commands are static, so handleStandardCommand can match them by identity on any screen.
     */
    public static Command exitCommand = new Command("Exit", Command.EXIT, 2);
    public static Command backCommand = new Command("Back", Command.BACK, 3);
    public static Command cancelCommand = new Command("Cancel", Command.CANCEL, 3);
    public static Command helpCommand = new Command("Help", Command.HELP, 10);
    public Displayable previous;
    
    void activate() {
        System.gc();
        setCommandListener(this);
        // This is read before setCurrent; otherwise previous would be this form itself.
        previous = AzaanMIDlet.getInstance().display.getCurrent();
        AzaanMIDlet.getInstance().display.setCurrent(this);
    }
    
    void addHelpCommand() {
        if(app.settings.helpEnabled) {
            addCommand(helpCommand);
        }
    }
    
    public BaseFormScreen(String title) {
        super(title);
        activate();
        addHelpCommand();
    }
    
    
    /**
     * Returns true when cmd is one of the shared commands, so commandAction skips onCommand. Exit
     * calls destroyApp before notifyDestroyed.
     */
    public boolean handleStandardCommand(Command cmd, Displayable disp) {
        boolean result = false;
        if (cmd == exitCommand) {
            AzaanMIDlet.getInstance().destroyApp(false);
            AzaanMIDlet.getInstance().notifyDestroyed();
            result = true;
        } else if ((cmd == backCommand) || (cmd == cancelCommand)) {
            goBack();
            result = true;
        } else if (cmd == helpCommand) {
            new HelpAlert(getHelpTopic());
            result = true;
        }
        return result;
    }
    
    public void commandAction(Command cmd, Displayable disp) {
        if(!handleStandardCommand(cmd, disp)) onCommand(cmd, disp);
    }
    
    public void goBack() {
        AzaanMIDlet.getInstance().display.setCurrent(previous);
    }
    
    public abstract void onCommand(Command cmd, Displayable disp);
    public abstract String getHelpTopic();
}
