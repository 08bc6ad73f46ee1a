/*
 * Holds a text value with an integer count, both set by the constructor.
 */
package happy.room;

public class StringIntPair {

    public String text;
    public int count;

    public StringIntPair(String string, int integer) {
        this.text = string;
        this.count = integer;
    }
}
