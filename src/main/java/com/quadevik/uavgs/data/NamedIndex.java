/*
 * Immutable pair of an index and a name, both set only by the constructor and not checked.
 */
package com.quadevik.uavgs.data;

/**
 * 有名字的索引
 */
public class NamedIndex {

    private int index; // 索引序号
    private String name; // 索引名称

    public NamedIndex(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

}
