/*
 * How vector similarity is measured in a vector search; COSINE is the default GaiConfiguration
 * returns.
 */
package kd.ai.mindstack.rag.retrieval;

public enum Similarity {
    COSINE
}
