/*
 * Lists the file sort orders FileSorter handles, each paired with an integer value from 0 to 6.
 */
package sort;

public enum SortOrder {

    DEFAULT(0),
    NAME_ASC(1),
    NAME_DESC(2),
    DATE_ASC(3),
    DATE_DESC(4),
    SIZE_ASC(5),
    SIZE_DESC(6);

    public int value;

    private SortOrder(int value) {
        this.value = value;
    }
}
