/*
 * An empty final class that declares no fields, methods or constructors.
 */
package io.elsatia.player;

public final class ElsaTiaApplication_ComponentTreeDeps {
}
