/*
 * Holds the cars chosen for a side-by-side comparison and one flat list of config items per car,
 * and builds a second table that keeps only the columns whose values differ between cars.
 * loadConfigs fills configGroups from a map and then rebuilds filteredGroups, and removeModel
 * drops one position from every list and rebuilds it again. Callers read the tables through
 * getGroups and the cars through getModelsWithPlaceholder; both return copies that may end with
 * one empty placeholder entry.
 */
package com.tencent.qqcar.helper;

import com.tencent.qqcar.model.CarConfig;
import com.tencent.qqcar.model.ConfigItem;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CompareTable {
    /**
     * Cars in comparison order; loadConfigs reports success only when this list and configGroups
     * have the same size.
     */
    private ArrayList<Model> models;
    /**
     * One list per car; the n-th item of every list is treated as the same column of the table.
     */
    private ArrayList<ArrayList<ConfigItem>> configGroups;
    /**
     * Same shape as configGroups but with only the differing columns; it is rebuilt by
     * refreshDiffColumns.
     */
    private ArrayList<ArrayList<ConfigItem>> filteredGroups;
    
    public CompareTable() {
        this.models = new ArrayList<>();
        this.configGroups = new ArrayList<>();
        this.filteredGroups = new ArrayList<>();
        this.clearGroups();
    }

    /**
     * 数组中追加占位模块组
     */
    private ArrayList<ArrayList<ConfigItem>> withPlaceholderGroup(
            ArrayList<ArrayList<ConfigItem>> srcGroups) {

        // Copies the list so the placeholder never reaches the stored groups; e.g. 3 groups come
        // back as 4, while 10 or more come back unchanged.
        ArrayList<ArrayList<ConfigItem>> groups = new ArrayList<>(
                srcGroups);

        // 若车型对比队列size不足，添加空车型占位
        if (ListUtils.size(srcGroups) < 10) {
            groups.add(new ArrayList<ConfigItem>());
        }

        return groups;
    }
    
    /**
     * 刷新差异列组
     */
    private void refreshDiffColumns() {
        try {
            ArrayList<ConfigItem> items;
            int groupSize = ListUtils.size(configGroups);

            // One result column list per car, created lazily when that car gets its first
            // differing item.
            ArrayList<ConfigItem>[] groups = new ArrayList[groupSize];

            // 清空已有的分组信息
            filteredGroups.clear();

            // 被比较车型小于2款时不过滤差异列直接返回
            if (groupSize < 2) {
                // 车型显示为空时也不需要过滤
                filteredGroups.addAll(configGroups);
                return;
            }

            // 依次检查每个列
            ConfigItem sampleItem;
            // The column count comes from the first car only, so a shorter list for another car
            // makes get throw; the catch logs it and leaves filteredGroups empty, because results
            // are added only at the end.
            int columnSize = ListUtils.size(configGroups.get(0));
            for (int column = 0; column < columnSize; column++) {

                // E.g. values A, A, B at column 5 make it differ, so item 5 of every car, equal
                // ones included, is appended and the columns stay aligned.
                if (isColumnDifferent(column)) {
                    for (int group = 0; group < groupSize; group++) {

                        // 获取对应车型的列
                        if (groups[group] == null) {
                            groups[group] = new ArrayList<>();
                        }

                        items = groups[group];
                        sampleItem = configGroups.get(group).get(
                                column);

                        items.add(sampleItem);
                    }
                }
            }

            // 没有差异列的车型（各列都相同时）为空组
            for (int group = 0; group < groupSize; group++) {
                // Gives cars an empty list instead of null when no column differed.
                if (groups[group] == null) {
                    groups[group] = new ArrayList<>();
                }
            }

            // 将差异列加入结果
            Collections.addAll(filteredGroups, groups);

        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }
    
    /**
     * 清空内部数组
     */
    private void clearGroups() {
        configGroups.clear();
        filteredGroups.clear();
    }
    
    /**
     * 判断某一列内容是否不同
     */
    private boolean isColumnDifferent(int column) {
        int groupsSize = ListUtils.size(configGroups);
        String sample = "";

        // The first car is the reference; if it has no item here the reference stays empty, so any
        // later item with a non-empty value marks the column as different.
        ConfigItem item = ListUtils.get(
                ListUtils.get(configGroups, 0), column);

        // item为空时值为空串
        if (item != null) {
            sample = item.getValue();
        }

        for (int group = 1; group < groupsSize; group++) {

            item = ListUtils.get(ListUtils.get(configGroups, group),
                    column);

            // Cars lacking this column are skipped rather than counted as a difference; getValue
            // must not return null for present items.
            if (item != null && !item.getValue().equals(sample)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * 获取对比的id，用逗号隔开
     */
    public String getModelIds() {
        // E.g. ids 12 and 34 build 12,34, and the trailing comma is then dropped; with no models
        // the result is empty.
        StringBuffer modelIds = new StringBuffer();
        if (ListUtils.size(models) > 0) {
            for (Model model : models) {
                modelIds.append(model.getModelId());
                modelIds.append(",");
            }
        }
        if (modelIds.length() > 1) {
            modelIds.deleteCharAt(modelIds.length() - 1);
        }
        return modelIds.toString();
    }
    
    /**
     * 获取添加占位符的对比核心数据
     */
    public ArrayList<Model> getModelsWithPlaceholder() {

        // Works on a copy so models never holds the placeholder Model with id -1 added below 10
        // cars.
        ArrayList<Model> modelsTemp = new ArrayList<>(
                models);

        // 若车型对比队列size不足，添加空车型占位
        if (ListUtils.size(models) < 10) {
            modelsTemp.add(new Model("-1"));
        }

        return modelsTemp;
    }
    
    /**
     * 根据类型取得表格的数据集合
     */
    public ArrayList<ArrayList<ConfigItem>> getGroups(int type) {
        
        ArrayList<ArrayList<ConfigItem>> result;
        
        // Type 0 gives all columns and 1 only the differing ones, as copies with the placeholder;
        // any other type returns the stored list itself with no placeholder.
        switch(type) {
        case 0:
            result = configGroups;
            break;
        case 1:
            result = filteredGroups;
            break;
        default:
            return configGroups;
        }
        
        return withPlaceholderGroup(result);
    }
    
    /**
     * 添加对比车型
     */
    public void addModel(Model model) {
        if (model != null) {
            this.models.add(model);
        }
    }
    public void addModels(ArrayList<Model> models) {
        this.models.addAll(models);
    }

    /**
     * 是否可以进行车型对比,至少有2款比较车型才可对比
     * @return 是否可以对比
     */
    public boolean isComparable() {
        return (ListUtils.size(models) >= 2);
    }

    /**
     * 车系删除指定车型
     * 
     * @param modelId
     *            车型id
     * @return 删除成功标识
     */
    public boolean removeModel(int modelId) {
        
        // 至少保留一款车型或一款车系
        if (ListUtils.size(models) > 1) {
            // modelId is used as the position in all three lists so they stay aligned, then
            // filteredGroups is rebuilt from the shorter configGroups.
            ListUtils.removeAt(models, modelId);
            ListUtils.removeAt(configGroups, modelId);
            ListUtils.removeAt(filteredGroups, modelId);
            this.refreshDiffColumns();
        } else {
            return false;
        }

        return true;
    }

    /**
     * 加到配置表加载完毕
     * @param configMap 配置参数map
     * @return 是否加载成功
     */
    public boolean loadConfigs(Map<String, List<CarConfig>> configMap) {
        if (configMap != null) {
            
            // 刷新之前清空已有的数据
            this.clearGroups();
            
            // 车款的参数
            List<CarConfig> carConfigList;
            ArrayList<ConfigItem> itemInfos;
            // Each map entry becomes one car's group in the map's iteration order, not in the
            // order of models.
            for (Map.Entry<String, List<CarConfig>> config : configMap.entrySet()) {
                carConfigList = config.getValue();
                itemInfos = new ArrayList<>();
                // groupId is the config's index in the list and rises even when info is null, e.g.
                // configs with info, none, info tag items 0 and 2.
                int groupId = 0;
                for (CarConfig carConfig : carConfigList) {
                    if (carConfig.getInfo() != null) {
                        for (ConfigItem item : carConfig.getInfo()) {
                            item.setGroupId(groupId);
                            item.setGroupName(carConfig.getTitle());
                        }
                        itemInfos.addAll(carConfig.getInfo());
                    }
                    groupId += 1;
                }
                this.configGroups.add(itemInfos);
            }
            
            this.refreshDiffColumns();
        }
        
        // With a null map the old groups are kept and compared as they stand.
        return (ListUtils.size(configGroups) == ListUtils.size(models));
    }
}
