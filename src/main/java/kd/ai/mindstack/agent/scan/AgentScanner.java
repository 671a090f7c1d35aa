/*
 * Finds methods annotated with Agent under the package prefix from the agent_default_scan_packages
 * system property (default kd.) and turns each into AgentMetadata. The metadata holds class and
 * method names, a unique agent name, description, system and user messages, and JSON schemas for
 * the parameters and return type. One scan result is cached in a static map keyed by that prefix
 * and shared by all instances. scanAgents and scanAgent both fill the cache on first use, and
 * clearCache makes the next call rescan.
 */
package kd.ai.mindstack.agent.scan;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.ai.mindstack.agent.spec.SchemaGenerator;
import kd.ai.mindstack.agent.spec.annotation.Agent;
import kd.ai.mindstack.agent.spec.annotation.P;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.collections.MapUtils;
import org.reflections.Reflections;
import org.reflections.scanners.MethodAnnotationsScanner;
import org.reflections.scanners.TypeAnnotationsScanner;
import org.reflections.util.ConfigurationBuilder;

public class AgentScanner {

    private static final Log logger = LogFactory.getLog(AgentScanner.class);

    private static final String DEFAULT_SCAN_PACKAGES = System.getProperty("agent_default_scan_packages","kd.");

    /**
     * Each value map is a LinkedHashMap keyed by agent name, kept in discovery order.
     */
    private static final Map<String, Map<String, AgentMetadata>> scanCache = new ConcurrentHashMap<>();

    public List<AgentMetadata> scanAgents() {
        Map<String, AgentMetadata> cached = scanCache.get(DEFAULT_SCAN_PACKAGES);
        if (cached != null) {
            // A new list is returned on every call, but the AgentMetadata objects in it are the
            // cached ones.
            return new ArrayList<>(cached.values());
        }

        Map<String, AgentMetadata> agents = doScanAgents();
        scanCache.put(DEFAULT_SCAN_PACKAGES, agents);
        return new ArrayList<>(agents.values());
    }

    public AgentMetadata scanAgent(String agentName) {
        Map<String, AgentMetadata> cached = scanCache.get(DEFAULT_SCAN_PACKAGES);
        if (cached != null) {
            return cached.get(agentName);
        }

        Map<String, AgentMetadata> agents = doScanAgents();
        scanCache.put(DEFAULT_SCAN_PACKAGES, agents);
        return agents.get(agentName);
    }


    private Map<String, AgentMetadata> doScanAgents() {
        Map<String, AgentMetadata> agents = new LinkedHashMap<>();
        // If the scan itself fails, the error is logged and the map collected so far, possibly
        // empty, is returned and cached instead of an exception being thrown.
        try {

            // 使用Reflections扫描
            Reflections reflections = new Reflections(new ConfigurationBuilder()
                    .forPackages(DEFAULT_SCAN_PACKAGES)
                    .setScanners(new TypeAnnotationsScanner(), new MethodAnnotationsScanner()));

            Set<Method> methods = reflections.getMethodsAnnotatedWith(Agent.class);

            for (Method method : methods) {
                // A method that fails to parse is logged and skipped without stopping the loop.
                try {
                    // 过滤掉抽象类中的方法（接口除外）
                    Class<?> declaringClass = method.getDeclaringClass();
                    if (!declaringClass.isInterface() &&
                            Modifier.isAbstract(declaringClass.getModifiers())) {
                        continue;
                    }

                    AgentMetadata metadata = parseAgentMethod(method);
                    // Entries are keyed by the generated name, so a later method producing the
                    // same name replaces the earlier one.
                    agents.put(metadata.getAgentName(), metadata);
                    logger.debug("发现Agent方法: {}.{}", declaringClass.getName(), method.getName());
                } catch (Exception e) {
                    logger.warn("解析Agent方法失败: {}.{}",
                            method.getDeclaringClass().getName(), method.getName(), e);
                }
            }
        } catch (Exception e) {
            logger.error("扫描Agent失败: {}", DEFAULT_SCAN_PACKAGES, e);
        }
        return agents;
    }

    /**
     * The map is static, so clearing it affects every AgentScanner instance.
     */
    public void clearCache() {
        scanCache.clear();
        logger.info("Agent扫描缓存已清理");
    }


    private AgentMetadata parseAgentMethod(Method method) {
        Agent agentAnnotation = method.getAnnotation(Agent.class);
        Class<?> declaringClass = method.getDeclaringClass();

        AgentMetadata metadata = new AgentMetadata();
        metadata.setClassName(declaringClass.getName());
        metadata.setMethodName(method.getName());
        // 生成唯一的Agent名称
        String uniqueAgentName = generateUniqueAgentName(agentAnnotation, method, declaringClass);
        metadata.setAgentName(uniqueAgentName);
        metadata.setDescription(agentAnnotation.description());
        metadata.setSystemMessage(agentAnnotation.system().value());
        metadata.setUserMessage(agentAnnotation.user().value());

        // 解析输入参数
        metadata.setInputSchemas(parseInputParameters(method, agentAnnotation));

        // 解析输出参数
        metadata.setOutputSchema(parseOutputParameter(method, agentAnnotation));

        return metadata;
    }


