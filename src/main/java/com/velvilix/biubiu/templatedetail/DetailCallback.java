/*
 * Declares an interface with no members.
 */
package com.velvilix.biubiu.templatedetail;

public interface DetailCallback
{
}
