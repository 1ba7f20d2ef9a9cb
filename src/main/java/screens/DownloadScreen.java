/*
 * Form that runs an HTTP POST on a background thread while showing a progress gauge. startDownload
 * starts run on a low-priority thread. run opens the connection, sends the stored log records as
 * request headers, reads the response body into content, and then calls the subclass's onComplete,
 * where takeContent yields the text. Failures and non-OK status codes replace the first form item
 * with a message. The Cancel command and run's cleanup both close the shared connection and stream
 * through closeConnections.
 */
package screens;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordEnumeration;

import utilities.AppConfig;
import utilities.EventLog;

// base download class. call 'run' on another thread to show a progress bar, then it calls abstract method 'onComplete' when done.
// the the result can be fetched with 'takeContent' or whatever.
public abstract class DownloadScreen extends BaseFormScreen implements Runnable{
    
   private String url;
   private StringBuffer content = new StringBuffer();
   HttpConnection connection = null;
   DataInputStream inputStream = null;
   private boolean cancelled = false;
   private Gauge progressBar;
   public Command stopCommand = new Command("Cancel", Command.STOP, 1);
   public boolean active = true;
   Thread downloadRunner = null; 
   
   public void setCancelled(boolean param) { cancelled = param; }
   /**
    * Call this at most once, after onComplete: it drops the buffer reference, so a second call
    * dereferences null.
    */
   public String takeContent() { 
      StringBuffer value = content;
      content = null;
      return value.toString(); 
   }
   
   public DownloadScreen(String title, String url) {
      super(title);
      if(url.length() > 255) url = url.substring(0, 255);
      this.url = url;
      setupCommands();
   }
   
   /**
    * This runs on the UI thread while run may still be using the connection and stream that it
    * closes here.
    */
   public void onCommand(Command cmd, Displayable screen) {
      if(cmd == stopCommand) {
         goBack();
      	 active = false;
         closeConnections();
      }
   }
   
   public void setupCommands() {
      addCommand(stopCommand);
      // The base constructor adds Help when help is enabled; it is removed here, leaving Cancel as
      // this screen's own command.
      this.removeCommand(BaseFormScreen.helpCommand);
   }
   
   void showProgress(String suffix, int n) {
      if(!cancelled) {
         // Keeps n inside the 1000-point gauge by stepping back 800 at a time. For example, 1000
         // becomes 200, and 1701 becomes 901 and then 101.
         while(n > 900) { n -= 900 - 100; }
         if(progressBar == null) {
            // The first call creates the gauge with the given label. Later calls replace the label
            // with a fixed wait text.
            progressBar = new Gauge(suffix, false, 1000, n);
            append(progressBar);
         } else {
            progressBar.setLabel("Please wait. This can take 2-3 minutes.");
            progressBar.setValue(n);
         }  
      }      
   }    

    // replace the first item on the screen with the message
   void showMessage(String message) {
      if(!cancelled) {
         // Item 0 is the gauge when showProgress appended it first.
         delete(0);
         append(new StringItem("", message));
      }      
   }
   
   public void run() {
      try {
          showProgress("Trying to connect to server. This can take up to a minute. ", 10);
          connection = (HttpConnection)Connector.open(url);
          showProgress("Connecting to the server. This can take up to a minute. ", 20);
          
          // send as a POST
          connection.setRequestMethod(HttpConnection.POST);
          
          // write the log data
          // up to ten records per header.
          try {
              // Records go out in groups of up to ten per header, named mmdata0, mmdata1 and so
              // on. Each header value starts with the log's first record and has '|' after every
              // record. For example, 23 records give three headers holding 10, 10 and 3 records.
              // Any failure here is ignored and the request still goes out.
              RecordEnumeration logEnumeration = super.app.logger.enumerateRecords();
              int index = 0;
              while(logEnumeration.hasNextElement()) {
                 StringBuffer buffer = new StringBuffer("");
                 int sum = 0;
                 while(logEnumeration.hasNextElement() && sum < 10) {
                       buffer.append(new String(logEnumeration.nextRecord()));
                       buffer.append('|');
                       sum++;
                 }
                 // Headers must be set before getResponseCode, because that call sends the
                 // request.
                 connection.setRequestProperty("mmdata" + Integer.toString(index), EventLog.readFirstRecord() + buffer.toString() );                
                 index++;
              }              
          } catch (Exception e) {}
          
          int responseCode = connection.getResponseCode();
          if (responseCode == HttpConnection.HTTP_OK) {
              
              try {
                  // Open an input stream to read the downloaded
                  // content.
                  inputStream =
                  new DataInputStream(connection.
                  openDataInputStream());
                  
                  int readerTimes = 0;
                  showProgress("Starting Download ", readerTimes++);
                  
                  // Read raw bytes from the input stream until it
                  // runs out.
                  int ch;
                  while((ch = inputStream.read()) != -1) {
                     content.append((char) ch);
                     // Each byte becomes one char with no charset decoding. readerTimes counts the
                     // bytes and drives the gauge through showProgress's wrapping.
                     showProgress("Downloading ", readerTimes++);
                     Thread.yield();
                  }                
                  
                  // returns happy
                  closeConnections();
                  
                  // raise the thread priority to normal
                  downloadRunner.setPriority(Thread.NORM_PRIORITY);
                  // Priority goes back to normal before onComplete, so the subclass's follow-up
                  // work does not run at minimum priority.
                  onComplete();
              } catch(IOException e) {
                  closeConnections();
                  showMessage(AppConfig.lookupHelpText("CanNotConnect") + " " + e);
              } finally {
                  closeConnections();
              }
              

          } else if (responseCode == HttpConnection.HTTP_NOT_FOUND) {
              showMessage("This country does not have any" +
                  " online locations. Go to www.prayer-clock.example for more details");
          } else {
              showMessage(AppConfig.lookupHelpText("CanNotConnect") + " Unexpected return code: " + responseCode );
          }
      } catch(IOException e) {
          showMessage("The page you are trying to connect to is not available. Go to www.prayer-clock.example for more details" + e);
      } finally {
          // Shut down everything that's still running.
          closeConnections();
      }
   }

   void closeConnections() {
      try {
         if(inputStream != null) inputStream.close();
         if(connection != null) connection.close();         
      } catch(Exception e) { }
   }
   
   public abstract void onComplete();

   public void startDownload() {
    try {
        downloadRunner = new Thread(this);
        // Minimum priority keeps the download from starving the UI thread; run raises it again on
        // success.
        downloadRunner.setPriority(Thread.MIN_PRIORITY); 
        downloadRunner.start();
    } catch(Exception e) {
        try {
            // If the thread cannot be started, the log store is deleted and reopened. If that also
            // fails, the first exception is printed.
            super.app.logger.deleteAndReopen();
        } catch(Exception e2) {
            e.printStackTrace();
        }
    }
    
   }
}
