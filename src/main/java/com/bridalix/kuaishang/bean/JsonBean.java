/*
 * Holds one province entry: its name and a city list, with each city naming its areas as plain
 * Strings. It implements IPickerViewData so the province itself can go straight into a picker.
 */
package com.bridalix.kuaishang.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * assets/province.json 中的一个省：省名和它的城市，每个城市带区县列表
 */
public class JsonBean implements IPickerViewData {

    private String name;
    /**
     * Null if the entry has no city list. CityBean does not implement IPickerViewData, so only the
     * province entry supplies its own picker text.
     */
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    /**
     * The text the province picker shows for this entry: the province name.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
