/*
 * The settings and components the library runs with. get() returns the implementation named in
 * META-INF/services, loaded once with ServiceLoader.
 */
package kd.ai.mindstack.config;

import java.util.ServiceLoader;
import java.util.function.Predicate;

import kd.ai.mindstack.agent.lifecycle.session.AgentSessionManager;
import kd.ai.mindstack.agent.memory.selector.MessageSelector;
import kd.ai.mindstack.agent.prompt.Prompt;
import kd.ai.mindstack.model.chat.ChatOptions;
import kd.ai.mindstack.model.estimator.TokenCountEstimateModel;
import kd.ai.mindstack.model.moderation.ModerationModel;
import kd.ai.mindstack.observation.collector.MetricCollector;
import kd.ai.mindstack.provider.memory.MemoryProvider;
import kd.ai.mindstack.provider.model.ModelProvider;
import kd.ai.mindstack.provider.prompt.PromptProvider;
import kd.ai.mindstack.provider.tool.ToolProvider;
import kd.ai.mindstack.rag.rerank.Reranker;
import kd.ai.mindstack.rag.retrieval.RetrievedChunk;
import kd.ai.mindstack.rag.retrieval.Similarity;
import kd.ai.mindstack.rag.retrieval.VectorStore;
import kd.ai.mindstack.thread.ThreadLocalSetter;

public interface DefaultConfiguration {

    /**
     * Holder is initialized only when get() first reads it, so the ServiceLoader lookup runs on
     * the first call and not when the interface loads. The JVM initializes a class once and guards
     * that step across threads, so every caller gets the same instance.
     */
    static DefaultConfiguration get() {
        return Holder.INSTANCE;
    }

    String chatModel();

    String language();

    PromptProvider promptProvider();

    ChatOptions createChatOptions();

    Predicate<Prompt> createMergeModelOptionsCondition();

    ModelProvider modelProvider();

    ModerationModel moderationModel();

    AgentSessionManager sessionManager();

    String embeddingModel();

    VectorStore<RetrievedChunk> vectorStore();

    Reranker reranker();

    String ragQueryTemplate();

    double vectorSearchThreshold();

    Similarity vectorSearchSimilarity();

    TokenCountEstimateModel tokenCountEstimateModel();

    MemoryProvider memoryProvider();

    ToolProvider toolProvider();

    MessageSelector createMessageSelector();

    int maxToolCalls();

    int reasoningMaxSteps();

    ThreadLocalSetter commonThreadLocalSetter();

    long genLongId();

    String genStringId();

    MetricCollector createMetricCollector();

    int sessionTimeoutMinutes();

    /**
     * If no provider is found, the IllegalStateException is thrown during class initialization. It
     * reaches the first caller of get() wrapped in ExceptionInInitializerError, and later calls
     * fail with NoClassDefFoundError.
     */
    final class Holder {
        /**
         * findFirst takes the first implementation the class path offers, so when several jars
         * declare one, the class path order decides which is used.
         */
        private static final DefaultConfiguration INSTANCE = ServiceLoader.load(DefaultConfiguration.class)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No " + DefaultConfiguration.class.getName() + " in META-INF/services"));

        private Holder() {
        }
    }
}
