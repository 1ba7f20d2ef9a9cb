package dst;

import utilities.Tokenizer;

/**
 * This class basically just represents the data in Dst Entry, no methods, just
 * fields
 */
public class DstRule
{

    /** used to hold the day of the month */
    int dayOfMonth;
    /** the month */
    int    month;
    /** flag to indicate of the first or last of the month */
    boolean   firstWeek;
    /** true for sunday, false for friday */
    boolean   sunday;

    /**
     * Expects four comma tokens: day of month (0 means a weekday rule), month 1 to 12, "f" for
     * first week or anything else for last, "s" for Sunday or anything else for Friday.
     */
    public DstRule(String str)
    {

        Tokenizer tokenizer = new Tokenizer(str, ',');
        // now we have the tokens
        dayOfMonth = Integer.parseInt(tokenizer.nextToken());
        month = Integer.parseInt(tokenizer.nextToken());
        firstWeek = (tokenizer.nextToken().equals("f") ? true : false);
        sunday = (tokenizer.nextToken().equals("s") ? true : false);
    }
}
