/*
 * Read-only form listing one calculation method's organisation, regions and Fajr and Isha angle
 * texts, with a back command; its own onCommand ignores every command.
 */
package screens.options;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import calculator.CalcMethod;
import screens.BaseFormScreen;

public class CalcOptionDetails extends BaseFormScreen {
	public String getHelpTopic() {
		return "ShowCalcOptionDetailsScreen";
	}

	CalcMethod calcOption;

	public CalcOptionDetails(String title, CalcMethod calcOption) {
		super(title);
		// calcOption must be set before showOptionDetails reads its fields; a null method makes
		// that call fail.
		this.calcOption = calcOption;
		showOptionDetails();
	}

	public void onCommand(Command c, Displayable s) {
	}

	public void showOptionDetails() {
		append(new StringItem("Organisation ", calcOption.name));
		append(new StringItem("Used in regions ", calcOption.regions));
		append(new StringItem("Sun under horizon Fajr Angle ", calcOption.fajrAngleText));
		append(new StringItem("Sun under horizon Isha Angle ",calcOption.ishaAngleText));
		addCommand(BaseFormScreen.backCommand);
	}

}
