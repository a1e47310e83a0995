/*
 * Pairs a RequestSigner with a new empty StringBuilder; its constructor only stores them.
 */
package com.velvilix.biubiu.account;

final class SigningState {
	final RequestSigner signer;
	private StringBuilder buffer;

    public SigningState(RequestSigner signer) {
        this.signer = signer;
        buffer = new StringBuilder();
    }
}
