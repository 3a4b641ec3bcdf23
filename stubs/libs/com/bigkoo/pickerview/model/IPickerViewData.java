package com.bigkoo.pickerview.model;

/**
 * Stand-in for Android-PickerView's IPickerViewData, written for this app: an item of an
 * OptionsPickerView column that gives its own text. Items that are not IPickerViewData show
 * their toString().
 */
public interface IPickerViewData {

    String getPickerViewText();
}
