/*
 * Non-instantiable factory whose create returns a new DefaultMtl built from the given name.
 */
package de.javagl;

public class Mtls {
    public static Mtl create(String name) {
        return new DefaultMtl(name);
    }

    private Mtls() {}
}
