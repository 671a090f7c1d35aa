/*
 * Mutable holder for one callable operation of a tool: its identity (tool id, type, operation id,
 * name, description), its input and output parameter lists and an enable flag. Both lists start
 * empty. When building a ToolSpec the converter reads the ids, name, description and both lists.
 */
package kd.ai.mindstack.provider.tool.impl.model;

import java.util.ArrayList;
import java.util.List;

public class GaiToolOperation {
    /**
     * Used as the spec name when operationId is null.
     */
    private String toolId;
    private GaiToolType type;

    private String operationId;
    private String operationName;
    private String operationDescription;

    private List<GaiParamDef> inputParams;
    private List<GaiParamDef> outputParams;

    /**
     * Defaults to true, so a newly built operation is enabled until set otherwise.
     */
    private boolean enable = true;

    public GaiToolOperation() {
        this.inputParams = new ArrayList<>();
        this.outputParams = new ArrayList<>();
    }

    public String getToolId() {
        return toolId;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public GaiToolType getType() {
        return type;
    }

    public void setType(GaiToolType type) {
        this.type = type;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationDescription() {
        return operationDescription;
    }

    public void setOperationDescription(String operationDescription) {
        this.operationDescription = operationDescription;
    }

    public List<GaiParamDef> getInputParams() {
        return inputParams;
    }

    /**
     * Stores the given list itself, which may be null; the add methods below recreate a list in
     * that case.
     */
    public void setInputParams(List<GaiParamDef> inputParams) {
        this.inputParams = inputParams;
    }

    public List<GaiParamDef> getOutputParams() {
        return outputParams;
    }

    public void setOutputParams(List<GaiParamDef> outputParams) {
        this.outputParams = outputParams;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Recreates the list if a setter left it null, then appends; duplicates and null entries are
     * accepted.
     */
    public void addInputParam(GaiParamDef param) {
        if (this.inputParams == null) {
            this.inputParams = new ArrayList<>();
        }
        this.inputParams.add(param);
    }

    public void addOutputParam(GaiParamDef param) {
        if (this.outputParams == null) {
            this.outputParams = new ArrayList<>();
        }
        this.outputParams.add(param);
    }
}
