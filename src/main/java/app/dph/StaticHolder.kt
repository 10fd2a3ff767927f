/*
 * An abstract class with a private constructor, so outside code cannot instantiate it.
 */
package app.dph

abstract class StaticHolder private constructor()
