/*
 * Declares no boolean resource constants, only a public empty constructor.
 */
package com.velvilix.biubiu;

public final class R$bool {
    public R$bool() {
    }
}
