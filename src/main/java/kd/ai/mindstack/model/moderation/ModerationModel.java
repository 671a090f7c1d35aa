/*
 * Checks content before and after a model sees it; GaiConfiguration returns one through
 * moderationModel. It declares no members, as nothing in the library calls one.
 */
package kd.ai.mindstack.model.moderation;

public interface ModerationModel {
}
