// Stand-in for org.chromium.support_lib_boundary.StaticsBoundaryInterface (AndroidX WebKit boundary, not on Maven's class path): called members only.
package org.chromium.support_lib_boundary;

/**
 * Declares no methods, unlike the WebKit interface.
 */
public interface StaticsBoundaryInterface {
}
