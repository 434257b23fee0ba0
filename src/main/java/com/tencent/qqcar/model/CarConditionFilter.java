/*
 * Holds a car filter selection across seven dimensions (brand, series, price, level, color,
 * gearbox, fuel), each kept twice: as a ConditionItem and as a separate display text. The two
 * halves are set independently, so nothing keeps an item and its text in step. Text getters return
 * their field through StringUtils.safeString, while item getters return the field unchanged, which
 * is null until a setter runs.
 */
package com.tencent.qqcar.model;

import com.tencent.qqcar.utils.StringUtils;

/**
 * 选择的车的条件筛选
 */
public class CarConditionFilter {
    /**
     * Package-private, so other classes in this package can read or write these selections
     * directly, without the setters.
     */
    ConditionItem brand, series, price, level, color, gearbox, fuel;// id对象
    /**
     * Display texts, stored apart from the items above; setting an item never updates the matching
     * text, and the reverse is also true.
     */
    String brandText, seriesText, priceText, levelText, colorText, gearboxText, fuelText;// 文字字符串

    public ConditionItem getBrand() {
        // Returns null when no brand has been set, unlike getBrandText, which goes through
        // safeString.
        return brand;
    }

    public String getBrandText() {
        // Each text getter follows this pattern: the caller gets safeString's result, never the
        // raw field.
        return StringUtils.safeString(brandText);
    }

    public void setBrand(ConditionItem brand) {
        this.brand = brand;
    }

    public void setBrandText(String brandText) {
        this.brandText = brandText;
    }

    public ConditionItem getSeries() {
        return series;
    }

    public String getSeriesText() {
        return StringUtils.safeString(seriesText);
    }

    public void setSeries(ConditionItem series) {
        this.series = series;
    }

    public void setSeriesText(String seriesText) {
        this.seriesText = seriesText;
    }

    public ConditionItem getPrice() {
        return price;
    }

    public String getPriceText() {
        return StringUtils.safeString(priceText);
    }

    public void setPrice(ConditionItem price) {
        this.price = price;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public ConditionItem getLevel() {
        return level;
    }

    public String getLevelText() {
        return StringUtils.safeString(levelText);
    }

    public void setLevel(ConditionItem level) {
        this.level = level;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public ConditionItem getColor() {
        return color;
    }

    public String getColorText() {
        return StringUtils.safeString(colorText);
    }

    public void setColor(ConditionItem color) {
        this.color = color;
    }

    public void setColorText(String colorText) {
        this.colorText = colorText;
    }

    public ConditionItem getGearbox() {
        return gearbox;
    }

    public String getGearboxText() {
        return StringUtils.safeString(gearboxText);
    }

    public void setGearbox(ConditionItem gearbox) {
        this.gearbox = gearbox;
    }

    public void setGearboxText(String gearboxText) {
        this.gearboxText = gearboxText;
    }

    public ConditionItem getFuel() {
        return fuel;
    }

    public String getFuelText() {
        return StringUtils.safeString(fuelText);
    }

    public void setFuel(ConditionItem fuel) {
        this.fuel = fuel;
    }

    public void setFuelText(String fuelText) {
        this.fuelText = fuelText;
    }
}
