/*
 * Forwards prompt lookups to the remote searchPromptInfo of MindStackPromptService, passing the
 * prompt number as the only argument.
 */
package kd.ai.mindstack.service.impl;

import java.util.Map;

import kd.ai.mindstack.service.PromptService;
import kd.bos.servicehelper.DispatchServiceHelper;

public class PromptMServiceImpl implements PromptService {

    @Override
    public Map<String, Object> searchPromptInfo(String promptNumber) {
        // The cast to a map is unchecked, and a null result is returned as is.
        return (Map<String, Object>) DispatchServiceHelper.invokeBizService("ai", "gai",
                "MindStackPromptService", "searchPromptInfo", new Object[]{promptNumber});
    }
}
