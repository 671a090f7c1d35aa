/*
 * Stands in for the host platform's AI SDK: the SDK's settings; none are needed in process.
 */
package kd.ai.sdk.config;

public class SDKConfig {
}
