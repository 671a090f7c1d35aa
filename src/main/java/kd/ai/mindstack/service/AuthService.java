/*
 * Declares how authentication is obtained for a model call: auth takes a base URL, a model
 * instance, the request body and headers, and returns header names mapped to value lists.
 */
package kd.ai.mindstack.service;

import java.util.List;
import java.util.Map;

import kd.ai.mindstack.model.ModelInstance;
import kd.ai.mindstack.service.impl.AuthMServiceImpl;

/**
 * 认证服务接口
 */
public interface AuthService {

    String HEADER_KEY_FOR_REQUEST_BODY = "_requestBody";

    /**
     * Returns a new AuthMServiceImpl on every call; nothing is cached.
     */
    static AuthService create(){
        return new AuthMServiceImpl();
    }

    Map<String, List<String>> auth(String baseUrl,
                                   ModelInstance instance,
                                   String requestBody,
                                   Map<String, String> header);

}
