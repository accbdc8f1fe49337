// Stand-in for Minecraft's namespaced id.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // Bad ids throw IllegalArgumentException here; Minecraft throws its own exception type for
        // them.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Invalid id " + namespace + ":" + path);
        }
        return new Identifier(namespace, path);
    }

    /** Namespace minecraft where none is written; null for no valid id. */
    public static Identifier tryParse(String id) {
        int colon = id.indexOf(':');
        try {
            return colon < 0 ? fromNamespaceAndPath("minecraft", id) : fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
