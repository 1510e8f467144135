/*
 * Data holder for one EQ record of a device, with plain getters and setters over its fields. The
 * constructor and setters keep the list references they are given, so later changes to a list
 * passed in show through this object. The select flag has two getter and two setter spellings, and
 * the custom flag two setter spellings; each pair reads or writes the same field.
 */
package com.selviro.tesn.other.bean;

import java.util.List;

/**
 * One EQ of a device: a preset (Movie, Music, Game) or a custom one, stored in "EQ_INFO".
 */
public class EqInfo {

    /**
     * Boxed, so it stays null until a value is assigned.
     */
    private Long id;
    /** deviceAddress + "_" + name, unique */
    private String tag;
    private String name;
    private String showName;
    private int imgId;
    private String deviceAddress;
    private int customIndex;
    private boolean isSelect;
    private boolean isCustom;
    private long time;
    /** ten gains */
    private List<Double> values;
    private List<Integer> freq;

    /**
     * Stores every argument directly with no checks; a null id or null lists are kept as given.
     */
    public EqInfo(Long id, String tag, String name, String showName, int imgId, String deviceAddress,
                  int customIndex, boolean isSelect, boolean isCustom, long time, List<Double> values,
                  List<Integer> freq) {
        this.id = id;
        this.tag = tag;
        this.name = name;
        this.showName = showName;
        this.imgId = imgId;
        this.deviceAddress = deviceAddress;
        this.customIndex = customIndex;
        this.isSelect = isSelect;
        this.isCustom = isCustom;
        this.time = time;
        this.values = values;
        this.freq = freq;
    }

    /**
     * Leaves every field at its Java default (null references, zero numbers, false flags) for
     * filling through the setters.
     */
    public EqInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getCustomIndex() {
        return customIndex;
    }

    public void setCustomIndex(int customIndex) {
        this.customIndex = customIndex;
    }

    /**
     * getIsSelect and isSelect both read the same field.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Same effect as setIsSelect.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    /**
     * Same effect as setIsCustom.
     */
    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Returns the stored list itself, so edits to it change this object.
     */
    public List<Double> getValues() {
        return values;
    }

    public void setValues(List<Double> values) {
        this.values = values;
    }

    public List<Integer> getFreq() {
        return freq;
    }

    public void setFreq(List<Integer> freq) {
        this.freq = freq;
    }
}
