package app.util;

/**
 * The bookmark column mapping, under the name the database helper uses.
 */
public class CursorColumns extends app.db.columns.CursorColumns {
}
