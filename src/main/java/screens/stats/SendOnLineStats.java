package screens.stats;

import screens.DownloadScreen;
import screens.help.ConfirmationTask;

import utilities.AppConfig;

/**
 * Screen that posts usage stats and, once the download completes, shows a confirmation and starts
 * a new usage log.
 */
public class SendOnLineStats extends DownloadScreen {
    String confirmationKey;
    /**
     * We return the name of the HelpPage to be used for the current screen
     *
     * @return A name for the help page.
     */

    public String getHelpTopic() {
        return "SendOnLineStats";

    }
    public SendOnLineStats(String title, String confirmationKey){
    	super(title, AppConfig.baseUrl + "/usage/stats.jsp");
        this.confirmationKey = confirmationKey;
    }

    /**
     * Only an active screen reacts. Any exception while clearing the log is ignored, so the
     * confirmation still stands.
     */
    public void onComplete() {
        if (active) {
            new ConfirmationTask(confirmationKey, app.alarmScreen);
            try {
                // the stats have been sent, so start a fresh usage log
                app.logger.deleteAndReopen();
            } catch (Exception ee) {
            }
        }

    }

}
