/*
 * Implicit list base that adds a shared Select command, which subclasses test for by identity in
 * onCommand.
 */
package screens;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

// list with a select command 
public abstract class SelectListScreen extends BaseListScreen {
    public static Command selectCommand = new Command("Select", Command.OK, 2);	
    public SelectListScreen(String title) { 
      super(title, List.IMPLICIT); 
      addCommand(selectCommand);
    }
}
