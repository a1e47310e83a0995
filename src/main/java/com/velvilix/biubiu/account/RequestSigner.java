/*
 * Signs outgoing requests for the stored login session. sign checks that the caller's uid and
 * sid-seq headers, if present, match the session. It then takes the next request id from the
 * session's SequenceCounter and adds uid, sid-seq and rid headers. Finally it SHA-1 hashes a
 * canonical text of method, path, sorted query, sorted lowercased headers, header names, body and
 * session id. It returns the added headers plus X-Leo-Sign, the hex digest.
 */
package com.velvilix.biubiu.account;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public final class RequestSigner {
	private static RequestSigner instance = null;
	private AccountStore store;
	private RequestSigner(Context context) {
		this.store = AccountStore.getInstance(context);
	}

	/**
	 * Creates a single instance bound to the AccountStore of the first context passed.
	 */
	public static synchronized RequestSigner getInstance(Context context) {
		if (instance == null) {
			instance = new RequestSigner(context);
		}

		return instance;
	}

	/**
	 * Returns null if the runtime has no SHA1 digest, and sign then returns null.
	 */
	public static MessageDigest newSha1() {
		try {
			return MessageDigest.getInstance("SHA1");
		} catch (NoSuchAlgorithmException e) {
		}
		return null;
	}

    /**
     * Returns null when the uid or sid-seq header disagrees with the session, when SHA-1 is
     * unavailable, or when UTF-8 encoding fails. Otherwise it returns a map of four headers for
     * the caller to send. headers must not be null; query and data may be.
     */
    public final Map sign(final String method, final String path,final Map query, final Map headers, final byte[] data) {
        Map result = null;
        final Session session = this.store.getSession();
        if (session != null) {

            String accountId = session.getAccountId();
            String sessionId = session.getSessionId();
            long sidSeq = session.getSidSeq();

            String uid = (String) headers.get("X-Leo-uid");
            if ((uid == null) || (uid.equals(accountId))) {
                // If X-Leo-sid-seq is present, ensure that it matches the
                // current session.
                String sidSeqHeader = (String) headers.get("X-Leo-sid-seq");
                if (sidSeqHeader == null
                        || sidSeqHeader.equals(String.valueOf(sidSeq))) {

                    result = null;
                    MessageDigest sha1 = newSha1();
                    if (sha1 != null) {
                        // The counter advances and is persisted before hashing, so a request id is
                        // used up even if signing later returns null.
                        String rid = this.store.counterFor(this.store.getSession()).nextSequence();
                        result = new TreeMap();
                        // These headers are also hashed below, so the caller must send exactly
                        // these values.
                        result.put("X-Leo-uid", accountId);
                        result.put("X-Leo-sid-seq", String.valueOf(sidSeq));
                        result.put("X-Leo-rid", rid);

                        new SigningState(this);
                        try {

                            sha1.update((method + "\n").getBytes("UTF-8"));
                            sha1.update((path + "\n").getBytes("UTF-8"));

                            // Pairs are joined by "&" with none after the last, so {b=2, a=1}
                            // hashes as "a=1&b=2". A null or empty query adds nothing, leaving
                            // just the newline.
                            if (query != null) {
                                SortedSet sortedQueries = new TreeSet();
                                for (Object obj : query.entrySet()) {
                                    sortedQueries
                                            .add(new QueryPair((Map.Entry) obj));
                                }

                                int index = 0;
                                Iterator iterator = sortedQueries.iterator();
                                while (iterator.hasNext()) {
                                    QueryPair queryPair = (QueryPair) iterator
                                            .next();
                                    index++;
                                    if (index == sortedQueries.size()) {
                                        sha1.update(queryPair.toString()
                                                .getBytes("UTF-8"));
                                    } else {
                                        sha1.update((queryPair.toString() + "&")
                                                .getBytes("UTF-8"));
                                    }
                                }
                            }
                            sha1.update("\n".getBytes("UTF-8"));

                            SortedSet sortedHeaders = null;
                            try {
                                sortedHeaders = new TreeSet();
                                // Caller headers go in first. Since sorting compares lowercased
                                // names only, an added header whose name already appears is
                                // dropped, and the caller's value is hashed instead.
                                for (final Object obj : headers.entrySet()) {
                                    sortedHeaders
                                            .add(new NormalizedHeader(
                                                    (Map.Entry) obj));
                                }
                                for (final Object obj : result.entrySet()) {
                                    sortedHeaders
                                            .add(new NormalizedHeader(
                                                    (Map.Entry) obj));
                                }
                                // Each header becomes a "name:trimmed value" line, in name order.
                                for (final Object obj : sortedHeaders) {
                                    sha1.update((obj.toString() + "\n")
                                            .getBytes("UTF-8"));
                                }

                                // Then come the names alone, joined by ";" and ended by a newline:
                                // with no caller headers this is
                                // "x-leo-rid;x-leo-sid-seq;x-leo-uid\n".
                                int index = 0;
                                for (final Object obj : sortedHeaders) {
                                    NormalizedHeader header = (NormalizedHeader) obj;
                                    index++;
                                    if (index == sortedHeaders.size()) {
                                        sha1.update((header.getName() + "\n")
                                                .getBytes("UTF-8"));
                                    } else {
                                        sha1.update((header.getName() + ";")
                                                .getBytes("UTF-8"));
                                    }
                                }
                            } catch (Throwable error) {
                                throw error;
                            }
                            // A body is hashed as its own hex text; with no body, the hex SHA-1 of
                            // the empty string is used instead.
                            if (data != null) {
                                sha1.update((Hex.toHex(data) + "\n")
                                        .getBytes("UTF-8"));
                            } else {
                                sha1.update((Hex.toHex(newSha1().digest("".getBytes("UTF-8"))) + "\n")
                                        .getBytes("UTF-8"));
                            }
                            // The session id is the last input and has no newline; it is hashed
                            // but never sent as a header.
                            sha1.update(sessionId.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            return null;
                        }

                        // result is a TreeMap, so the headers come back sorted by name.
                        result.put("X-Leo-Sign", Hex.toHex(sha1.digest()));
                        for (Object object : result.entrySet()) {
                        }
                    }
                }
            }

        }

        return result;
    }
}
