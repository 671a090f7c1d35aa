/*
 * One chunk of a document found by retrieval, the item type of the configured vector store.
 */
package kd.ai.mindstack.rag.retrieval;

public class RetrievedChunk {
}
