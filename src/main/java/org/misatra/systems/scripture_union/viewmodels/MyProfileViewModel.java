package org.misatra.systems.scripture_union.viewmodels;

import androidx.lifecycle.ViewModel;

/**
 * View model of the profile tab; the profile is read from the preferences, so it holds no state
 * yet.
 */
public class MyProfileViewModel extends ViewModel {
}
