/*
 * Holds the string keys for the onboarding A/B test: the project, the experiment, the variable
 * naming the chosen experience, and that variable's possible values.
 */
package com.sydato.android.controller.abtesting;

public class ABTestConstants {

    public static final String PROJECT_GUIDEBOOK_ONBOARDING = "Guidebook_Onboarding";
    public static final String EXPERIMENT_ONBOARDING_EXPERIMENT_1 = "onboarding_experiment_1";
    public static final String VARIABLE_EXPERIENCE_CHOSEN = "ExperienceChosen";
    public static final String VARIABLE_VALUE_ONBOARDING_WITH_EXIT = "OnboardingWithExit";
    /**
     * Same string as VARIABLE_VALUE_NO_ONBOARDING, so either constant matches the no-onboarding
     * value.
     */
    public static final String VARIABLE_VALUE_ONBOARDING_EXPERIMENT_DEFAULT = "NoOnboarding";
    public static final String VARIABLE_VALUE_ONBOARDING_WITHOUT_EXIT = "OnboardingWithOutExit";
    public static final String VARIABLE_VALUE_NO_ONBOARDING = "NoOnboarding";
}
