/*
 * The default content check that GaiConfiguration returns, a singleton.
 */
package kd.ai.mindstack.model.moderation;

public final class DefaultModerationModel implements ModerationModel {

    public static final DefaultModerationModel INSTANCE = new DefaultModerationModel();

    private DefaultModerationModel() {
    }
}
