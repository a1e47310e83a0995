/*
 * Keeps one process-wide account state in the default SharedPreferences: the current login Session
 * and a JSON object of per-session counter states keyed by session id. The private constructor
 * loads both once and replaces stored text that cannot be parsed with empty objects. persist
 * writes the two back together. SequenceCounter objects share the stored JSON state objects, so
 * their updates reach preferences through persist. Callers read the session, replace it with
 * setSession, or drop it with clearIfExpired.
 */
package com.velvilix.biubiu.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvilix.mega.LeoMegaAccountProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountStore {
	private Session session;
	private SharedPreferences prefs;
	private HashMap counters;
	JSONObject extensionData;

	private static AccountStore instance = null;

	/**
	 * Lazily creates the single instance; only the context passed on the first call is used.
	 */
	public static synchronized AccountStore getInstance(Context context) {
		if (instance == null) {
			instance = new AccountStore(context);
		}

		return instance;
	}

	/**
	 * Extension data must be loaded before the session, because the session's error path calls
	 * persist, which serializes extensionData.
	 */
	private AccountStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String jsonStr = prefs.getString("LEO_MEGA_PROXY_EXTENSION_DATA", null);

		if (jsonStr == null) {
			extensionData = new JSONObject();
		} else {
			try {
				extensionData = new JSONObject(jsonStr);
			} catch (JSONException e) {
				extensionData = new JSONObject();
				// Overwrites the unreadable stored text with an empty object so the next start
				// parses cleanly.
				prefs.edit()
						.putString("LEO_MEGA_PROXY_EXTENSION_DATA", extensionData.toString())
						.apply();
			}
		}

		counters = new HashMap();

		String sessionJsonStr = prefs.getString("LEO_ACCOUNT_LOGIN_SESSION", null);

		if (sessionJsonStr == null) {
			this.session = new Session(new JSONObject());
		} else {
			try {
				JSONObject sessionJson = new JSONObject(sessionJsonStr);
				this.session = new Session(sessionJson);
			} catch (JSONException e) {
				e.printStackTrace();
				this.session = new Session(new JSONObject());
				persist();
			}
		}
	}

	/**
	 * Writes both keys in one editor; apply stores them asynchronously.
	 */
	final void persist() {
		prefs.edit()
				.putString("LEO_MEGA_PROXY_EXTENSION_DATA", extensionData.toString())
				.putString("LEO_ACCOUNT_LOGIN_SESSION", session.toString())
				.apply();
	}

    /**
     * Returns one cached counter per session id. On a miss it builds the counter from the saved
     * state for that id, or from a fresh zero state. Synchronizes on the store, the same lock
     * nextSequence uses.
     */
    public final SequenceCounter counterFor(Session session) {
        synchronized (this) {
            SequenceCounter counter = (SequenceCounter) counters.get(session
                    .getSessionId());

            if (counter == null) {
                try {
                    if (extensionData.has(session.getSessionId())) {
                        JSONObject json = extensionData.getJSONObject(session
                                .getSessionId());
                        counter = new SequenceCounter(this, session, json);
                    } else {
                        counter = new SequenceCounter(this, session);
                    }
                } catch (JSONException ex) {
                    // Drops the unreadable entry; the fresh counter's reset puts a new state in
                    // its place.
                    extensionData.remove(session.getSessionId());
                    counter = new SequenceCounter(this, session);
                }

                counters.put(session.getSessionId(), counter);
            }

            return counter;
        }
    }

    public final Session getSession() {
        return session;
    }

    public final Session setSession(LeoMegaAccountProxy session) {
        if (session == null) {
            this.session = new Session(new JSONObject());
        } else {
            this.session = new Session(session);
        }

        persist();
        return this.session;
    }

    /**
     * Returns true when there is no valid session, or when the session has expired and was
     * replaced by an empty one; otherwise returns false. Elapsed whole minutes are compared with
     * expires, so expires is read as minutes: a session created 90 minutes ago with expires 60
     * gives 90 > 60 and is cleared, while one at exactly 60 is kept. Integer division rounds down,
     * so 119999 ms counts as 1 minute.
     */
    public final boolean clearIfExpired() {
        if (session.isValid()) {
            synchronized (this) {
                long createTime = session.getCreatedTime();
                long expireTime = session.getExpires();
                long diff = System.currentTimeMillis() - createTime;
                // elapsed time in minutes
                long diffInMin = diff / 1000 / 60;

                if (diffInMin > expireTime) {
                    // expired
                    session = new Session(new JSONObject());
                    persist();
                    return true;
                }

                return false;
            }
        }

        return true;
    }
}
