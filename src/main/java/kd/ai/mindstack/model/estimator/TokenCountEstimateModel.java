/*
 * Estimates how many tokens a text takes. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.model.estimator;

public final class TokenCountEstimateModel {

    public static final TokenCountEstimateModel DEFAULT = new TokenCountEstimateModel();

    private TokenCountEstimateModel() {
    }
}
