/*
 * Stands in for the platform AI app's MindStackAuthService: the headers that authenticate a call
 * to a model instance. NONE needs none; every other type here sends the secret key as a bearer
 * token.
 */
package standin;

import java.util.List;
import java.util.Map;

import kd.ai.mindstack.enums.AuthorizationType;
import kd.ai.mindstack.model.ModelInstance;

public class MindStackAuthService {

    public Map<String, List<String>> auth(String baseUrl, ModelInstance instance, String requestBody, Map<String, String> header) {
        if (AuthorizationType.parse(instance.getAuthType()) == AuthorizationType.NONE) {
            return Map.of();
        }
        return Map.of("Authorization", List.of("Bearer " + instance.getSecretKey()));
    }
}
