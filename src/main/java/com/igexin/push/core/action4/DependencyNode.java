/*
 * Node in an action-chain graph: an action id, the ids it references, and an in-degree counter.
 */
package com.igexin.push.core.action4;

import java.util.List;

/**
 * 动作链中的一个动作与它引用的动作
 */
public final class DependencyNode {
    public String id;
    public List<String> dependencies;
    public int inDegree;
}
