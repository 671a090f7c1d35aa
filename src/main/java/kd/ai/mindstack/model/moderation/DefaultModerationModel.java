/*
 * The default content check. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.model.moderation;

public final class DefaultModerationModel implements ModerationModel {

    public static final DefaultModerationModel INSTANCE = new DefaultModerationModel();

    private DefaultModerationModel() {
    }
}
