/*
 * Holds an immutable snapshot of one login: session id, expiry, sid sequence, SNS type and tokens,
 * account id, nickname, avatar URL and creation time. It is either built from an account proxy,
 * stamped with the current time, or rebuilt from the compact JSON kept in preferences. toString
 * returns that JSON, which AccountStore stores. An empty JSON gives a session with an empty id,
 * which isValid reports as not logged in.
 */
package com.velvilix.biubiu.account;

import android.text.TextUtils;

import com.velvilix.mega.LeoMegaAccountManager;
import com.velvilix.mega.LeoMegaAccountProxy;

import org.json.JSONException;
import org.json.JSONObject;

public final class Session {
    private final LeoMegaAccountManager.LeoMegaSnsType snsType;
    private final String sessionId;
    private final long expires;
    private final long sidSeq;
    private final String snsAccessToken;
    private final String snsTokenSecret;
    private final String accountId;
    private final String nickname;
    private final String avatarUrl;
    private final JSONObject json;
    private final long createdTime;

    /**
     * createdTime is set to now, so the expiry check counts from when this object is built, not
     * from any time in the proxy.
     */
    public Session(LeoMegaAccountProxy proxy) {

        this.snsType = proxy.getSnsType();
        this.sessionId = proxy.getSessionId();
        this.expires = proxy.getSessionExpires();
        this.sidSeq = proxy.getSidSeq();
        this.snsAccessToken = proxy.getSnsAccessToken();
        this.snsTokenSecret = proxy.getSnsTokenSecret();
        this.accountId = proxy.getLeoAccountInfo().getProductAccountId();
        this.nickname = proxy.getLeoAccountInfo().getNickname();
        this.avatarUrl = proxy.getLeoAccountInfo().getAvatarUrl();
        this.createdTime = System.currentTimeMillis();

        // The JSON is built once here, after all fields are set, and toString returns this stored
        // copy.
        this.json = toJson();
    }

    /**
     * Missing keys fall back to "" for strings and 0 for numbers, and a missing or empty "t" means
     * LEO_MEGA_SNS_TYPE_LEO. A non-empty "t" must be an enum constant name, since valueOf throws
     * for any other text.
     */
    public Session(JSONObject json) {
        String snsTypeJsonStr = json.optString("t");
        if (TextUtils.isEmpty(snsTypeJsonStr)) {
            this.snsType = LeoMegaAccountManager.LeoMegaSnsType.LEO_MEGA_SNS_TYPE_LEO;
        } else {
            this.snsType = LeoMegaAccountManager.LeoMegaSnsType.valueOf(snsTypeJsonStr);
        }

        this.sessionId = json.optString("s");
        this.expires = json.optLong("e");
        this.sidSeq = json.optLong("q");
        this.snsAccessToken = json.optString("at");
        this.snsTokenSecret = json.optString("ts");
        this.accountId = json.optString("u");
        this.nickname = json.optString("n");
        this.avatarUrl = json.optString("a");
        this.createdTime = json.optLong("c");

        // The given object is kept as is, so toString writes back the same JSON, including keys
        // this class does not read.
        this.json = json;
    }

    /**
     * Uses the same short keys that the JSON constructor reads, so a session written here loads
     * back with the same values.
     */
    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("t", snsType);
            json.put("s", sessionId);
            json.put("e", expires);
            json.put("q", sidSeq);
            json.put("at", snsAccessToken);
            json.put("ts", snsTokenSecret);
            json.put("u", accountId);
            json.put("n", nickname);
            json.put("a", avatarUrl);
            json.put("c", createdTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only the session id decides validity; expiry is checked separately by
     * AccountStore.clearIfExpired.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(sessionId);
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final long getExpires() {
        return expires;
    }

    public final long getSidSeq() {
        return sidSeq;
    }

    public final String getAccountId() {
        return accountId;
    }

    public final String getNickname() {
        return nickname;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public final LeoMegaAccountManager.LeoMegaSnsType getSnsType() {
        return snsType;
    }

    @Override
    public final String toString() {
        return json.toString();
    }
}
