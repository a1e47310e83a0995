/*
 * Orders GlPaster items by ascending config.order, which is how Template sorts its pasters.
 */
package com.velvilix.biubiu.paster.config;

import com.velvilix.biubiu.log.Logger;
import com.velvilix.biubiu.glpaster.GlPaster;

import java.util.Comparator;

public final class TemplateComparator implements Comparator {
    private static int compareLevel(final GlPaster p, final GlPaster rhs) {
        int ret = 0;
    	// Any exception, such as a null config, is logged and the pair counts as equal.
    	try {
            if (p.config.order  > rhs.config.order) {
                ret = 1;
            } else if (p.config.order  < rhs.config.order) {
                ret = -1;
            }
		} catch (Exception e) {
			Logger.error("Template", e.getMessage());
		}
        return ret;
    }

    @Override
    public final int compare(final Object p0, final Object p1) {
        return compareLevel((GlPaster)p0, (GlPaster)p1);
    }
}
