/*
 * Checks content before and after a model sees it. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.model.moderation;

public interface ModerationModel {
}
