/*
 * Deprecated description of a CPU model, with its alias and info tags, that sorts by priority.
 */
package com.obrevo.entities;

import java.util.List;

@Deprecated
public class CpuModelEntity implements Comparable<CpuModelEntity>{
    public List<String> analysisDir; // 解析目录
    public String cpuName; // Cpu名称
    public List<String> cpuAliasTag; // Cpu别名列表
    public String cpuInfoTag; // Cpu信息标签
    public int priority; // 优先级

    // 按优先级降序排列
    @Override
    public int compareTo(CpuModelEntity cpuModelEntity) {
        // Subtracts this priority from the other, giving descending order: priorities 5 and 2
        // compare as 2 - 5 = -3, so 5 comes first; a null argument compares as equal.
        return null != cpuModelEntity ? cpuModelEntity.priority - priority : 0;
    }

}
