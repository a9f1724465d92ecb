/*
 * Carries six string values as three id/name pairs, for a tab, a template and a theme, each with a
 * getter and a setter. The fields are public, so code may skip the accessors and read or write
 * them directly. No checks or defaults are applied, so an unset value stays null. The accessor
 * names keep the fields' snake_case, e.g. getTab_id.
 */
package com.huawei.hiscenario.common.hianalytics.bean;

public class BiTemplateBean {
    public String tab_id;
    public String tab_name;
    public String template_id;
    public String template_name;
    public String theme_id;
    public String theme_name;

    public String getTab_id() {
        return tab_id;
    }

    public String getTab_name() {
        return tab_name;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public void setTab_name(String tab_name) {
        this.tab_name = tab_name;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }
}
