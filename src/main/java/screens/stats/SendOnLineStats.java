package screens.stats;

import java.util.Vector;

import screens.DownloadScreen;
import screens.help.ConfirmationTask;

import utilities.AppConfig;

/**
 * Screen that posts usage stats and, once the download completes, shows a confirmation and starts
 * a new usage log.
 */
public class SendOnLineStats extends DownloadScreen {
    private Vector items = new Vector(  );

    String name;
    String recipient;
    /**
     * We return the name of the HelpPage to be used for the current screen
     *
     * @return A name for the help page.
     */

    public String getHelpTopic() {
        return "SendOnLineStats";

    }
    public SendOnLineStats(String title, String recipient){
    	super(title, AppConfig.baseUrl + "/usage/stats.jsp");
        name = name;
        this.recipient = recipient;
    }

    /**
     * Only an active screen reacts. Any exception while clearing the log is ignored, so the
     * confirmation still stands.
     */
    public void onComplete() {
        if (active) {
            new ConfirmationTask(recipient, app.alarmScreen);
            try {
                // the stats have been sent, so start a fresh usage log
                app.logger.deleteAndReopen();
            } catch (Exception ee) {
            }
        }

    }

}
