package util;

/**
 * A test on one item.
 */
public interface Condition extends app.common.Filter2 {
}
