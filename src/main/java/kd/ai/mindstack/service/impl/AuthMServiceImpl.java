/*
 * Implements AuthService by forwarding every call to the remote MindStackAuthService under the
 * "ai"/"gai" pair; no work is done locally.
 */
package kd.ai.mindstack.service.impl;

import java.util.List;
import java.util.Map;

import kd.ai.mindstack.model.ModelInstance;
import kd.ai.mindstack.service.AuthService;
import kd.bos.servicehelper.DispatchServiceHelper;

public class AuthMServiceImpl implements AuthService {

    @Override
    public Map<String, List<String>> auth(String baseUrl,
                                          ModelInstance instance,
                                          String requestBody,
                                          Map<String, String> header) {
        // The four arguments are passed by position in the array, so their order must match the
        // remote auth method; the cast is unchecked, so a result of another shape fails only where
        // the map is read.
        return (Map<String, List<String>>) DispatchServiceHelper.invokeBizService("ai", "gai",
                "MindStackAuthService", "auth", new Object[]{baseUrl, instance, requestBody, header});
    }
}
