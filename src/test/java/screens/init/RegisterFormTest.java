/*
 * Drives the registration form and the start-up log upload through the phone harness, against a
 * local HTTP server started once per class. Each test starts the app, waits for a screen, fills
 * fields or presses commands, then checks the alerts, the stored records and the text the server
 * received.
 */
package screens.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import midlet.AzaanMIDlet;
import midlet.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

import utilities.EventLog;

public class RegisterFormTest {

    /**
     * The server is started once, before all tests, because registration and the log upload both
     * post to it.
     */
    @BeforeClass
    public static void server() throws Exception {
        Phone.startServer();
    }

    @Test
    public void firstStartRegistersLogsPostsAndConfirms() throws Exception {
        AzaanMIDlet app = Phone.start();
        RegisterForm form = Phone.await(app, RegisterForm.class);
        assertEquals("Please register", form.getTitle());
        form.phoneField.setString("07700900123");
        form.emailField.setString("amina@example.org");
        // The received text's length before the press marks where this test's post begins, so
        // receivedAfter returns only the new part.
        int before = Phone.received().length();
        Phone.press(form, "Register");
        String posted = Phone.receivedAfter(before);
        Phone.awaitAlert("Done", "Thank you for registering.");
        assertEquals("amina@example.org|07700900123|", EventLog.readFirstRecord());
        assertTrue(posted, posted.startsWith("mmdata0: amina@example.org|07700900123|"));
        // Besides the registration record, the post must carry entries ending in :C| and :P=|.
        assertTrue(posted, posted.contains(":C|") && posted.contains(":P=|"));
    }

    @Test
    public void sampleOrEmptyDetailsAreRefusedWithAnErrorAlert() throws Exception {
        AzaanMIDlet app = Phone.start();
        RegisterForm form = Phone.await(app, RegisterForm.class);
        Phone.press(form, "Register");
        Phone.awaitAlert("Invalid phone#", "Please enter your own phone number.");
        form.phoneField.setString(" ");
        Phone.press(form, "Register");
        Phone.awaitAlert("Invalid phone#", "Please enter your own phone number.");
        form.phoneField.setString("07700900123");
        Phone.press(form, "Register");
        Phone.awaitAlert("Invalid email", "Please enter your own e-mail address.");
        // Neither refusal may leave a registration entry behind.
        assertEquals(0, app.registrationStore.getEntryCount());
    }

    @Test
    public void startWithMoreThanFiftyLogEntriesPostsTheLogAndStartsItAfresh() throws Exception {
        AzaanMIDlet app = Phone.start();
        // Together with the S entry written at start, fifty T entries take the log past fifty, so
        // the restart posts it.
        for (int i = 0; i < 50; i++) app.logger.log("T");
        int before = Phone.received().length();
        Phone.exit();
        app = Phone.restart();
        String posted = Phone.receivedAfter(before);
        Phone.awaitAlert("Done", "The usage statistics have been sent.");
        // 53 records: S, 50 T, E and the new S, ten to a header
        assertTrue(posted, posted.contains("mmdata5: ") && !posted.contains("mmdata6"));
        // Splitting on :T| gives one more piece than there are T records, so 51 pieces means all
        // fifty reached the server.
        assertEquals(posted, 50, posted.split(":T\\|").length - 1);
        assertEquals(0, app.logger.getEntryCount());
    }
}
