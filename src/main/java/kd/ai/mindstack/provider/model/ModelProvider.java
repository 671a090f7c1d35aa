/*
 * Resolves a model name to a Model.
 */
package kd.ai.mindstack.provider.model;

import kd.ai.mindstack.model.Model;

public interface ModelProvider {

    Model getOrCreateModel(String modelName);
}
