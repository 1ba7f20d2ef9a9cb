/*
 * Hands out the pieces of a string between delimiter characters, one piece per call.
 */
package utilities;

public class Tokenizer {

    String text;
    char delimiter;
    int position = 0;

    public Tokenizer(String text, char delimiter) {
        this.text = text;
        this.delimiter = delimiter;
    }

    public String nextToken() {
        // With no further delimiter the token runs to the end, and "a||b" yields "a", "" and "b".
        int i = text.indexOf(delimiter, position);
        if (i == -1) i = text.length();
        String a = text.substring(position, i);
        position = i + 1;
        return a;
    }
}
