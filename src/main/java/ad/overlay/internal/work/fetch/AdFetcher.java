/*
 * Downloads the campaign catalog as raw text via GET "/campaigns"; a status of 400 or more, or a
 * network failure, surfaces as IOException.
 */
package ad.overlay.internal.work.fetch;

import ad.overlay.internal.net.HttpClient;

import java.io.IOException;

/**
 * Fetches the campaign catalog from the server.
 */
public final class AdFetcher {

    public final HttpClient httpClient;

    public AdFetcher(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public String fetch() throws IOException {
        return httpClient.send("GET", "/campaigns", null).text();
    }
}
