package com.velvilix.biubiu.filter;

/**
 * Holder for a filter's settings. Intensity has no range check, and enabled starts false.
 */
public final class FilterParams {

	private int intensity; 
	private boolean enabled = false;

	/**
	 * @return the intensity
	 */
	public final int getIntensity() {
		return intensity;
	}

	/**
	 * @param intensity the intensity to set
	 */
	public final void setIntensity(final int intensity) {
		this.intensity = intensity;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		return enabled;
	}

}
