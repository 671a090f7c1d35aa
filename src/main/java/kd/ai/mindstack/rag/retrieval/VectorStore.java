/*
 * Stores items by vector for similarity search, typed by the item it returns; GaiConfiguration
 * configures none by default.
 */
package kd.ai.mindstack.rag.retrieval;

public interface VectorStore<T> {
}
