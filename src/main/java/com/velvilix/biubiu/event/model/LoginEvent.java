package com.velvilix.biubiu.event.model;

import com.velvilix.biubiu.event.base.BaseEvent;

/**
 * Login state: type 1025 forces the login page in the MINE tab.
 */
public final class LoginEvent extends BaseEvent {
    public LoginEvent(int type) {
        super(type);
    }
}
