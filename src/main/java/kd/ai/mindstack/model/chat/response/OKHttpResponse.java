/*
 * An HttpResponse read from an OkHttp response, which is closed once its body is read.
 */
package kd.ai.mindstack.model.chat.response;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class OKHttpResponse implements HttpResponse {

    private final int statusCode;
    private final String body;

    public OKHttpResponse(Response response) throws IOException {
        try (Response closing = response) {
            ResponseBody responseBody = closing.body();
            this.statusCode = closing.code();
            this.body = responseBody == null ? "" : responseBody.string();
        }
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getBody() {
        return body;
    }
}
