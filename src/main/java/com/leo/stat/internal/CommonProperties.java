package com.leo.stat.internal;

import java.util.Map;

/**
 * The properties a named instance sends with each of its packages.
 */
public class CommonProperties extends DefaultPackageCreator {

	public CommonProperties(Map properties) {
		super(properties);
	}
}
