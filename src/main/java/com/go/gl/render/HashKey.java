/*
 * Mutable map key equal to any HashKey holding the same int, which also serves as its hash code.
 */
package com.go.gl.render;

class HashKey {
    int hash;

    public void setHash(int hash) {
        this.hash = hash;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof HashKey && ((HashKey) obj).hash == this.hash);
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
