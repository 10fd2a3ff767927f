/*
 * Abstract subclass of r_2 that declares no members of its own.
 */
package flow.core;

import flow.core.r_2;

public abstract class SharedFlowBase extends r_2 {
}
