/*
 * Wraps one query parameter, sorted by name and then by value, and printed as "name=value" without
 * any encoding; RequestSigner joins these in order with "&".
 */
package com.velvilix.biubiu.account;

import java.util.Map;

final class QueryPair implements Comparable {
    private String name;
    private String value;

    public QueryPair(Map.Entry entry) {
        name = (String) entry.getKey();
        value = (String) entry.getValue();
    }

    /**
     * For example, a=2 sorts before b=1, and a=1 sorts before a=2.
     */
    public final int compareTo(Object obj) {
        QueryPair params = (QueryPair) obj;
        int n = name.compareTo(params.name);

        if (n == 0) {
            return value.compareTo(params.value);
        } else {
            return n;
        }
    }

    public final String toString() {
        return name + "=" + value;
    }
}
