/*
 * Lists the configured LLM models as GaiModelConfig entries; create returns a new implementation
 * each time.
 */
package kd.ai.mindstack.service;

import java.util.List;

import kd.ai.mindstack.model.GaiModelConfig;
import kd.ai.mindstack.service.impl.ModelMServiceImpl;

public interface ModelService {
    static ModelService create(){
        return new ModelMServiceImpl();
    }
    List<GaiModelConfig> getGaiLlmList();

}
