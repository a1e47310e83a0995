/*
 * Empty package-private class with no fields or methods.
 */
package com.velvilix.biubiu.ui;

final class ReservedHolder {
}
