/*
 * How vector similarity is measured. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.rag.retrieval;

public enum Similarity {
    COSINE
}
