package com.sydato.android.controller.abtesting;

/**
 * The A/B variation assigned to this user; read its variables (e.g. "ExperienceChosen").
 */
public interface ABVariation {

    String getValueAsString(String variable, String defaultValue);
}
