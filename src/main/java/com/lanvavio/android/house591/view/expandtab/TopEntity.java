package com.lanvavio.android.house591.view.expandtab;

import java.util.ArrayList;
import java.util.List;

/**
 * 篩選菜單第一級 (例如 區域 / 捷運 / 附近): 名稱和它的第二級選項.
 */
public class TopEntity {
    private String name;
    private List<FirstEntity> firstEntity = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FirstEntity> getFirstEntity() {
        return firstEntity;
    }

    public void setFirstEntity(List<FirstEntity> firstEntity) {
        this.firstEntity = firstEntity;
    }

    @Override
    public String toString() {
        return name;
    }
}
