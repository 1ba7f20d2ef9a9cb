/*
 * Exception whose message is the help text for its key, while getErrorText returns the key itself.
 */
package utilities;

public class AppException extends Throwable {

    private String key = "Error";

    public AppException(String key){
        super(AppConfig.lookupHelpText(key));
        this.key = key;
    }

    public String getErrorText(){
        return key;
    }

}
