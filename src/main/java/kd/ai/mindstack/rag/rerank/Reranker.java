/*
 * Reorders retrieved chunks by relevance. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.rag.rerank;

public interface Reranker {
}
