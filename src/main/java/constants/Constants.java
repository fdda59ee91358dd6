/*
 * Provides one shared, unmodifiable empty string list for callers to reuse.
 */
package constants;

import java.util.Collections;
import java.util.List;

public class Constants
{
    public static final List<String> EMPTY_LIST = Collections.emptyList();
}
