/*
 * Loads the calculation methods from a comma-separated resource on the first getInstance call and
 * keeps them in file order. A method index from the settings therefore picks the matching line
 * through getMethod.
 */
package calculator;

import java.util.Vector;
import utilities.AppConfig;
import utilities.Tokenizer;

public class CalcMethodTable {
  private Vector methods = new Vector();
  private static CalcMethodTable instance = null;

  private CalcMethodTable() {
    Vector lines = AppConfig.readResourceLines("/calculator/calc_method_data.txt");
    for (int i=0; i<lines.size(); i++) {
      String line = (String) lines.elementAt(i);
      Tokenizer tok = new Tokenizer(line, ',');
      // Java evaluates arguments left to right, so the six tokens fill the constructor in file
      // order: name, Fajr angle, Fajr text, Isha angle, Isha text, regions.
      methods.addElement(new CalcMethod(tok.nextToken(), tok.nextToken(), tok.nextToken(), tok.nextToken(), tok.nextToken(), tok.nextToken()));
    }
  }

  public CalcMethod getMethod(int i) { return (CalcMethod) methods.elementAt(i); }
  /**
   * Synchronized so that concurrent first calls build the table only once.
   */
  public static synchronized CalcMethodTable getInstance() {
    if (instance == null) {
      instance = new CalcMethodTable();
    }
    return instance;
  }

  public int size() { return methods.size(); }
}
