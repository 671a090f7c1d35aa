/*
 * One chunk of a document found by retrieval. Named by GaiConfiguration; no job here uses it yet, so it is bare.
 */
package kd.ai.mindstack.rag.retrieval;

public class RetrievedChunk {
}
