/*
 * Stores items by vector for similarity search. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.rag.retrieval;

public interface VectorStore<T> {
}
