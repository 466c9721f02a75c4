/*
 * Checked exception that AdClient.requestJson raises for any failed request or unparsable reply.
 */
package com.caltetor.client.android.ad.fetch;

public final class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
