/*
 * Immutable second-level group with an id, a name and its child videos. The list is stored as
 * given, so later changes by the caller show through getChildrenItems.
 */
package com.example.Bean;

import java.util.List;

/**
 * 二级目录：一组视频
 */
public class GroupItem {
    private String id;
    private String name;
    private List<ChildrenItem> childrenItems;

    public GroupItem(String id, String name, List<ChildrenItem> childrenItems) {
        this.id = id;
        this.name = name;
        this.childrenItems = childrenItems;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildrenItem> getChildrenItems() {
        return childrenItems;
    }
}
