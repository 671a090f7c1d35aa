/*
 * Stands in for the platform AI app's MindStackModelService: lists the model configs the host
 * gave it (a live list, so the host may add more).
 */
package standin;

import java.util.List;

import kd.ai.mindstack.model.GaiModelConfig;

public class MindStackModelService {

    private final List<GaiModelConfig> configs;

    public MindStackModelService(List<GaiModelConfig> configs) {
        this.configs = configs;
    }

    public List<GaiModelConfig> getGaiLlmList() {
        return configs;
    }
}
