/*
 * Kotlin's NoWhenBranchMatchedException under its own type name, adding no members.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class UnreachableException extends NoWhenBranchMatchedException {
}
