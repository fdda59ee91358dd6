package domain;

import java.util.Collections;
import java.util.List;

public class FilterDefaults {
    /**
     * The shared empty domain list of options without a domain restriction. It is immutable, so
     * a parser assigns a new list instead of adding to it.
     */
    public static final List<DomainName> DOMAIN_LIST = Collections.emptyList();
}
