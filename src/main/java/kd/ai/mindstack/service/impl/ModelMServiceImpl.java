/*
 * Forwards the model-list request to the remote MindStackModelService with an empty argument array
 * and returns its result as a list.
 */
package kd.ai.mindstack.service.impl;

import java.util.List;

import kd.ai.mindstack.model.GaiModelConfig;
import kd.ai.mindstack.service.ModelService;
import kd.bos.servicehelper.DispatchServiceHelper;

public class ModelMServiceImpl implements ModelService {

    @Override
    public List<GaiModelConfig> getGaiLlmList() {
        // The cast is unchecked, so element types are not verified here.
        return (List<GaiModelConfig>) DispatchServiceHelper.invokeBizService("ai", "gai", "MindStackModelService", "getGaiLlmList", new Object[]{});
    }
}
