package org.misatra.systems.scripture_union.utilities;

/**
 * Held by BaseActivity for runtime permission requests; no screen asks for one yet.
 */
public class PermissionUtils {
}
