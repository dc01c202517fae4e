/*
 * Gives each pooled object a place to mark whether its pool holds it; DefaultPoolState keeps that
 * as one boolean.
 */
package app.cache.pool;

/**
 * The pool state of a Poolable: whether the instance is back in its pool.
 */
public abstract class PoolState {

    /**
     * released is true while the instance sits in the pool, false once it is taken out.
     */
    public static class DefaultPoolState extends PoolState {
        public boolean released;
    }
}
