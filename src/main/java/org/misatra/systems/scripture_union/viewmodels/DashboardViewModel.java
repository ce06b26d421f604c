package org.misatra.systems.scripture_union.viewmodels;

import androidx.lifecycle.ViewModel;

/**
 * View model of the dashboard tab; the fragment keeps its lists itself, so it holds no state yet.
 */
public class DashboardViewModel extends ViewModel {
}
