/*
 * Estimates how many tokens a text takes; DEFAULT is the shared estimator that GaiConfiguration
 * returns.
 */
package kd.ai.mindstack.model.estimator;

public final class TokenCountEstimateModel {

    public static final TokenCountEstimateModel DEFAULT = new TokenCountEstimateModel();

    private TokenCountEstimateModel() {
    }
}
