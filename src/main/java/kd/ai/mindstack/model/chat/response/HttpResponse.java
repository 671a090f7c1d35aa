/*
 * The status and body of an HTTP reply.
 */
package kd.ai.mindstack.model.chat.response;

public interface HttpResponse {

    int getStatusCode();

    String getBody();
}
