package serialization;

/**
 * Writes filter lists in the layout FilterSetList.readFilterSets reads.
 */
public class FilterSetSerializer extends BinaryLists {
}
