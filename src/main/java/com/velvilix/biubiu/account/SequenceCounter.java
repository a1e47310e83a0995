/*
 * Hands out increasing request ids for one session, starting at "0". Its state object, {"s": next
 * value, "t": last use time}, is the same object stored in the AccountStore's extension data under
 * the session id, so persist saves each step.
 */
package com.velvilix.biubiu.account;

import org.json.JSONException;
import org.json.JSONObject;

public final class SequenceCounter {
	final AccountStore store;
	private Session session;
	private JSONObject state;

	public SequenceCounter(AccountStore store, Session session) {
		this.store = store;
		this.session = session;

		reset();
	}

	/**
	 * The given state is kept only if "s" reads as an int; otherwise a fresh zero state replaces
	 * it.
	 */
	public SequenceCounter(AccountStore store, Session session, JSONObject state) {
		this.store = store;
		this.session = session;

		try {
			state.getInt("s");
		} catch (JSONException ex) {
			reset();
			return;
		}

		this.state = state;
	}

	private void reset() {
		this.state = new JSONObject();
		try {
			this.state.put("s", 0);
			store.extensionData.put(session.getSessionId(), this.state);
		} catch (JSONException e) {
		}
		store.persist();
	}

    /**
     * Returns the current value and stores it plus one: with "s" at 4, it returns "4" and leaves
     * 5. It locks on the store, as counterFor does, so concurrent calls on this counter do not
     * return the same value.
     */
    public final String nextSequence() {
        int seq = 0;
        synchronized (this.store) {
            try {
                seq = state.getInt("s");
                state.put("s", seq + 1);
                state.put("t", System.currentTimeMillis());
                store.persist();
            } catch (JSONException ex) {
            }
        }
        return Integer.valueOf(seq).toString();
    }
}
