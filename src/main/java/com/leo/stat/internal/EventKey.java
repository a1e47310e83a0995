/*
 * Sort key for BaseStatService's TreeMap of pending events. Keys are ordered by category, then
 * value, then label, and a null sorts before any non-null.
 */
package com.leo.stat.internal;

class EventKey implements Comparable {

    /**
     * Not used in the ordering, so keys with equal fields compare equal whatever their owner.
     */
    final BaseStatService owner;
    private String category;
    private int value;
    private String label;

    public EventKey(BaseStatService owner, String category, int value, String label) {
        super();
        this.owner = owner;
        this.category = category;
        this.value = value;
        this.label = label;
    }

    /**
     * Examples: category null vs "a" gives -1 and "a" vs null gives 1; with categories equal and
     * values 2 vs 5 it gives -1; labels null vs "x" give -1, "x" vs null give 1, and both null
     * give 0.
     */
    public int compareKey(EventKey another) {
        if (category != null || another.category == null) {
            if (category == null || another.category != null) {
                if (category != null && another.category != null) {
                    int c = category.compareTo(another.category);
                    if (c != 0) {
                        return c;
                    }
                }
                if (value < another.value) {
                    return -1;
                }
                if (value > another.value) {
                    return 1;
                }
                if (label != null || another.label != null) {
                    if (label == null || another.label != null) {
                        if (label == null || another.label == null) {
                            return -1;
                        } else {
                            return label.compareTo(another.label);
                        }
                    } else {
                        return 1;
                    }
                } else {
                    return 0;
                }
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int compareTo(Object obj) {
        return compareKey((EventKey) obj);
    }
    
}
