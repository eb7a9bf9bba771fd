/*
 * Pooled node linked to others by parent and sibling references, holding a DrawCallback and its
 * DrawParams. Nodes come from a static pool created with a limit of 2048 through obtain or
 * obtainParent. recycle and detach walk every node reachable through parent and sibling links,
 * clear each one and give it back to the pool. The parent field also serves as the pool's
 * free-list link, so it means nothing while a node is pooled.
 */
package com.go.gl.render;

import com.go.gl.util.Pool;
import com.go.gl.util.Poolable;
import com.go.gl.util.Pools;

public final class DrawNode implements Poolable {

    /**
     * Fixed work stack for releaseTree; it is static, so releases must not run concurrently, and
     * more than 128 nodes pending at once overflow it.
     */
    private static final DrawNode[] nodeStack = new DrawNode[128];

    private static final Pool nodePool =
            Pools.finitePool((new DrawNodeFactory()), 2048);

    DrawNode sibling;

    public DrawParams params;

    private DrawNode parent;

    public DrawCallback callback = DrawCallback.NOOP;

    @Override
    public void setNextPoolable(Object next) {
        setParent((DrawNode) next);
    }

    @Override
    public Object getNextPoolable() {
        return getParent();
    }

    public void setParent(DrawNode parent) {
        this.parent = parent;
    }

    public DrawNode getParent() {
        return parent;
    }

    public void setSibling(DrawNode sibling) {
        this.sibling = sibling;
    }

    public DrawNode getSibling() {
        return sibling;
    }

    public void linkParent(DrawNode parent) {
        this.parent = parent;
    }

    /**
     * Read-only access to the parent.
     * @return  The parent node
     */
    public DrawNode readParent() {
        return parent;
    }

    /**
     * Clears this node and releases everything reachable from it, then returns this node to the
     * pool too.
     */
    public void recycle() {
        releaseTree(this);
        nodePool.release(this);
    }

    /**
     * Same walk as recycle, but this node stays out of the pool, with its links, callback and
     * params cleared.
     */
    public void detach() {
        releaseTree(this);
    }

    public static DrawNode obtain() {
        return (DrawNode) nodePool.acquire();
    }

    /**
     * Takes a node from the pool and makes it this node's parent.
     */
    public DrawNode obtainParent() {
        DrawNode p = (DrawNode) nodePool.acquire();
        linkParent(p);
        return p;
    }

    /**
     * Walks the links without recursion: the start node is cleared but not released, and each node
     * reached is cleared, has its links pushed and is released. Example: A with parent P and
     * sibling S, where P has parent G, clears A and then releases S, P and G in that order.
     */
    private static void releaseTree(DrawNode node) {
        DrawNode[] stack = nodeStack;

        // Push onto the stack.
        int p = 0;
        node.callback = DrawCallback.NOOP;
        if (node.params != null) {
            node.params.clear();
            node.params = null;
        }
        if (node.parent != null) {
            stack[p++] = node.parent;
            node.parent = null;
        }
        if (node.sibling != null) {
            stack[p++] = node.sibling;
            node.sibling = null;
        }

        // Walk the stack.
        while (p > 0) {
            DrawNode n = stack[--p];
            stack[p] = null;

            // put things on the stack
            n.callback = DrawCallback.NOOP;
            if (n.params != null) {
                n.params.clear();
                n.params = null;
            }
            if (n.parent != null) {
                stack[p++] = n.parent;
                n.parent = null;
            }
            if (n.sibling != null) {
                stack[p++] = n.sibling;
                n.sibling = null;
            }

            // node is cleared, so give it back to the pool
            nodePool.release(n);
        }
    }
}
