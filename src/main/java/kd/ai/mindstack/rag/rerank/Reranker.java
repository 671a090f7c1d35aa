/*
 * Reorders retrieved chunks by relevance; GaiConfiguration configures none by default.
 */
package kd.ai.mindstack.rag.rerank;

public interface Reranker {
}
