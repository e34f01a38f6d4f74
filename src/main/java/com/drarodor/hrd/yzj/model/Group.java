/*
 * Serializable named group holding a list of Friend entries; setList keeps the given list
 * reference, so caller changes to it show through getList.
 */
package com.drarodor.hrd.yzj.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable {

    private ArrayList<Friend> list; // 列表
    private String name; // 分组名称

    public ArrayList<Friend> getList() {
        return this.list;
    }

    public String getName() {
        return this.name;
    }

    public void setList(ArrayList<Friend> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
