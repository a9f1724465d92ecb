package com.huawei.fgc.virtual;

import java.util.List;

/**
 * The virtual-app (VA) half of the VirtualApp API (name kept as IIVirtualApp refers to it).
 */
public interface b {
    void preDeployVAs(List<String> vaIds) throws FGCException;

    void deployVAs(String[] vaIds, String[] vaVersions, String[] scenarioIds) throws FGCException;

    void deployAndExecuteVA(String vaId, int reason, String event, String params) throws FGCException;

    int executeVA(String vaId, int reason, String event, String params) throws FGCException;

    void stopExecuteVAs(List<String> vaIds, String params) throws FGCException;

    boolean isDeployingVA(String vaId) throws FGCException;

    boolean isDeployedVA(String vaId) throws FGCException;

    boolean deleteVAs(List<String> vaIds) throws FGCException;
}
