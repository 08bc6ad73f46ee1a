/*
 * Immutable closed range of count wheel indices starting at first; getLast and contains are
 * derived from the two fields.
 */
package happy.view;

/**
 * Range of wheel item numbers: count items starting at first.
 */
public class ItemRange {

    private final int first;
    private final int count;

    public ItemRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        // With first 3 and count 4, the last index is 6. Count 0 gives first - 1, so contains is
        // false for every index.
        return first + count - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int index) {
        return index >= first && index <= getLast();
    }
}