    /**
     * Parameters are paired with the annotation's input array by position. Parameter i takes its
     * name and description from input[i] when that exists; otherwise it takes its reflected name
     * (argN unless compiled with -parameters) and an empty description. A parameter whose schema
     * is empty is dropped, so the result can be shorter than the parameter list.
     */
    private List<Map<String, Object>> parseInputParameters(Method method, Agent  agentAnnotation) {
        Parameter[] parameters = method.getParameters();
        P[] inputAnnotations = agentAnnotation.input();
        List<Map<String, Object>> result = new ArrayList<>(parameters.length);

        for (int i = 0; i < parameters.length; i++) {
            Parameter param = parameters[i];
            String paramName;
            String description = "";
            if (i < inputAnnotations.length) {
                P pAnnotation = inputAnnotations[i];
                paramName = pAnnotation.name();
                description = pAnnotation.description();
            } else{
                //未设置，使用方法入参名称
                paramName = param.getName();
            }

            // The schema is copied before name and description are added, so the map
            // SchemaGenerator returned is not modified.
            Map<String, Object> schema = new HashMap<>(SchemaGenerator.genFunctionSchemaMap(param.getType()));
            if (MapUtils.isNotEmpty(schema)) {
                schema.put("name", paramName);
                schema.put("description", description);
                result.add(schema);
            }
        }

        return result;
    }


    /**
     * The name defaults to output_ plus the method name, e.g. output_summarize. When the return
     * type yields an empty schema, an empty map comes back without name or description.
     */
    private Map<String, Object> parseOutputParameter(Method method,Agent agentAnnotation) {
        P outputAnnotation = agentAnnotation.output();
        String outputName = outputAnnotation.name();
        if (outputName.isEmpty()) {
            outputName = "output_" + method.getName();
        }
        String description = outputAnnotation.description();

        Map<String, Object> result = new HashMap<>(SchemaGenerator.genFunctionSchemaMap(method.getReturnType()));
        if (MapUtils.isNotEmpty(result)) {
            result.put("name", outputName);
            result.put("description", description);
        }

        return result;
    }

    private String generateUniqueAgentName(Agent agentAnnotation, Method method, Class<?> declaringClass) {
        // 优先使用注解中指定的名称，否则使用方法名
        String baseName = StringUtils.isNotBlank(agentAnnotation.name()) ?
                agentAnnotation.name() : method.getName();

        // 生成参数签名
        String paramSignature = generateParameterSignature(method);

        // 类的简单名称
        String className = declaringClass.getSimpleName();

        // 包名作为额外区分
        String packageName = declaringClass.getPackage().getName();

        // 组合最终名称：基础名称 + 方法名 + 参数签名 + 类名@包名
        String methodNameSuffix = "";
        if (StringUtils.isNotBlank(agentAnnotation.name()) &&
                !agentAnnotation.name().equals(method.getName())) {
            // 自定义名称与方法名不同时，追加方法名
            methodNameSuffix = "." + method.getName();
        }

        StringBuilder agentName = new StringBuilder();
        agentName.append(baseName).append(methodNameSuffix);

        // 追加参数签名（去掉括号，使其更紧凑）
        if (!paramSignature.equals("()")) {
            agentName.append("[").append(paramSignature, 1, paramSignature.length() - 1).append("]");
        }

        // 追加类名与包名，用于更严格的区分
        agentName.append(" - ").append(className).append("@").append(packageName);

        return agentName.toString();
    }

    /**
     * Produces a parenthesised, comma-separated list of simple type names, e.g. (String,List) for
     * String and java.util.List<X>. Generic arguments and package names are not included.
     */
    private String generateParameterSignature(Method method) {
        Parameter[] parameters = method.getParameters();
        if (parameters.length == 0) {
            return "()";
        }

        StringBuilder signature = new StringBuilder("(");
        for (int i = 0; i < parameters.length; i++) {
            if (i > 0) {
                signature.append(",");
            }
            // 使用参数类型的简单名称
            signature.append(getSimpleTypeName(parameters[i]));
        }
        signature.append(")");
        return signature.toString();
    }

    private String getSimpleTypeName(Parameter parameter) {
        Class<?> type = parameter.getType();
        // 获取简单的类名，不包含包名
        return type.getSimpleName();
    }
}
