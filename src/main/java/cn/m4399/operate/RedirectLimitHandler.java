package cn.m4399.operate;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Redirect handler that also follows 301 and 302 responses the default handler declines,
 * as long as fewer than five redirect checks were made.
 */
final class RedirectLimitHandler
        extends DefaultRedirectHandler {
    final HttpClientHolder owner;
    /**
     * Counts every check for the life of this handler and is never reset.
     */
    int redirectCount;

    RedirectLimitHandler(HttpClientHolder owner) {
        this.owner = owner;
    }

    @Override
    public final boolean isRedirectRequested(HttpResponse response,
                                             HttpContext context) {
        redirectCount++;

        boolean redirectRequested = super.isRedirectRequested(response, context);
        // After the default handler declines, 301 and 302 are still followed while fewer than five
        // checks have been made. From the fifth check on, only the default decision applies.
        if (!redirectRequested && redirectCount < 5) {
            int statusCode = response.getStatusLine()
                    .getStatusCode();

            if (301 == statusCode
                    || 302 == statusCode) {
                return true;
            }
        }

        return redirectRequested;
    }
}
