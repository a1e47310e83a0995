package com.velvilix.mega.internal.account;

import com.velvilix.mega.LeoMegaAccountManager$LeoMegaSnsType;

/**
 * Mutable request holder. Fields stay null unless set, and null fields are left out of the JSON.
 * Setters return this for chaining.
 */
public class AccountApi$LoginRequest {
        public String appId;
        public String accessCode;
        public String accessToken;
        public String openId;
        public String tokenSecret;
        public String requestToken;
        public String verifier;
        public String accountName;
        LeoMegaAccountManager$LeoMegaSnsType snsType;

        /**
         * appId receives an endpoint URL from ApiUrls; buildLoginJson takes the real app id from
         * LeoMegaSdk.
         */
        public AccountApi$LoginRequest(String appId, LeoMegaAccountManager$LeoMegaSnsType snsType, String localAccountName) {
            this.appId = appId;
            this.snsType = snsType;
            this.accountName = localAccountName;
        }

        public AccountApi$LoginRequest setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public AccountApi$LoginRequest setAccessCode(String accessCode) {
            this.accessCode = accessCode;
            return this;
        }

        public AccountApi$LoginRequest setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public AccountApi$LoginRequest setRequestToken(String requestToken) {
            this.requestToken = requestToken;
            return this;
        }

        public AccountApi$LoginRequest setVerifier(String verifier) {
            this.verifier = verifier;
            return this;
        }

        public AccountApi$LoginRequest setTokenSecret(String tokenSecret) {
            this.tokenSecret = tokenSecret;
            return this;
        }
    }
