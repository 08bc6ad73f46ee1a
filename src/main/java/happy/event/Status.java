/*
 * An immutable holder for one int value set at construction.
 */
package happy.event;

public class Status {
    public static final int FLAG_SET = 1;
    private int value;

    public Status(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
