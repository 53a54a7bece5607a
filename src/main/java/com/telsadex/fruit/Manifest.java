/*
 * A final class with no members, so it carries no state or behavior.
 */
package com.telsadex.fruit;

public final class Manifest {

}
