/*
 * Wraps one header entry with its name lowercased and its value trimmed when printed as
 * "name:value". It orders by name only, and RequestSigner sorts these to build its signed header
 * lines.
 */
package com.velvilix.biubiu.account;

import java.util.Map;

final class NormalizedHeader implements Comparable {

	private String name;
	private String value;

    public NormalizedHeader(Map.Entry entry) {
        name = ( (String)entry.getKey()).toLowerCase();
        value = (String) entry.getValue();
    }

    public final String getName() {
        return name;
    }

    /**
     * Because only names are compared, a sorted set keeps just the first of two headers whose
     * names differ only in case.
     */
    public final int compareTo(Object obj) {
        NormalizedHeader header = (NormalizedHeader) obj;
        return name.compareTo(header.name);
    }

    public final String toString() {
        return name + ":" + this.value.trim();
    }
}
