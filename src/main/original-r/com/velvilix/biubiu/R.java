package com.velvilix.biubiu;

public final class R {
}
