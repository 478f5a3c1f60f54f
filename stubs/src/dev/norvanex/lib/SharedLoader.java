/*
 * Stand-in for the other version's loader of the game's native library. No native library is
 * built here: the C++ game's side of the native callbacks is the recorder in stubs/game, so there
 * is nothing to load.
 */
package dev.norvanex.lib;

public class SharedLoader {
    public static void load() {
    }
}
